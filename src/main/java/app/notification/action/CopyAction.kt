/*
 * Wraps a base action's type and payload with text to copy.
 */
package app.notification.action

class CopyAction(action: Action, val textToCopy: String) : Action(action) {
    override fun toString(): String {
        return "CopyAction(actionType=$actionType, payload=$payload, textToCopy='$textToCopy')"
    }
}
