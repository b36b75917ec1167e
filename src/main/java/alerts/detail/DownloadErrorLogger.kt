/*
 * Error callback that shows a download-failure toast and logs the throwable's message.
 */
package alerts.detail

import app.util.AppLogger
import app.util.ToastHelper

class DownloadErrorLogger : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        ToastHelper.showMessage("Downloading Failed")
        AppLogger.error("dowload" + e.message)
    }
}
