/*
 * Drives the forgot-password screen and reads the toast that each attempt leaves. It checks the
 * success message, the refusals for an unknown or a malformed address, and the refusal once the
 * same address has asked too often.
 */
package app.ixralix.iot.ui.forgotpassword

import android.widget.EditText
import app.ixralix.iot.JobTest
import app.ixralix.iot.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.shadows.ShadowToast

class ForgotPasswordJobTest : JobTest() {
    /**
     * Resets the toast record first so that the returned text belongs to this attempt. It then
     * opens a new screen, types the address and taps the action button.
     */
    private fun send(email: String): String {
        ShadowToast.reset()
        open(ForgotPasswordActivity::class.java).apply {
            activity.findViewById<EditText>(R.id.passwordEmailInput).setText(email)
            tap(R.id.passwordActionButton)
        }
        return ShadowToast.getTextOfLatestToast()
    }

    @Test
    fun resetLinkIsSentToAKnownEmail() {
        assertEquals("Link sent to your mail to reset your password", send("ann@example.com"))
    }

    @Test
    fun unknownOrMalformedEmailAndTooManyRequestsAreRefused() {
        assertEquals("Invalid account", send("nobody@example.com"))
        assertEquals(app.getString(R.string.invalid_email), send("ann@"))
        // These are three accepted requests for the known address, so the fourth one, below, is
        // refused with the limit message.
        repeat(3) { send("ann@example.com") }
        assertEquals("Forget Password limit has been exhausted. Please try after 60 minutes", send("ann@example.com"))
    }
}
