/*
 * Wraps a base action's type and payload with content to share.
 */
package app.notification.action

class ShareAction(action: Action, val content: String) : Action(action) {
    override fun toString(): String {
        return "ShareAction(actionType=$actionType, payload=$payload, content='$content')"
    }
}
