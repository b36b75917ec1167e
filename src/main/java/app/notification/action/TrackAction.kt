/*
 * Wraps a base action with tracking fields, of which only value may be null.
 */
package app.notification.action

class TrackAction(action: Action, val trackType: String, val value: String?, val name: String) : Action(action) {
    override fun toString(): String {
        return "TrackAction(actionType=$actionType, payload=$payload, trackType='$trackType', value=$value, name='$name')"
    }
}
