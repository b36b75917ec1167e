/*
 * Edits D1's name: the settings' edit card must open the add-device form, and submitting a new
 * name must return to the settings showing it. The extras give the screen D1's current name,
 * registration and category.
 */
package app.ixralix.iot.ui.trackersetting

import android.widget.EditText
import app.base.AppConfig
import app.ixralix.iot.JobTest
import app.ixralix.iot.R
import app.ixralix.iot.ui.adddevice.AddDeviceDetailNewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class TrackerSettingDetailActivityTest : JobTest() {
    @Test
    fun editedNameShowsInTheTrackersSettings() {
        signIn()
        val host = open(TrackerSettingDetailActivity::class.java) {
            putExtra(AppConfig.DEVICE_UUID, "D1"); putExtra("name", "Blue Swift"); putExtra("registrationNo", "KA01AB1234"); putExtra("category", "car")
        }.tap(R.id.cardEdit)
        assertEquals(AddDeviceDetailNewActivity::class.java, host.activity.javaClass)
        host.activity.findViewById<EditText>(R.id.etVehicleName).setText("Green Swift")
        // Submit must finish the form, since host.activity is expected to be the settings screen
        // again.
        host.tap(R.id.btnSubmit)
        assertEquals(TrackerSettingDetailActivity::class.java, host.activity.javaClass)
        assertTrue("Green Swift" in host.texts())
    }
}
