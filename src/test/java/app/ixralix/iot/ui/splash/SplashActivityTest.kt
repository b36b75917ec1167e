/*
 * Checks where the splash screen sends each kind of user: a first and a second launch, a signed-in
 * user with trackers and one without, and a user who stopped mid-registration. start() builds a
 * new StartHost for each launch, giving it PermissionRequestActivity's Allow button, and launches
 * SplashActivity.
 */
package app.ixralix.iot.ui.splash

import android.Manifest
import android.content.Intent
import app.ixralix.iot.R
import app.ixralix.iot.JobTest
import app.ixralix.iot.StartHost
import app.ixralix.iot.ui.adddevice.PermissionRequestActivity
import app.ixralix.iot.ui.dashboard.DashboardActivity
import app.ixralix.iot.ui.login.LoginActivity
import app.ixralix.iot.ui.onboarding.OnboardingActivity
import app.ixralix.iot.ui.adddevice.AddDeviceActivity
import app.ixralix.iot.ui.registration.VerificationDetailActivity
import app.base.AppConfig
import prefs.AppPreferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class SplashActivityTest : JobTest() {
    private fun start() = StartHost(mapOf(PermissionRequestActivity::class.java to R.id.btnAllow))
        .launch(Intent(app, SplashActivity::class.java))

    @Test
    fun newUserIsAskedForNotificationsThenOnboardedOnceThenSentToLogin() {
        val first = start()
        assertTrue(PermissionRequestActivity::class.java in first.visited)
        // The notification permission must be the one and only permission requested on a first
        // launch.
        assertEquals(listOf(Manifest.permission.POST_NOTIFICATIONS), first.requestedPermissions)
        assertEquals(OnboardingActivity::class.java, first.activity.javaClass)
        // A second start in the same test lands on login, so what the first run stored carries
        // over and onboarding is shown once.
        assertEquals(LoginActivity::class.java, start().activity.javaClass)
    }

    @Test
    fun signedInUserWithTrackersGoesToTheDashboard() {
        signIn()
        assertEquals(DashboardActivity::class.java, start().activity.javaClass)
    }

    @Test
    fun signedInUserWhoRemovedHisTrackersIsSentToAddOne() {
        signIn()
        // Decommissions D1, D2 and D3 through the backend, so the splash finds the signed-in user
        // without them.
        listOf("D1", "D2", "D3").forEach { backend("PUT", "user/device/decommission/v1/$it", "{}") }
        assertEquals(AddDeviceActivity::class.java, start().activity.javaClass)
    }

    @Test
    fun unfinishedRegistrationResumesAtVerification() {
        // Starts a sign-up on the backend, so an unverified registration exists for this email.
        val signup = backend("POST", "sms/api/${AppConfig.versionV4}/sp/${AppConfig.clientKey}/user/signup",
            """{"email":"bo@example.com","phone":"9800000002","isdCode":"+91","password":"Secret@123"}""")
        AppPreferences.putString("user_id", signup.asJsonObject["uuid"].asString) // as RegistrationActivity leaves it
        AppPreferences.putBoolean("registration_in_progress", true)
        val host = start()
        assertEquals(VerificationDetailActivity::class.java, host.activity.javaClass)
        assertTrue("bo@example.com" in host.texts())
    }
}
