package app.ixralix.home

import android.app.Application
import android.content.Intent
import androidx.lifecycle.AndroidViewModel
import app.ixralix.iot.ui.adddevice.AddDeviceActivity
import app.ixralix.iot.ui.dashboard.DashboardActivity

/**
 * The live map tab's navigation: each action opens its screen from the application context.
 * Subscription and playback go through the dashboard's screenName entry, which opens the
 * subscription screen or the ride history tab.
 */
class HomeViewModel(application: Application) : AndroidViewModel(application) {

    fun purchaseSubscription() = openDashboardScreen("SubscriptionActivity")

    fun playback() = openDashboardScreen("HistoryFragment")

    fun openRegisterForm() {
        val intent = Intent(getApplication(), AddDeviceActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        getApplication<Application>().startActivity(intent)
    }

    private fun openDashboardScreen(screenName: String) {
        val intent = Intent(getApplication(), DashboardActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        intent.putExtra("screenName", screenName)
        getApplication<Application>().startActivity(intent)
    }
}
