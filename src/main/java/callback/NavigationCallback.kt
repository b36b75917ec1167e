package callback

import app.util.AppLogger
import com.moengage.inapp.listeners.OnClickActionListener
import com.moengage.inapp.model.ClickData

/**
 * Returns false, so the SDK performs the navigation itself.
 */
class NavigationCallback : OnClickActionListener {
    override fun onClick(clickData: ClickData): Boolean {
        AppLogger.error("SFM NavigationCallback.onClick() ${clickData.navigationType}: ${clickData.navigationUrl}")
        return false
    }
}
