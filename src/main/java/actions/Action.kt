/*
 * Holds an action's type; the class is open for subclasses.
 */
package actions

import types.ActionType

open class Action(val actionType: ActionType) {

    override fun toString(): String = "Action{actionType=$actionType}"
}
