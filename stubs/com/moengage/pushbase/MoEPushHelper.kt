// Stand-in for the marketing SDK's (MoEngage, not served by the registry) push helper: the
// registered push message listener, and the listeners for push payloads and notification clicks.
package com.moengage.pushbase

import android.content.Context
import android.os.Bundle
import com.moengage.pushbase.push.PushMessageListener

class MoEPushHelper private constructor() {

    fun interface NotificationPayloadListener {
        fun onPayloadReceived(context: Context, payload: Bundle)
    }

    fun interface NotificationClickListener {
        fun onNotificationClick(context: Context, payload: Bundle): Boolean
    }

    private var messageListener: PushMessageListener? = null
    private val payloadListeners = mutableListOf<NotificationPayloadListener>()
    private val clickListeners = mutableListOf<NotificationClickListener>()

    fun registerMessageListener(listener: PushMessageListener) { messageListener = listener }

    fun addNotificationPayloadListener(listener: NotificationPayloadListener) { payloadListeners.add(listener) }

    fun addNotificationClickListener(listener: NotificationClickListener) { clickListeners.add(listener) }

    /** Tells the registered listeners of a push that the SDK received. */
    fun notifyReceived(context: Context, payload: Bundle) {
        payloadListeners.toList().forEach { it.onPayloadReceived(context, payload) }
        messageListener?.onNotificationReceived(context, payload)
    }

    companion object {
        private val instance = MoEPushHelper()

        @JvmStatic
        fun getInstance(): MoEPushHelper = instance
    }
}
