/*
 * Notification action made of a type string plus its JSON payload.
 */
package app.notification.action

import org.json.JSONObject

open class Action(val actionType: String, val payload: JSONObject) {

    /**
     * Shares the given payload object rather than copying it.
     */
    constructor(action: Action) : this(action.actionType, action.payload)

    override fun toString(): String {
        return "Action(actionType='$actionType', payload=$payload)"
    }
}
