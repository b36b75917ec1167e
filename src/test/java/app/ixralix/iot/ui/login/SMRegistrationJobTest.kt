package app.ixralix.iot.ui.login

import android.widget.EditText
import app.ixralix.iot.JobTest
import app.ixralix.iot.R
import app.ixralix.iot.model.user.UserDto
import app.ixralix.iot.ui.adddevice.AddDeviceActivity
import app.ixralix.iot.ui.registration.EmailOtpVerificationActivity
import app.base.AppConfig
import backend.BackendStub
import org.junit.Assert.assertEquals
import org.junit.Test
import prefs.AppPreferences

class SMRegistrationJobTest : JobTest() {
    @Test
    fun googleUserAddsPhoneAndAddressVerifiesThePhoneAndGoesOnToAddATracker() {
        // as LoginActivity hands over a new Google user
        val user = UserDto().apply { name = "Bo Lee"; email = "bo@example.com"; emailVerified = true; accountType = "GM" }
        val host = open(SMRegistrationActivity::class.java) { putExtra("DATA", user) }.tap(R.id.address_text)
        mapOf(R.id.flatHouseNoEdit to "12", R.id.areaColonyEdit to "MG Road", R.id.etCity to "Bengaluru", R.id.actvState to "Karnataka", R.id.pinCodeEdit to "560001")
            .forEach { (id, text) -> host.activity.findViewById<EditText>(id).setText(text) }
        host.tap(R.id.addBtn).activity.findViewById<EditText>(R.id.phone_input).setText("9800000011")
        host.tap(R.id.submit_button)
        assertEquals(EmailOtpVerificationActivity::class.java, host.activity.javaClass)
        val uuid = AppPreferences.getString("user_id")
        // Google vouches for the email; the stand-in answers Google sign-in "not available", so the email link stands in for it
        backend("PUT", "sms/api/v2/sp/${AppConfig.clientKey}/user/verify-otp", """{"type":1,"uuid":"$uuid","verificationCode":"${BackendStub.lastOtp("$uuid/email")}"}""")
        host.activity.findViewById<EditText>(R.id.etOtp).setText(BackendStub.lastOtp(uuid))
        host.tap(R.id.btnSubmitOtp)
        assertEquals(AddDeviceActivity::class.java, host.activity.javaClass)
    }
}
