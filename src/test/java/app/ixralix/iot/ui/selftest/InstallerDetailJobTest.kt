/*
 * Walks the installer self-test from the tester's details through both ignition prompts to the
 * report screen. It then checks that each of the three checks has an icon. Every wait on the
 * screen's polling goes through until.
 */
package app.ixralix.iot.ui.selftest

import android.os.Looper
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import app.base.AppConstants
import app.ixralix.iot.JobTest
import app.ixralix.iot.R
import app.ixralix.iot.StartHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.time.Duration

class InstallerDetailJobTest : JobTest() {
    private fun StartHost.text(id: Int) = activity.findViewById<TextView>(id).text.toString()

    /** Lets the screen's 10 s polls run until [done]. */
    private fun StartHost.until(done: () -> Boolean) = apply {
        // Runs at most 40 rounds of one idled second followed by run(1); once done holds, the
        // remaining rounds do nothing. It never fails by itself, so a wait that runs out shows up
        // as a failed assertion further on.
        repeat(40) { if (!done()) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); run(1) } }
    }

    @Test
    fun aSelfTestRunsToAReportWithResults() {
        signIn()
        val host = open(InstallerDetailActivity::class.java) { putExtra("type", "user"); putExtra(AppConstants.DEVICE_UUID, "D1") }
        host.activity.findViewById<EditText>(R.id.nameInput).setText("Ann Rao")
        host.activity.findViewById<EditText>(R.id.emailInput).setText("9800000001")
        host.tap(R.id.saveButton).tap(R.id.ivCheckUncheck).tap(R.id.btnNext).tap(R.id.btnNext).tap(R.id.btnYesIHaveTurnOn)
            .until { host.text(R.id.tvIgnitionTest).contains("turn Off") }
            .tap(R.id.btnYesIHaveTurnOn).until { host.text(R.id.title) == app.getString(R.string.resultText) }
        assertEquals(DiagnoseReportActivity::class.java, host.tap(R.id.btnContinue).activity.javaClass)
        assertTrue(listOf(R.id.ignitionOnIcon, R.id.ignitionOffIcon, R.id.externalPowerIcon).all { host.activity.findViewById<ImageView>(it).drawable != null })
    }
}
