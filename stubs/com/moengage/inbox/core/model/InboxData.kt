// Stand-in for the marketing SDK's (MoEngage inbox, not served by the registry) inbox listing.
package com.moengage.inbox.core.model

class InboxData(val inboxMessages: List<InboxMessage>)
