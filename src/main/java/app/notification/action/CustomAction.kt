/*
 * Wraps a base action's type and payload with an extra custom payload string.
 */
package app.notification.action

class CustomAction(action: Action, val customPayload: String) : Action(action) {

    override fun toString(): String {
        return "CustomAction(actionType=$actionType, payload=$payload, customPayload='$customPayload')"
    }
}
