/*
 * Checks that the first tracker in the Tracker settings list opens a detail showing its name, its
 * 80 km/h overspeed limit and one added contact. signIn comes first because the splash picks its
 * next screen as it starts.
 */
package app.ixralix.iot.ui.splash

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.ixralix.iot.JobTest
import app.ixralix.iot.R
import app.ixralix.iot.StartHost
import app.ixralix.iot.ui.adddevice.PermissionRequestActivity
import app.ixralix.iot.ui.trackersetting.TrackerSettingDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** From the app's start (which clears the stored device uuid): drawer, Tracker settings, a tracker's detail. */
class TrackerSettingsTest : JobTest() {
    @Test
    fun trackerDetailShowsItsOverspeedAndContacts() {
        signIn()
        val host = StartHost(mapOf(PermissionRequestActivity::class.java to R.id.btnAllow))
            .launch(Intent(app, SplashActivity::class.java), quietSeconds = 2)
            .tap(R.id.menuTrackerSetting)
        // getChildAt(0) is the first row on screen and is null while the list is empty, so the
        // list must have filled before this line.
        host.activity.findViewById<RecyclerView>(R.id.rvVehicle).getChildAt(0).findViewById<View>(R.id.card).performClick()
        host.run(2)
        assertEquals(TrackerSettingDetailActivity::class.java, host.activity.javaClass)
        assertTrue(host.texts().containsAll(listOf("Blue Swift", "80 km/h", "1 Added")))
    }
}
