/*
 * Delivers tracker alerts to the messaging service while the dashboard is in front, and checks how
 * the screens change. An SOS alert opens the SOS screen, and its safe button clears the tracker's
 * emergency flag at the backend. An arm-sound alert opens the arm screen, which a later markedSafe
 * push replaces with the safe screen. push wraps the alert JSON as base64 under the data key of a
 * RemoteMessage. dashboard launches the splash screen and requires StartHost to end on the
 * dashboard.
 */
package app.ixralix.iot.fcm

import android.content.Intent
import android.os.Bundle
import android.util.Base64
import app.ixralix.iot.JobTest
import app.ixralix.iot.R
import app.ixralix.iot.StartHost
import app.ixralix.iot.ui.adddevice.PermissionRequestActivity
import app.ixralix.iot.ui.arm.ArmDetectedActivity
import app.ixralix.iot.ui.dashboard.DashboardActivity
import app.ixralix.iot.ui.sos.SafeActivity
import app.ixralix.iot.ui.sos.SosDetectedActivity
import app.ixralix.iot.ui.splash.SplashActivity
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

class SosPushJobTest : JobTest() {
    /** The tracker's alert as the push service hands it over: a base64 JSON in "data". */
    private fun push(alert: String) = Robolectric.setupService(MyFirebaseMessagingService::class.java).onMessageReceived(
        RemoteMessage(Bundle().apply { putString("data", Base64.encodeToString(alert.toByteArray(), 0)) }))

    /**
     * Only two quiet seconds are allowed for the splash. The map lets StartHost allow the
     * permission screen if it comes up.
     */
    private fun dashboard() = StartHost(mapOf(PermissionRequestActivity::class.java to R.id.btnAllow))
        .launch(Intent(app, SplashActivity::class.java), quietSeconds = 2)
        .also { assertEquals(DashboardActivity::class.java, it.activity.javaClass) }

    @Test
    fun anSosPushOverTheDashboardOpensTheSosScreenAndMarkMeSafeReachesTheBackend() {
        signIn()
        val host = dashboard()
        // The SOS screen is expected to show D1's name, Blue Swift, so the push has to be tied to
        // that tracker.
        push("""{"category":"sos","deviceUuid":"D1","notificationTitle":"SOS","notificationBody":"SOS pressed"}""")
        // This run lets StartHost pick up the activity the push started and build it on top of the
        // dashboard.
        host.run(2)
        assertEquals(SosDetectedActivity::class.java, host.activity.javaClass)
        assertTrue(host.texts().contains("Blue Swift"))
        host.tap(R.id.safeButton)
        assertEquals(SafeActivity::class.java, host.activity.javaClass)
        assertTrue(host.texts().contains("Blue Swift"))
        // Reading D1 back from the backend shows that the tap reached it: the tracker's emergency
        // state must now be false.
        val d1 = backend("GET", "user/device/v1/D1").asJsonObject
        assertEquals(false, d1.getAsJsonObject("commissionCtx").getAsJsonObject("state")["emergency"].asBoolean)
        assertEquals(DashboardActivity::class.java, host.tap(R.id.actionButton).activity.javaClass)
    }

    @Test
    fun anArmSoundPushOpensTheArmScreenForItsAlertAndAMarkedSafePushClosesIt() {
        signIn()
        val host = dashboard()
        push("""{"category":"towing","sound":"armaudio","deviceUuid":"D1","notificationTitle":"Towing","notificationBody":"Moved"}""")
        host.run(2)
        assertEquals(ArmDetectedActivity::class.java, host.activity.javaClass)
        assertTrue(host.texts().contains(app.getString(R.string.towingTitle)))
        // This push carries only markedSafe, with no category or device.
        push("""{"markedSafe":true}""") // another user of the tracker marked it safe
        host.run(2)
        assertEquals(SafeActivity::class.java, host.activity.javaClass)
    }
}
