/*
 * Opens the drawer from the history tab and checks its entries. About opens its screen. Confirming
 * logout returns to login and ends the session at the backend. Cancelling logout keeps both the
 * dashboard and a working token. openDrawer saves a screenshot to target/drawer.png, and that
 * drawing is also the frame the drawer needs to slide in. logout clicks the given button in the
 * latest dialog.
 */
package app.ixralix.iot.ui.dashboard

import android.view.View
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import app.ixralix.iot.JobTest
import app.ixralix.iot.R
import app.ixralix.iot.StartHost
import app.ixralix.iot.ui.login.LoginActivity
import app.ixralix.iot.ui.notificationsetting.AboutActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import prefs.AppPreferences
import java.io.File

class DashboardDrawerJobTest : JobTest() {
    /** The history page's menu opens the drawer; a drawn frame lets it slide in. */
    private fun StartHost.openDrawer() = tap(R.id.cardMenu).apply {
        screenshot(File("target/drawer.png"))
        // The visibility check comes after the drawn frame, because the drawer settles only once a
        // frame is drawn.
        assertTrue(activity.findViewById<DrawerLayout>(R.id.drawerLayout).isDrawerVisible(GravityCompat.START))
    }

    private fun StartHost.logout(answer: Int) = openDrawer().tap(R.id.menuLogout).apply {
        ShadowDialog.getLatestDialog().findViewById<View>(answer).performClick()
        run(2)
    }

    @Test
    fun aDrawerEntryOpensItsScreenAndLogoutEndsTheSession() {
        signIn()
        // The token is saved before logout so that it can be tried again afterwards.
        val token = AppPreferences.getString("access_token")
        val host = open(DashboardActivity::class.java).tap(R.id.tabHistory).openDrawer().tap(R.id.menuAbout)
        assertEquals(AboutActivity::class.java, host.activity.javaClass)
        host.activity.onBackPressed()
        host.run(1).logout(R.id.positiveButton)
        assertEquals(LoginActivity::class.java, host.activity.javaClass)
        // The old token is put back for the request below. Instead of the device array, the
        // backend must answer with an object whose code is US0001, which the test takes as proof
        // the session ended.
        AppPreferences.putString("access_token", token)
        assertEquals("US0001", backend("GET", "user/devices/v1").asJsonObject["code"].asString)
    }

    @Test
    fun cancellingLogoutKeepsTheSession() {
        signIn()
        val host = open(DashboardActivity::class.java).tap(R.id.tabHistory).logout(R.id.negativeButton)
        assertEquals(DashboardActivity::class.java, host.activity.javaClass)
        // The session still works: the device list comes back with all three trackers.
        assertEquals(3, backend("GET", "user/devices/v1").asJsonArray.size())
    }
}
