package app.ixralix.home

import android.app.Activity
import android.content.Intent
import app.ixralix.iot.ui.dashboard.DashboardActivity

/**
 * Restarts the app at the dashboard, dropping every screen above it.
 */
class Router(private val activity: Activity) {
    fun clearStack() {
        val intent = Intent(activity, DashboardActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        activity.startActivity(intent)
        activity.finish()
    }
}
