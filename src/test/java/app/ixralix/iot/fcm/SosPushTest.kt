package app.ixralix.iot.fcm

import android.app.Application
import android.os.Bundle
import android.util.Base64
import androidx.work.Configuration
import androidx.work.WorkManager
import app.ixralix.iot.JobTest
import app.ixralix.iot.StartHost
import app.ixralix.iot.ui.sos.SosDetectedActivity
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import android.os.Looper

class SosPushTest : JobTest() {
    @Test
    fun sosPushInTheBackgroundOpensTheSosScreenThroughTheWorker() {
        signIn()
        WorkManager.initialize(app, Configuration.Builder().setDefaultProcessName(Application.getProcessName()).build()) // as the merged manifest's initializer does
        val payload = """{"category":"sos","deviceUuid":"D1","notificationTitle":"SOS","notificationBody":"Help needed"}"""
        val message = RemoteMessage(Bundle().apply { putString("data", Base64.encodeToString(payload.toByteArray(), 0)) })
        Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get().onMessageReceived(message)
        val started = shadowOf(app)
        for (i in 0 until 100) if (started.peekNextStartedActivity() == null) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(100) }
        val host = StartHost().run(2)
        assertEquals(SosDetectedActivity::class.java, host.activity.javaClass)
    }
}
