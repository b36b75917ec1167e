/*
 * Fills in the vehicle form for a scanned car tracker and submits it. A named vehicle is
 * commissioned, ends on the congratulation screen and has its name stored in the backend's device
 * record. An empty name keeps the form open and shows the vehicle-name error toast.
 */
package app.ixralix.iot.ui.adddevice

import android.widget.EditText
import app.ixralix.iot.JobTest
import app.ixralix.iot.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast

class AddDeviceDetailJobTest : JobTest() {
    /** The vehicle form as ScannerNewActivity hands it a verified serial of a car tracker. */
    private fun submit(serial: String, name: String) = open(AddDeviceDetailNewActivity::class.java) {
        // These are the extras the form reads: the verified serial under "Scan result" and the
        // tracker category.
        putExtra("Scan result", serial); putExtra("category", "car")
    }.apply {
        activity.findViewById<EditText>(R.id.etVehicleName).setText(name)
        activity.findViewById<EditText>(R.id.etVehicleNumber).setText("KA01AB1234")
        activity.findViewById<EditText>(R.id.etVehicleBrand).setText("VW")
        tap(R.id.btnSubmit)
    }

    @Test
    fun scannedTrackerIsCommissionedWithTheVehicle() {
        signIn()
        val host = submit("SN0003", "Red Polo")
        assertEquals(CongratulationActivity::class.java, host.activity.javaClass)
        assertTrue(app.getString(R.string.commission_done_title) in host.texts())
        // single fails unless exactly one listed device has serial SN0003, so the check also
        // catches a tracker that was added twice.
        val added = backend("GET", "user/devices/v1").asJsonArray.map { it.asJsonObject }.single { it["spec"].asJsonObject["serialNo"].asString == "SN0003" }
        assertEquals("Red Polo", added["commissionCtx"].asJsonObject["vehicle"].asJsonObject["name"].asString)
    }

    @Test
    fun aMissingNameIsRefused() {
        signIn()
        // The form stays in front, and the latest toast must be the vehicle-name error.
        assertEquals(AddDeviceDetailNewActivity::class.java, submit("SN0003", "").activity.javaClass)
        assertEquals(app.getString(R.string.error_vehicle_name), ShadowToast.getTextOfLatestToast())
    }
}
