/*
 * Checks that the subscriptions screen, opened for a saved user U1, lists a tracker's name
 * together with its Annual plan; on failure the message shows every text on screen.
 */
package app.ixralix.iot.ui.subscription

import app.ixralix.iot.JobTest
import app.ixralix.iot.model.user.UserDto
import org.junit.Assert.assertTrue
import org.junit.Test
import prefs.AppPreferences

class SubscriptionListJobTest : JobTest() {
    @Test
    fun eachTrackerIsListedWithItsPlan() {
        signIn()
        AppPreferences.saveUser(UserDto().apply { uuid = "U1" }) // as login keeps the user's profile
        val texts = open(SubscriptionActivity::class.java).texts()
        assertTrue(texts.toString(), texts.containsAll(listOf("Blue Swift", "Annual")))
    }
}
