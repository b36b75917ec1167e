/*
 * Checks phone verification for a user who signed up through the backend. send() sends JSON to the
 * user API and parses the reply. After sign-up, the email is verified with the stub's last OTP.
 * VerificationDetailActivity is then opened with a UserDto that is email-verified but not
 * phone-verified. The phone OTP is entered, and submitting must reach AddDeviceActivity.
 */
package app.ixralix.iot.ui.registration

import android.widget.EditText
import app.base.AppConfig
import app.ixralix.iot.JobTest
import app.ixralix.iot.R
import app.ixralix.iot.model.user.UserDto
import app.ixralix.iot.ui.adddevice.AddDeviceActivity
import backend.BackendStub
import com.google.gson.JsonParser
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Test

class VerificationDetailJobTest : JobTest() {
    /**
     * Builds the URL from baseUrl, the v2 path and the client key. body!! throws if the reply has
     * no body, and use closes the response once it has been parsed.
     */
    private fun send(method: String, path: String, json: String) = OkHttpClient().newCall(Request.Builder()
        .url("${baseUrl}sms/api/v2/sp/${AppConfig.clientKey}/user/$path")
        .method(method, json.toRequestBody("application/json".toMediaType())).build())
        .execute().use { JsonParser.parseString(it.body!!.string()).asJsonObject }

    @Test
    fun thePhoneOtpSentIsAcceptedAndTheNewUserGoesOnToAddATracker() {
        val uuid = send("POST", "signup", """{"name":"Bo","email":"bo@example.com","password":"Secret@123","phone":"9800000009"}""")["uuid"].asString
        // the link in the verification mail
        send("PUT", "verify-otp", """{"type":1,"uuid":"$uuid","verificationCode":"${BackendStub.lastOtp("$uuid/email")}"}""")
        val user = UserDto().apply { this.uuid = uuid; emailVerified = true; phoneVerified = false }
        val host = open(VerificationDetailActivity::class.java) { putExtra("USER", user) }.tap(R.id.verifyMobileButton)
        // The phone OTP is looked up by the bare uuid, while the email OTP used uuid followed by
        // /email.
        host.activity.findViewById<EditText>(R.id.etOtp).setText(BackendStub.lastOtp(uuid))
        assertEquals(AddDeviceActivity::class.java, host.tap(R.id.btnSubmitOtp).activity.javaClass)
    }
}
