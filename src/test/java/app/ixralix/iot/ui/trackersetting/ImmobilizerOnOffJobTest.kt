/*
 * Tests the immobilizer for D1 and its setup on D2. Dragging the slider to 90 with the relay
 * connected must end in a dialog, and Deactivate on the disconnected screen must show the off
 * title. Setting one up from D2's settings must leave the backend recording it as available.
 */
package app.ixralix.iot.ui.trackersetting

import android.widget.SeekBar
import android.widget.TextView
import app.base.AppConstants
import app.ixralix.iot.JobTest
import app.ixralix.iot.R
import app.base.AppConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class ImmobilizerOnOffJobTest : JobTest() {
    /**
     * relay is the relay state the screen opens with, "connected" or "disconnected" in these
     * tests.
     */
    private fun screen(relay: String) = open(ImmobilizerOnOffActivity::class.java) {
        putExtra("connected", true); putExtra("category", "car"); putExtra(AppConstants.DEVICE_UUID, "D1")
        putExtra("relay_state", relay); putExtra("relay_available", true)
    }

    @Test
    fun theImmobilizerIsSwitchedOnThenOff() {
        signIn()
        val on = screen("connected")
        val slider = on.activity.findViewById<SeekBar>(R.id.volumeSeekBar)
        slider.progress = 90
        // Setting progress does not call onStopTrackingTouch, so the test calls it as the end of a
        // drag would.
        shadowOf(slider).onSeekBarChangeListener.onStopTrackingTouch(slider)
        on.run(2)
        val immobilized = ShadowDialog.getLatestDialog()
        assertTrue(immobilized.isShowing && immobilized.findViewById<TextView>(R.id.primary_button).text.isNotBlank())

        val off = screen("disconnected").tap(R.id.btnDeactivate)
        assertEquals(app.getString(R.string.immobilizerOffTitle), off.activity.findViewById<TextView>(R.id.labelTitle).text.toString())
    }

    @Test
    fun anImmobilizerIsSetUpOnATrackerThatHasNone() {
        signIn()
        val host = open(TrackerSettingDetailActivity::class.java) {
            putExtra(AppConfig.DEVICE_UUID, "D2"); putExtra("name", "Red Scooty"); putExtra("category", "tracker")
        }.tap(R.id.layoutRelay)
        assertEquals(ImmobilizerActivity::class.java, host.activity.javaClass)
        host.tap(R.id.connectButton)
        assertEquals(ImmobilizerOnOffActivity::class.java, host.activity.javaClass)
        assertTrue(host.activity.findViewById<SeekBar>(R.id.volumeSeekBar).isShown)
        // The backend's relay route stores available when a request sends it, so this shows the
        // setup reached D2's record.
        assertTrue(backend("GET", "user/device/v1/D2").asJsonObject["commissionCtx"].asJsonObject["state"].asJsonObject["relay"].asJsonObject["available"].asBoolean)
    }
}
