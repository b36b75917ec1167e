/*
 * Action subtype naming a widget id; content is mutable, starts null and is set after
 * construction.
 */
package app.action

import actions.Action
import types.ActionType

class SetTextAction(
    actionType: ActionType,
    val widgetId: Int
) : Action(actionType) {

    var content: String? = null

    override fun toString(): String {
        return "SetTextAction{" +
                "actionType=" + super.toString() +
                ",widgetId=" + widgetId +
                ",content=" + content +
                ",}"
    }
}
