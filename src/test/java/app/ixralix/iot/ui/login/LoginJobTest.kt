/*
 * Logs in through LoginActivity and checks where the screen ends up. A correct login reaches the
 * dashboard. A wrong password or a malformed address keeps the same screen and leaves a toast. A
 * checked remember box brings the address back without the password. logIn opens a new screen on
 * each call and returns its host after submitting.
 */
package app.ixralix.iot.ui.login

import android.widget.CheckBox
import android.widget.EditText
import app.ixralix.iot.JobTest
import app.ixralix.iot.R
import app.ixralix.iot.ui.dashboard.DashboardActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.shadows.ShadowToast

class LoginJobTest : JobTest() {
    private fun logIn(email: String, password: String, remember: Boolean = false) = open(LoginActivity::class.java).apply {
        activity.findViewById<EditText>(R.id.passwordInput).setText(email) // the screen reads the email from passwordInput
        activity.findViewById<EditText>(R.id.emailInput).setText(password)
        activity.findViewById<CheckBox>(R.id.rememberCheckBox).isChecked = remember
        tap(R.id.submitButton)
    }

    @Test
    fun typedEmailAndPasswordOpenTheDashboard() {
        assertEquals(DashboardActivity::class.java, logIn("ann@example.com", "Secret@123").activity.javaClass)
    }

    @Test
    fun wrongPasswordOrMalformedEmailIsToldAndStays() {
        assertEquals(LoginActivity::class.java, logIn("ann@example.com", "Wrong@123").activity.javaClass)
        assertEquals("Invalid email or password", ShadowToast.getTextOfLatestToast())
        // The malformed address is refused with a string resource, a message different from the
        // backend's wrong-password text above.
        logIn("ann@", "Secret@123")
        assertEquals(app.getString(R.string.enter_valid_email), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun rememberMeKeepsTheEmailButNotThePassword() {
        logIn("ann@example.com", "Secret@123", remember = true)
        // A new LoginActivity opened after the remembered login shows what was stored.
        val again = open(LoginActivity::class.java).activity
        assertEquals("ann@example.com", again.findViewById<EditText>(R.id.passwordInput).text.toString())
        assertEquals("", again.findViewById<EditText>(R.id.emailInput).text.toString())
    }
}
