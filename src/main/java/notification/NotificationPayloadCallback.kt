package notification

import android.content.Context
import android.os.Bundle
import app.util.AppLogger
import com.moengage.pushbase.MoEPushHelper

class NotificationPayloadCallback : MoEPushHelper.NotificationPayloadListener {
    override fun onPayloadReceived(context: Context, payload: Bundle) {
        AppLogger.error("SFM NotificationPayloadCallback.onPayloadReceived() title: ${payload.getString("gcm_title")}")
    }
}
