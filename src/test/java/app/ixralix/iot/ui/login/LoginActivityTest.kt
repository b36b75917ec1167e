/*
 * Checks the session-limit path of login. A session is first opened straight through the backend
 * with OkHttp, so that logging in on the screen meets the limit dialog. The test chooses Sign out,
 * force-logs-out the first listed session, confirms with YES and checks that the entry labelled
 * Google is gone. It then goes back and logs in again, which must reach DashboardActivity.
 */
package app.ixralix.iot.ui.login

import android.view.View
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.ixralix.iot.JobTest
import app.ixralix.iot.R
import app.ixralix.iot.StartHost
import app.ixralix.iot.ui.dashboard.DashboardActivity
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test

class LoginActivityTest : JobTest() {
    /**
     * Uses the newest dialog fragment and an exact text match, since findViewsWithText also
     * returns partial, case-insensitive matches.
     */
    private fun StartHost.tapInDialog(word: String) {
        val root = (activity as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<DialogFragment>().last().requireView()
        ArrayList<View>().also { root.findViewsWithText(it, word, View.FIND_VIEWS_WITH_TEXT) }.first { (it as android.widget.TextView).text == word }.performClick()
        run(2)
    }

    @Test
    fun atTheSessionLimitSignOutEndsAnotherSessionAndLoginGoesOn() {
        val phone = """{"username":"ann@example.com","password":"Secret@123","deviceAttribute":"Samsung|S23","accessToken":""}"""
        // The body carries the same address and password that the screen types later. The response
        // is closed without being read.
        OkHttpClient().newCall(Request.Builder().url("${baseUrl}sms/api/v4/sp/ixralix/user/login?system=CS")
            .post(phone.toRequestBody("application/json".toMediaType())).build()).execute().close()
        val host = open(LoginActivity::class.java)
        host.activity.findViewById<EditText>(R.id.passwordInput).setText("ann@example.com") // the field the screen reads as the email
        host.activity.findViewById<EditText>(R.id.emailInput).setText("Secret@123")
        host.tap(R.id.submitButton).tapInDialog("Sign out")
        // The first laid-out row of the session list gets the force-logout click.
        host.activity.findViewById<RecyclerView>(R.id.recyclerView).getChildAt(0).findViewById<View>(R.id.btn_force_logout).performClick()
        host.run(2)
        host.tapInDialog("YES")
        assertFalse("Google" in host.texts())
        host.tap(R.id.backButton).tap(R.id.submitButton)
        assertEquals(DashboardActivity::class.java, host.activity.javaClass)
    }
}
