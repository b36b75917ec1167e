/*
 * Checks Google sign-in for a new user. The button's started activity is answered with a built
 * account, which sends the user to SMRegistrationActivity to add a country, phone and address. The
 * phone is verified with the OTP the backend stub issued last, which lands on AddDeviceActivity,
 * and the saved profile is read back. After preferences are cleared, a second sign-in must go
 * straight to AddDeviceActivity under the same user id.
 */
package app.ixralix.iot.ui.login

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import app.ixralix.iot.JobTest
import app.ixralix.iot.R
import app.ixralix.iot.ui.adddevice.AddDeviceActivity
import app.ixralix.iot.ui.registration.EmailOtpVerificationActivity
import app.base.AppConfig
import backend.BackendStub
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.common.api.Scope
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import prefs.AppPreferences

class SMRegistrationJobTest : JobTest() {
    /**
     * The account handed back to the login screen, with an expiry far in the future.
     */
    private val dana = GoogleSignInAccount.zaa("g-dana", "google-id-token-dana", "dana@example.com", "Dana Green",
        "Dana", "Green", null, Long.MAX_VALUE / 1000, "g-dana", emptySet<Scope>())

    /** Login's Google button; the account picker (Play services, the host's part) answers with Dana's account. */
    private fun googleSignIn() = open(LoginActivity::class.java).apply {
        activity.findViewById<View>(R.id.formLayout).performClick()
        // The next activity the app started is answered with RESULT_OK and the account stored
        // under googleSignInAccount.
        shadowOf(activity).receiveResult(shadowOf(app).nextStartedActivity, Activity.RESULT_OK, Intent().putExtra("googleSignInAccount", dana))
        run(2)
    }

    @Test
    fun newGoogleUserAddsCountryPhoneAndAddressVerifiesThePhoneThenSignsInWithGoogleAgain() {
        val host = googleSignIn()
        assertEquals(SMRegistrationActivity::class.java, host.activity.javaClass)
        // Submitting before any phone is entered must be refused with the RegisterPhone toast.
        host.tap(R.id.submit_button)
        assertEquals(app.getString(R.string.RegisterPhone), ShadowToast.getTextOfLatestToast())
        // Row 1 of the country list is picked, and the isdCode +971 in the check below confirms
        // it.
        host.tap(R.id.country_code_text).activity.findViewById<RecyclerView>(R.id.countryList).getChildAt(1).performClick() // United Arab Emirates
        host.tap(R.id.confirmButton).tap(R.id.address_text)
        mapOf(R.id.flatHouseNoEdit to "12", R.id.areaColonyEdit to "Palm Road", R.id.etCity to "Dubai", R.id.actvState to "Dubai", R.id.pinCodeEdit to "00000")
            .forEach { (id, text) -> host.activity.findViewById<EditText>(id).setText(text) }
        host.tap(R.id.addBtn).activity.findViewById<EditText>(R.id.phone_input).setText("501234567")
        host.tap(R.id.submit_button)
        assertEquals(EmailOtpVerificationActivity::class.java, host.activity.javaClass)
        val uuid = AppPreferences.getString("user_id")
        // The OTP is looked up by the user id that was saved in preferences on submit.
        host.activity.findViewById<EditText>(R.id.etOtp).setText(BackendStub.lastOtp(uuid))
        host.tap(R.id.btnSubmitOtp)
        assertEquals(AddDeviceActivity::class.java, host.activity.javaClass)
        val profile = backend("GET", "sms/api/${AppConfig.versionV4}/sp/${AppConfig.clientKey}/users/$uuid/profile").asJsonObject
        // Every field is read as a string, so the two booleans compare as the text true.
        assertEquals(listOf("dana@example.com", "+971", "true", "true"), listOf("email", "isdCode", "emailVerified", "phoneVerified").map { profile[it].asString })

        AppPreferences.clear() // signed out
        val again = googleSignIn()
        assertEquals(AddDeviceActivity::class.java, again.activity.javaClass) // no tracker yet
        // visited shows that the registration screen was never passed through on the second
        // sign-in.
        assertFalse(SMRegistrationActivity::class.java in again.visited)
        assertEquals(uuid, AppPreferences.getString("user_id"))
    }
}
