package callback

import app.util.AppLogger
import com.moengage.inapp.listeners.InAppLifeCycleListener
import com.moengage.inapp.model.InAppData

class InAppCallback : InAppLifeCycleListener {
    override fun onShown(inAppData: InAppData) {
        AppLogger.error("SFM InAppCallback.onShown() campaign: ${inAppData.campaignId}")
    }

    override fun onDismiss(inAppData: InAppData) {
        AppLogger.error("SFM InAppCallback.onDismiss() campaign: ${inAppData.campaignId}")
    }
}
