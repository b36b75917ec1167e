/*
 * Wraps a base action's type and payload, adding a number to call.
 */
package app.notification.action

class CallAction(action: Action, val number: String) : Action(action) {
    override fun toString(): String {
        return "CallAction(actionType=$actionType, payload=$payload, number='$number')"
    }
}
