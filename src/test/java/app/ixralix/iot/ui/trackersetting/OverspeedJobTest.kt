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

    @Test
    fun aNewOverspeedLimitIsSavedAndShownBack() {
        signIn()
        val host = vehicleSettings()
        host.activity.findViewById<SeekBar>(R.id.speedSeekBar).progress = 60
        host.tap(R.id.subtitle)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.titleText).performClick()
        host.run(2)
        assertTrue(host.texts().contains("60 km/h"))
        assertEquals(60, backend("GET", "user/device/config/others/v1/D1").asJsonObject["overspeedLimit"].asInt)
    }

    @Test
    fun aLimitUnderTenIsRefused() {
        signIn()
        val host = vehicleSettings()
        host.activity.findViewById<SeekBar>(R.id.speedSeekBar).progress = 5
        host.tap(R.id.subtitle)
        assertEquals("overspeedLimit must be 10 to 250", ShadowToast.getTextOfLatestToast())
        assertEquals(80, backend("GET", "user/device/config/others/v1/D1").asJsonObject["overspeedLimit"].asInt)
    }
}
