/*
 * Walks the app by touch from its launcher intent to the drawer's About entry, on a 360 x 740 dp
 * screen with Robolectric's native graphics. assertOnScreen checks that a control is shown, has a
 * size and lies inside the decor view. touch runs those checks, then sends a down and an up event
 * through the window at the view's centre. A temporary listener proves the events reached that
 * view. Then StartHost runs the app until it goes quiet, and a frame is drawn.
 */
package app.ixralix.iot

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import app.ixralix.iot.ui.adddevice.PermissionRequestActivity
import app.ixralix.iot.ui.dashboard.DashboardActivity
import app.ixralix.iot.ui.forgotpassword.ForgotPasswordActivity
import app.ixralix.iot.ui.login.LoginActivity
import app.ixralix.iot.ui.notificationsetting.AboutActivity
import app.ixralix.iot.ui.onboarding.OnboardingActivity
import app.ixralix.iot.ui.registration.RegistrationActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The way in from the launcher on a 360 x 740 dp phone, by touch: each control the walk needs must be shown,
 * have a size, lie on the screen and take a touch at its centre.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
class ScreenWalkTest : JobTest() {
    /**
     * Positions are window pixels from getLocationInWindow. A view fails when its left or top is
     * negative, or when its right or bottom edge passes the decor view's width or height; for
     * example, a 100 px wide view at x 300 fails in a 360 px wide window.
     */
    private fun StartHost.assertOnScreen(vararg ids: Int) = ids.forEach { id ->
        val view = activity.findViewById<View>(id)
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        val root = activity.window.decorView
        // The resource entry name is used only to make the failure messages readable.
        val name = activity.resources.getResourceEntryName(id)
        assertTrue("$name is not shown", view.isShown)
        assertTrue("$name is ${view.width}x${view.height} px", view.width > 0 && view.height > 0)
        assertTrue("$name lies off the screen at ${at.toList()}", at[0] >= 0 && at[1] >= 0 &&
            at[0] + view.width <= root.width && at[1] + view.height <= root.height)
    }

    /** A finger on the view's centre, as the screen dispatches it; the view must be the one that takes it. */
    private fun StartHost.touch(id: Int, quietSeconds: Long = 2): StartHost {
        // The on-screen checks run first, so a hidden or zero-sized control fails with its own
        // message rather than as a missed touch.
        assertOnScreen(id)
        val view = activity.findViewById<View>(id)
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        var reached = false
        // The listener returns false, so the view still handles the events itself. It only records
        // that hit testing routed the touch to this view and not to something drawn over it.
        view.setOnTouchListener { _, _ -> reached = true; false }
        // The centre is the window position plus half the size: a 320 x 48 px view at (20, 600) is
        // touched at (180, 624).
        val x = at[0] + view.width / 2f
        val y = at[1] + view.height / 2f
        // Both events carry the same down time and event time, and the up follows at once.
        val time = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach {
            // Dispatching from the decor view sends the events through the hierarchy's normal hit
            // testing, as a real finger would.
            activity.window.decorView.dispatchTouchEvent(MotionEvent.obtain(time, time, it, x, y, 0))
        }
        // The recorder comes off before the assertion, so the view is left as it was whether the
        // check passes or fails.
        view.setOnTouchListener(null)
        assertTrue("${activity.resources.getResourceEntryName(id)} is covered", reached)
        // This lets the app act on the click, for example by starting the next activity, until
        // StartHost sees nothing change for quietSeconds.
        run(quietSeconds)
        // a drawn frame, as the screen draws one, lets sliding views (the drawer) settle
        activity.window.decorView.let { it.draw(Canvas(Bitmap.createBitmap(it.width, it.height, Bitmap.Config.ARGB_8888))) }
        // A last short run lets whatever the drawn frame set off finish before the caller inspects
        // the screen.
        return run(1)
    }

    @Test
    fun fromTheLauncherToTheDashboardAndDrawerByTouch() {
        // The launch intent resolves the manifest's launcher activity. The map makes StartHost
        // click btnAllow once if PermissionRequestActivity appears.
        val host = StartHost(mapOf(PermissionRequestActivity::class.java to R.id.btnAllow))
            .launch(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        assertEquals(OnboardingActivity::class.java, host.activity.javaClass)
        host.assertOnScreen(R.id.btnNext, R.id.viewPager)
        host.touch(R.id.btnSkip)
        assertEquals(LoginActivity::class.java, host.activity.javaClass)
        host.assertOnScreen(R.id.passwordInput, R.id.emailInput, R.id.bannerImage, R.id.rememberCheckBox,
            R.id.subtitleText, R.id.buttonRow, R.id.formLayout)
        // Each link is touched and its screen checked, then back finishes that screen. The
        // one-second run lets StartHost pop the finished activity and resume login before the next
        // touch.
        listOf(R.id.subtitleText to ForgotPasswordActivity::class.java, R.id.buttonRow to RegistrationActivity::class.java).forEach { (id, screen) ->
            assertEquals(screen, host.touch(id).activity.javaClass)
            host.activity.onBackPressed()
            host.run(1)
        }
        host.activity.findViewById<EditText>(R.id.passwordInput).setText("ann@example.com")
        host.activity.findViewById<EditText>(R.id.emailInput).setText("Secret@123")
        // Four quiet seconds are allowed because sign-in goes to the backend before the dashboard
        // opens.
        host.touch(R.id.submitButton, 4)
        assertEquals(DashboardActivity::class.java, host.activity.javaClass)
        host.assertOnScreen(R.id.homeMapHolder)
        // tabHistory is touched both first and last, so the walk ends on the history page, whose
        // cardMenu opens the drawer.
        listOf(R.id.tabHistory, R.id.tabDbaIcon, R.id.tabAlert, R.id.tabHomeIcon, R.id.tabHistory).forEach { host.touch(it) }
        // The frame drawn inside touch is what lets the drawer slide in, so menuAbout passes the
        // on-screen check afterwards.
        host.touch(R.id.cardMenu, 1)
        host.touch(R.id.menuAbout)
        assertEquals(AboutActivity::class.java, host.activity.javaClass)
    }
}
