/*
 * Links Alexa from a tracker's settings and checks that the status there turns from Not Enabled to
 * Enabled. The consent page the app starts is caught and answered by calling the protected
 * onNewIntent by reflection.
 */
package app.ixralix.iot.ui.trackersetting

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.TextView
import app.base.AppConstants
import app.ixralix.iot.JobTest
import app.ixralix.iot.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

class AlexaLinkJobTest : JobTest() {
    private fun settings() = open(TrackerSettingDetailActivity::class.java) {
        putExtra("source", "fromHome"); putExtra(AppConstants.DEVICE_UUID, "D1")
    }

    /**
     * Each call opens a new settings screen, so the status after linking comes from a fresh load.
     */
    private fun alexaStatus() = settings().activity.findViewById<TextView>(R.id.tvAlexaStatus).text.toString()

    @Test
    fun alexaIsLinkedAndTheSettingsShowItLinked() {
        signIn()
        assertEquals("Not Enabled", alexaStatus())
        val wwa = settings().tap(R.id.layoutWorkWithAlexa)
        wwa.activity.findViewById<View>(R.id.primaryButton).performClick()
        var consent: Intent? = null
        // Runs up to 500 rounds of idling plus a 20 ms sleep, about 10 s, so work outside the main
        // looper can start the page; if none starts, the !! below throws.
        for (i in 1..500) {
            shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20)
            consent = shadowOf(app).nextStartedActivity ?: continue; break
        }
        // Amazon's consent page sends the user back with a code and the state it was given
        val back = Intent(Intent.ACTION_VIEW, Uri.parse("http://127.0.0.1/alexa?code=AC1&state=" + consent!!.data!!.getQueryParameter("state")))
        ReflectionHelpers.callInstanceMethod<Any>(wwa.activity, "onNewIntent", ClassParameter.from(Intent::class.java, back))
        wwa.run(2)
        assertEquals("Enabled", alexaStatus())
    }
}
