/*
 * Checks the link behind a plan's Renew button. After Continue in the dialog that follows, the
 * started activity's data must be a single sign-on URL for the tenant that redirects to the
 * subscription page of user U1.
 */
package app.ixralix.iot.ui.subscription

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ixralix.iot.JobTest
import app.ixralix.iot.R
import app.ixralix.iot.model.user.UserDto
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import prefs.AppPreferences

class SubscriptionActivityTest : JobTest() {
    @Test
    fun planLinkHasItsTenantAndRedirect() {
        signIn()
        AppPreferences.saveUser(UserDto().apply { uuid = "U1"; email = "ann@example.com" }) // as the login screen leaves it
        val host = open(SubscriptionActivity::class.java)
        host.activity.findViewById<RecyclerView>(R.id.rvPlan).getChildAt(0).findViewById<View>(R.id.btnRenew).performClick()
        // Idles the main looper so the dialog from the click is showing before getLatestDialog
        // reads it.
        ShadowLooper.idleMainLooper()
        val root = ShadowDialog.getLatestDialog().window!!.decorView
        // findViewsWithText also matches texts that merely contain Continue, so the exact match
        // picks the button.
        ArrayList<View>().also { root.findViewsWithText(it, "Continue", View.FIND_VIEWS_WITH_TEXT) }.first { (it as TextView).text == "Continue" }.performClick()
        val link = shadowOf(app).nextStartedActivity.dataString!!
        assertTrue(link.contains("/oauth/v3/example-tenant/single-signon?") && link.contains("redirect_to=https://example.com/subscription/U1"))
    }
}
