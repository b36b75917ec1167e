/*
 * Wraps a base action's type and payload with an hour count, hoursAfterClick.
 */
package app.notification.action

class SnoozeAction(action: Action, val hoursAfterClick: Int) : Action(action) {
    override fun toString(): String {
        return "SnoozeAction(actionType=$actionType, payload=$payload, hoursAfterClick=$hoursAfterClick)"
    }
}
