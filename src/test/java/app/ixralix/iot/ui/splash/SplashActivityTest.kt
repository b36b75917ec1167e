package app.ixralix.iot.ui.splash

import android.Manifest
import android.content.Intent
import app.ixralix.iot.R
import app.ixralix.iot.StartHost
import app.ixralix.iot.ui.adddevice.PermissionRequestActivity
import app.ixralix.iot.ui.dashboard.DashboardActivity
import app.ixralix.iot.ui.login.LoginActivity
import app.ixralix.iot.ui.onboarding.OnboardingActivity
import backend.BackendStub
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import prefs.AppPreferences
import java.net.URI

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private val baseUrl = app.getString(R.string.base_url)

    @Before
    fun startBackend() {
        AppPreferences.clear() // the preferences object outlives each test's application
        BackendStub.start(URI(baseUrl).port)
    }

    @After
    fun stopBackend() = BackendStub.stop()

    private fun start() = StartHost(mapOf(PermissionRequestActivity::class.java to R.id.btnAllow))
        .launch(Intent(app, SplashActivity::class.java))

    @Test
    fun newUserIsAskedForNotificationsThenOnboardedOnceThenSentToLogin() {
        val first = start()
        assertTrue(PermissionRequestActivity::class.java in first.visited)
        assertEquals(listOf(Manifest.permission.POST_NOTIFICATIONS), first.requestedPermissions)
        assertEquals(OnboardingActivity::class.java, first.activity.javaClass)
        assertEquals(LoginActivity::class.java, start().activity.javaClass)
    }

    @Test
    fun signedInUserWithTrackersGoesToTheDashboard() {
        StartHost.signIn(baseUrl, "ann@example.com", "Secret@123")
        assertEquals(DashboardActivity::class.java, start().activity.javaClass)
    }
}
