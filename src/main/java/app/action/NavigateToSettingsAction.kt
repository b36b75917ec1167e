package app.action

import actions.Action
import types.ActionType

/**
 * Action that navigates to the settings screen.
 */
class NavigateToSettingsAction(action: ActionType) : Action(action) {

    /**
     * Prints only the action type, because this action holds no other state.
     */
    override fun toString(): String {
        return "NavigateToSettingsAction{actionType=$actionType" +
                "}"
    }
}
