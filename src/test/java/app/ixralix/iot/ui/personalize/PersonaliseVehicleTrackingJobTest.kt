/*
 * Checks the three switches on PersonaliseVehicleTrackingActivity for D2 in the scooter category.
 * They start on, each one is tapped once, and a newly opened screen must show all three off.
 */
package app.ixralix.iot.ui.personalize

import android.widget.CompoundButton
import app.base.AppConstants
import app.ixralix.iot.JobTest
import app.ixralix.iot.R
import app.ixralix.iot.StartHost
import app.ixralix.iot.model.commissiondevice.CommissionDeviceResponse
import org.junit.Assert.assertEquals
import org.junit.Test

class PersonaliseVehicleTrackingJobTest : JobTest() {
    private fun switches() = open(PersonaliseVehicleTrackingActivity::class.java) {
        putExtra("commissionDeviceResponse", CommissionDeviceResponse())
        putExtra(AppConstants.DEVICE_UUID, "D2"); putExtra("name", "Red Scooty"); putExtra("category", "scooter")
    }

    /**
     * Reads switch1, switch2 and switch3 in that order, to match the lists in the assertions.
     */
    private fun StartHost.checked() = listOf(R.id.switch1, R.id.switch2, R.id.switch3).map { activity.findViewById<CompoundButton>(it).isChecked }

    @Test
    fun theIgnitionTowingAndVibrationSwitchesAreSavedAndReadBack() {
        signIn()
        val host = switches()
        assertEquals(listOf(true, true, true), host.checked())
        host.tap(R.id.switch1).tap(R.id.switch2).tap(R.id.switch3)
        assertEquals(listOf(false, false, false), switches().checked())
    }
}
