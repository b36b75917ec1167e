/*
 * Wraps a base action with the tag of a notification to dismiss.
 */
package app.notification.action

class DismissAction(action: Action, val notificationTag: String) : Action(action) {

    override fun toString(): String {
        return "DismissAction(actionType=$actionType, payload=$payload, notificationTag=$notificationTag)"
    }
}
