/*
 * Tests profile viewing and editing for the signed-in user. The profile shows the name, email and
 * phone, and an edited name is saved and shown. A new country and number are confirmed by OTP. An
 * empty name or a short Indian number keeps EditProfileActivity open with a toast. edit() opens
 * ProfileActivity, taps layoutTwo to reach the edit screen, fills the fields and taps update.
 */
package app.ixralix.iot.ui.profile

import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import app.base.AppConfig
import app.ixralix.iot.JobTest
import app.ixralix.iot.R
import backend.BackendStub
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast

class ProfileJobTest : JobTest() {
    private fun edit(name: String, phone: String? = null) = open(ProfileActivity::class.java).apply {
        tap(R.id.layoutTwo)
        activity.findViewById<EditText>(R.id.etName).setText(name)
        // The phone is replaced only when one is given, so a name-only edit leaves the field as
        // loaded.
        phone?.let { activity.findViewById<EditText>(R.id.etMobile).setText(it) }
        tap(R.id.btnUpdate)
    }

    @Test
    fun profileShowsTheUserAndAnEditedNameIsSavedAndShown() {
        signIn()
        assertTrue(open(ProfileActivity::class.java).texts().containsAll(listOf("Ann Rao", "ann@example.com", "+91 9800000001")))
        val host = edit("Ann Lee")
        assertEquals(ProfileActivity::class.java, host.activity.javaClass)
        assertTrue("Ann Lee" in host.texts())
    }

    @Test
    fun aNewCountryAndNumberAreVerifiedAndSaved() {
        signIn()
        val host = open(ProfileActivity::class.java).tap(R.id.layoutTwo).tap(R.id.llCountryCode)
        // Row 1 is the country that the check below expects to be saved as isdCode +971.
        host.activity.findViewById<RecyclerView>(R.id.countryList).getChildAt(1).performClick() // United Arab Emirates
        host.tap(R.id.confirmButton).activity.findViewById<EditText>(R.id.etMobile).setText("501234567")
        // This OTP is looked up by the new number rather than by a user id.
        host.tap(R.id.btnUpdate).activity.findViewById<EditText>(R.id.etOtp).setText(BackendStub.lastOtp("501234567"))
        host.tap(R.id.btnSubmitOtp)
        val profile = backend("GET", "sms/api/${AppConfig.versionV4}/sp/${AppConfig.clientKey}/users/U1/profile").asJsonObject
        assertEquals(listOf("+971", "501234567"), listOf(profile["isdCode"].asString, profile["phone"].asString))
    }

    @Test
    fun anEmptyNameOrAShortIndianNumberIsNotSaved() {
        signIn()
        assertEquals(EditProfileActivity::class.java, edit("").activity.javaClass)
        assertEquals(app.getString(R.string.please_enter_name), ShadowToast.getTextOfLatestToast())
        // Nine digits, one fewer than the ten-digit number shown on the profile, must be refused.
        assertEquals(EditProfileActivity::class.java, edit("Ann Lee", "980000000").activity.javaClass)
        assertEquals(app.getString(R.string.msg_valid_phone_number), ShadowToast.getTextOfLatestToast())
    }
}
