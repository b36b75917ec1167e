package app.ixralix.home

import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.TextView
import app.ixralix.iot.JobTest
import app.ixralix.iot.R
import app.ixralix.iot.StartHost
import app.ixralix.iot.ui.adddevice.PermissionRequestActivity
import app.ixralix.iot.ui.splash.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

class HomeFragmentTest : JobTest() {
    /** Taps the middle of the map, where the camera keeps the car, and reads the car dialog's name. */
    private fun StartHost.tapCar(): String {
        val map = activity.findViewById<ViewGroup>(R.id.homeMapHolder).let { it.getChildAt(it.childCount - 1) }
        val now = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP))
            map.dispatchTouchEvent(MotionEvent.obtain(now, now, action, map.width / 2f, map.height / 2f, 0))
        run(1)
        return ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_car_name).text.toString()
    }

    @Test
    fun carDialogDoneSwitchesBetweenTheTwoTrackers() {
        signIn()
        val host = StartHost(mapOf(PermissionRequestActivity::class.java to R.id.btnAllow))
            .launch(Intent(app, SplashActivity::class.java), quietSeconds = 2)
        assertTrue("IMEI 861234567890001" in host.texts())
        assertEquals("Blue Swift", host.tapCar())
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_dialog_done).performClick()
        host.run(1)
        assertTrue(!ShadowDialog.getLatestDialog().isShowing && "IMEI 861234567890002" in host.texts())
        assertEquals("Red Scooty", host.tapCar())
    }
}
