package push

import android.content.Context
import android.os.Bundle
import app.util.AppLogger
import com.moengage.pushbase.push.PushMessageListener

class PushListener : PushMessageListener() {
    override fun onNotificationReceived(context: Context, payload: Bundle) {
        super.onNotificationReceived(context, payload)
        AppLogger.error("SFM PushListener.onNotificationReceived() title: ${payload.getString("gcm_title")}")
    }
}
