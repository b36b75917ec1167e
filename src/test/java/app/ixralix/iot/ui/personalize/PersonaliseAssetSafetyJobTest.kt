/*
 * Checks that the tamper switch on PersonaliseAssetSafetyActivity for D1 is saved both ways. Each
 * tamper() call opens a new screen, so a tap on one screen is judged by the switch state on the
 * next. The switch starts on, is turned off, and is turned on again.
 */
package app.ixralix.iot.ui.personalize

import android.widget.CompoundButton
import app.base.AppConstants
import app.ixralix.iot.JobTest
import app.ixralix.iot.R
import app.ixralix.iot.StartHost
import app.ixralix.iot.model.commissiondevice.CommissionDeviceResponse
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class PersonaliseAssetSafetyJobTest : JobTest() {
    private fun tamper() = open(PersonaliseAssetSafetyActivity::class.java) {
        putExtra("commissionDeviceResponse", CommissionDeviceResponse())
        putExtra(AppConstants.DEVICE_UUID, "D1"); putExtra("name", "Blue Swift")
    }

    /**
     * Reads switchTamper on whichever activity the host shows at that moment.
     */
    private fun StartHost.isOn() = activity.findViewById<CompoundButton>(R.id.switchTamper).isChecked

    @Test
    fun theTamperSwitchIsSavedAndReadBackBothWays() {
        signIn()
        val on = tamper()
        assertTrue(on.isOn())
        on.tap(R.id.switchTamper)
        val off = tamper()
        assertFalse(off.isOn())
        off.tap(R.id.switchTamper)
        assertTrue(tamper().isOn())
    }
}
