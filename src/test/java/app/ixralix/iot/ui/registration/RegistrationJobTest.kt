/*
 * Checks sign-up on RegistrationActivity. A new address with a chosen country leads to
 * EmailOtpVerificationActivity and a temporary user on the backend. Each broken rule keeps the
 * form open with its own toast. email() types the address and moves focus; fill() then adds the
 * name, phone, password and agreement box and submits. codeInput takes the name and
 * confirmPasswordInput the password.
 */
package app.ixralix.iot.ui.registration

import android.widget.CheckBox
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import app.ixralix.iot.JobTest
import app.ixralix.iot.R
import app.ixralix.iot.StartHost
import app.base.AppConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast
import prefs.AppPreferences

class RegistrationJobTest : JobTest() {
    private fun email(host: StartHost, email: String) = host.apply {
        activity.findViewById<EditText>(R.id.emailInput).setText(email)
        activity.findViewById<EditText>(R.id.codeInput).requestFocus() // leaving the email field checks it at the backend
        run(2)
    }

    private fun fill(host: StartHost, email: String, name: String, phone: String, password: String, agreed: Boolean) = email(host, email).apply {
        activity.findViewById<EditText>(R.id.codeInput).setText(name)
        activity.findViewById<EditText>(R.id.etMobile).setText(phone)
        activity.findViewById<EditText>(R.id.confirmPasswordInput).setText(password)
        activity.findViewById<CheckBox>(R.id.rememberCheckBox).isChecked = agreed
        tap(R.id.submitButton)
    }

    @Test
    fun newUserSignsUpAndIsAskedToVerifyTheEmail() {
        // The address is checked before the country changes, and fill() types it again later.
        val host = email(open(RegistrationActivity::class.java), "bo@example.com").tap(R.id.socialRow) // the country list
        host.activity.findViewById<RecyclerView>(R.id.countryList).getChildAt(1).performClick() // United Arab Emirates
        host.tap(R.id.confirmButton)
        fill(host, "bo@example.com", "Bo Lee", "501234567", "Secret@123", true) // outside India 4-16 digits
        assertEquals(EmailOtpVerificationActivity::class.java, host.activity.javaClass)
        assertTrue(app.getString(R.string.email_verification_title) in host.texts())
        // The temporary user is read by the id saved in preferences and must carry the typed name
        // and the +971 code.
        val temp = backend("GET", "sms/api/${AppConfig.versionV4}/sp/${AppConfig.clientKey}/temp/users/uuid/${AppPreferences.getString("user_id")}")
        assertEquals(listOf("Bo Lee", "+971"), listOf("name", "isdCode").map { temp.asJsonObject[it].asString })
    }

    @Test
    fun formIsRefusedWhileARuleFails() {
        val host = open(RegistrationActivity::class.java)
        // Each call reuses the same host and fills every field again. It confirms the form stayed
        // open, then returns the latest toast.
        fun refusal(email: String, name: String, phone: String, password: String, agreed: Boolean): String {
            fill(host, email, name, phone, password, agreed)
            assertEquals(RegistrationActivity::class.java, host.activity.javaClass)
            return ShadowToast.getTextOfLatestToast()
        }
        // Each case breaks one rule and keeps the others valid. The cases are a taken address, a
        // name with a digit, nine phone digits, a password without the digit and symbol of the
        // valid one, and an unchecked agreement box.
        assertEquals(app.getString(R.string.Email_Exits), refusal("ann@example.com", "Bo Lee", "9800000002", "Secret@123", true))
        assertEquals(app.getString(R.string.RegisterValidName), refusal("bo@example.com", "Bo3", "9800000002", "Secret@123", true))
        assertEquals(app.getString(R.string.RegisterValidPhone), refusal("bo@example.com", "Bo Lee", "980000000", "Secret@123", true))
        assertEquals(app.getString(R.string.RegisterValidPassword), refusal("bo@example.com", "Bo Lee", "9800000002", "Secretive", true))
        assertEquals(app.getString(R.string.RegisterAgree), refusal("bo@example.com", "Bo Lee", "9800000002", "Secret@123", false))
    }
}
