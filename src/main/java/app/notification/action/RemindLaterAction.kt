/*
 * Wraps a base action's type and payload with two integer reminder settings, remindAfterHours and
 * remindTomorrowAt.
 */
package app.notification.action

class RemindLaterAction(action: Action, val remindAfterHours: Int, val remindTomorrowAt: Int) : Action(action) {
    override fun toString(): String {
        return "RemindLaterAction(actionType=$actionType, payload=$payload, remindAfterHours=$remindAfterHours, remindTomorrowAt=$remindTomorrowAt)"
    }
}
