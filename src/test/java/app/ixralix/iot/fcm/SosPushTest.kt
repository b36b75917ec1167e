/*
 * Follows an SOS push that arrives while no activity is running. The messaging service must start
 * SosArmNotificationService. The test starts that service as the system would and requires it to
 * post a foreground notification. It then waits on the main looper until an activity start is
 * queued. A fresh StartHost takes that start as its first screen, which must be the SOS screen.
 */
package app.ixralix.iot.fcm

import android.os.Bundle
import android.util.Base64
import app.ixralix.iot.JobTest
import app.ixralix.iot.StartHost
import app.ixralix.iot.ui.sos.SosDetectedActivity
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import android.os.Looper

class SosPushTest : JobTest() {
    @Test
    fun sosPushInTheBackgroundOpensTheSosScreenThroughTheWorker() {
        signIn()
        val payload = """{"category":"sos","deviceUuid":"D1","notificationTitle":"SOS","notificationBody":"Help needed"}"""
        val message = RemoteMessage(Bundle().apply { putString("data", Base64.encodeToString(payload.toByteArray(), 0)) })
        Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get().onMessageReceived(message)
        val started = shadowOf(app)
        val intent = started.nextStartedService
        assertEquals(SosArmNotificationService::class.java.name, intent.component?.className)
        val service = Robolectric.buildService(SosArmNotificationService::class.java, intent).create().startCommand(0, 1).get() // as the system starts it
        assertNotNull(shadowOf(service).lastForegroundNotification)
        // This waits at most 100 rounds of idling with a 100 ms sleep, about ten seconds. Once an
        // activity start is queued, the remaining rounds do nothing.
        for (i in 0 until 100) if (started.peekNextStartedActivity() == null) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(100) }
        // The new host's stack is empty, so its first step pushes the queued activity.
        val host = StartHost().run(2)
        assertEquals(SosDetectedActivity::class.java, host.activity.javaClass)
    }
}
