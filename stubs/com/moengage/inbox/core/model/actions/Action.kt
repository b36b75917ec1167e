// Stand-in for the marketing SDK's (MoEngage inbox, not served by the registry) message action.
package com.moengage.inbox.core.model.actions

open class Action(val actionType: String)
