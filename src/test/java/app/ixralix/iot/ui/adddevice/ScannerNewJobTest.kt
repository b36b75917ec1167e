/*
 * Enters a serial by hand in the scanner's dialog for a car tracker. SN0003 is accepted, and the
 * dialog's continue button leads to the tracker details form. SN9999 goes to the inventory failure
 * screen.
 */
package app.ixralix.iot.ui.adddevice

import android.view.View
import android.widget.EditText
import app.ixralix.iot.JobTest
import app.ixralix.iot.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

class ScannerNewJobTest : JobTest() {
    /**
     * This always acts on the newest dialog, so it has to follow the tap that opened the intended
     * one.
     */
    private fun tapInDialog(id: Int) = ShadowDialog.getLatestDialog().findViewById<View>(id).performClick()

    /** Types the serial by hand in the scanner's dialog and verifies it. */
    private fun enterSerial(serial: String) = open(ScannerNewActivity::class.java) { putExtra("category", "car") }.tap(R.id.scanner_label_two).apply {
        ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.serialInput).setText(serial)
        // Verification goes to the backend, so the host runs two quiet seconds before the result
        // is read.
        tapInDialog(R.id.verifyButton); run(2)
    }

    @Test
    fun aKnownSerialGoesOnToTheTrackerDetailsAndAnUnknownOneToTheFailureScreen() {
        signIn()
        val known = enterSerial("SN0003")
        // The continue button sits in the latest dialog, the one shown after SN0003 was verified.
        tapInDialog(R.id.continueButton)
        assertEquals(AddDeviceDetailNewActivity::class.java, known.run(2).activity.javaClass)
        assertEquals(InventryFailureActivity::class.java, enterSerial("SN9999").activity.javaClass)
    }
}
