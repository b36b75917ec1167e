// Stand-in for the marketing SDK's (MoEngage inbox, not served by the registry) navigation action
// of an inbox message: where a tap leads, and its key-value pairs.
package com.moengage.inbox.core.model.actions

class NavigationAction(
    val navigationType: NavigationType,
    val value: String,
    val kvPair: Map<String, Any>
) : Action("navigate")
