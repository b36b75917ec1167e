// Stand-in for the marketing SDK's (MoEngage inbox, not served by the registry) inbox message.
package com.moengage.inbox.core.model

import com.moengage.inbox.core.model.actions.Action

class InboxMessage(
    val id: Long,
    val campaignId: String,
    val textContent: TextContent,
    var isClicked: Boolean,
    val mediaContent: MediaContent?,
    val action: List<Action>,
    val receivedTime: String,
    val payload: Map<String, String>
)
