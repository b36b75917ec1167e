// Stand-in for the marketing SDK's (MoEngage inbox, not served by the registry) inbox helper: the
// inbox holds the messages of the pushes the SDK received (push.PushHelper puts them in), newest
// first; a click marks a message clicked and a delete removes it. Kept in memory while the
// process lives; nothing is listed before the SDK is initialised.
package com.moengage.inbox.core

import android.content.Context
import com.moengage.core.MoEngage
import com.moengage.inbox.core.model.InboxData
import com.moengage.inbox.core.model.InboxMessage

class MoEInboxHelper private constructor() {
    private val messages = mutableListOf<InboxMessage>()

    fun fetchAllMessages(context: Context): InboxData? {
        if (MoEngage.defaultInstance == null) return null
        return InboxData(synchronized(messages) { messages.toList() })
    }

    fun trackMessageClicked(context: Context, inboxMessage: InboxMessage) {
        inboxMessage.isClicked = true
    }

    fun deleteMessage(context: Context, inboxMessage: InboxMessage) {
        synchronized(messages) { messages.removeAll { it.id == inboxMessage.id } }
    }

    internal fun add(message: InboxMessage) {
        synchronized(messages) { messages.add(0, message) }
    }

    companion object {
        private val instance = MoEInboxHelper()

        @JvmStatic
        fun getInstance(): MoEInboxHelper = instance
    }
}
