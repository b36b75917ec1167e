package app.ixralix.iot.ui.login

import android.widget.EditText
import app.ixralix.iot.JobTest
import app.ixralix.iot.R
import app.ixralix.iot.model.user.UserDto
import app.ixralix.iot.ui.registration.EmailOtpVerificationActivity
import backend.BackendStub
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import prefs.AppPreferences

/** Needs the stand-in's OTP answer codes (SUCCESS_SM_011) of issue 12. */
class SMRegistrationActivityTest : JobTest() {
    @Test
    fun googleSignUpVerifiesThePhoneAndRegisters() {
        val google = UserDto().apply { name = "Bo Das"; email = "bo@example.com"; fullAddress = "1 MG Road, Bengaluru" }
        val host = open(SMRegistrationActivity::class.java) { putExtra("DATA", google) }
        host.activity.findViewById<EditText>(R.id.phone_input).setText("9800000009")
        host.tap(R.id.submit_button)
        assertEquals(EmailOtpVerificationActivity::class.java, host.activity.javaClass)
        host.activity.findViewById<EditText>(R.id.etOtp).setText(BackendStub.lastOtp(AppPreferences.getString("user_id")))
        host.tap(R.id.btnSubmitOtp)
        assertEquals(1, host.visited.count { it == EmailOtpVerificationActivity::class.java })
        assertFalse(AppPreferences.getBoolean("registration_in_progress"))
    }
}
