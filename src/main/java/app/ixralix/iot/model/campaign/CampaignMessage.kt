/*
 * Wraps a MoEngage inbox message with a selection flag that starts false.
 */
package app.ixralix.iot.model.campaign

import com.moengage.inbox.core.model.InboxMessage

data class CampaignMessage(
    var inboxMessage: InboxMessage?=null,
    var is_select: Boolean = false

)
