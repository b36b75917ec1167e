package notification

import android.content.Context
import android.os.Bundle
import app.util.AppLogger
import com.moengage.pushbase.MoEPushHelper

/**
 * Returns false, so the SDK opens the notification's target itself.
 */
class NotificationClickCallback : MoEPushHelper.NotificationClickListener {
    override fun onNotificationClick(context: Context, payload: Bundle): Boolean {
        AppLogger.error("SFM NotificationClickCallback.onNotificationClick() title: ${payload.getString("gcm_title")}")
        return false
    }
}
