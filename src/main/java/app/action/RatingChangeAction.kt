/*
 * Action subtype holding a list of actions; toString embeds the superclass's string form.
 */
package app.action

import actions.Action
import types.ActionType

class RatingChangeAction(
    actionType: ActionType,
    val actions: MutableList<Nothing?>,
) : Action(actionType) {

    override fun toString(): String {
        return "RatingChangeAction{actionType=${super.toString()},actions=$actions}"
    }
}
