/*
 * Tests D1's overspeed limit in the vehicle settings. A slid and confirmed limit is stored on the
 * backend and shown; a save without sliding only shows a dialog and leaves 80; a limit under 10 is
 * refused with the backend's own message. submitLimit sets the slider and taps subtitle, which
 * acts as the save here.
 */
package app.ixralix.iot.ui.trackersetting

import android.view.View
import android.widget.SeekBar
import app.base.AppConstants
import app.ixralix.iot.JobTest
import app.ixralix.iot.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class OverspeedJobTest : JobTest() {
    private fun vehicleSettings() = open(TrackerSettingDetailActivity::class.java) {
        putExtra("source", "fromSidemenu"); putExtra(AppConstants.DEVICE_UUID, "D1")
    }.tap(R.id.layoutVehicleSetting)

    /** Slides the limit to [kmh] and submits it. */
    private fun submitLimit(kmh: Int) = vehicleSettings().apply {
        activity.findViewById<SeekBar>(R.id.speedSeekBar).progress = kmh
        tap(R.id.subtitle)
    }

    @Test
    fun aNewOverspeedLimitIsSavedAndShownBack() {
        signIn()
        val host = submitLimit(60)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.titleText).performClick()
        host.run(2)
        assertTrue(host.texts().contains("60 km/h"))
        // Reads D1's stored others settings back from the backend.
        assertEquals(60, backend("GET", "user/device/config/others/v1/D1").asJsonObject["overspeedLimit"].asInt)
    }

    @Test
    fun savingWithoutSlidingKeepsTheShownLimit() {
        signIn()
        vehicleSettings().tap(R.id.subtitle)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        assertEquals(80, backend("GET", "user/device/config/others/v1/D1").asJsonObject["overspeedLimit"].asInt)
    }

    @Test
    fun aLimitUnderTenIsRefused() {
        signIn()
        submitLimit(5)
        // The toast text is the message of the backend's 10..250 check, so 5 never reaches the
        // stored settings.
        assertEquals("overspeedLimit must be 10 to 250", ShadowToast.getTextOfLatestToast())
        assertEquals(80, backend("GET", "user/device/config/others/v1/D1").asJsonObject["overspeedLimit"].asInt)
    }
}
