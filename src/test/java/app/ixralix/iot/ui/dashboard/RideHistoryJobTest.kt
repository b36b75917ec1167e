/*
 * Checks the dashboard's ride history tab against the seeded rides. Today has no rides and shows
 * the empty view. Yesterday holds two rides: the first opens a detail screen with its figures, and
 * deleting it through the row menu and a confirming dialog leaves one ride and removes it from the
 * backend. pickDay taps a day in the week strip, counting back from the strip's last child.
 */
package app.ixralix.iot.ui.dashboard

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.ixralix.iot.JobTest
import app.ixralix.iot.R
import app.ixralix.iot.StartHost
import app.ixralix.iot.ui.dashboard.history.RideHistoryDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

class RideHistoryJobTest : JobTest() {
    private fun StartHost.pickDay(daysAgo: Int) = apply {
        val strip = activity.findViewById<RecyclerView>(R.id.weekCalendarr)
        // The last laid-out child is taken as today, so daysAgo 1 picks the one before it; with
        // seven children, that is index 5.
        strip.getChildAt(strip.childCount - 1 - daysAgo).performClick()
        run(2)
    }

    private val StartHost.rides get() = activity.findViewById<RecyclerView>(R.id.rvTrips)
    /**
     * Only items of view type 1 count as rides, so other row types in the list are left out of the
     * count.
     */
    private fun StartHost.rideCount() = rides.adapter!!.let { a -> (0 until a.itemCount).count { a.getItemViewType(it) == 1 } }
    private fun StartHost.tapFirstRide(id: Int) = apply { rides.getChildAt(0).findViewById<View>(id).performClick(); run(2) }

    @Test
    fun aDaysRideOpensItsDetail() {
        signIn()
        // yesterday: Red Scooty's 6.3 km in 25 min (top 45 km/h), then Blue Swift's ride
        val host = open(DashboardActivity::class.java).tap(R.id.tabHistory).pickDay(1)
        assertEquals(2, host.rideCount())
        host.tapFirstRide(R.id.layoutRide)
        assertEquals(RideHistoryDetailActivity::class.java, host.activity.javaClass)
        // The average speed follows from the seed: 6.3 km in 25 min is 6.3 / (25 / 60) = 15.12
        // km/h.
        assertTrue(host.texts().containsAll(listOf("Red Scooty", "6.3 km", "15.12 km/h", "45 km/h", "25 min")))
    }

    @Test
    fun aDayWithoutRidesShowsTheEmptyViewAndADeletedRideLeavesTheDay() {
        signIn()
        val host = open(DashboardActivity::class.java).tap(R.id.tabHistory)
        assertTrue(host.activity.findViewById<View>(R.id.layoutNoRides).isShown && !host.rides.isShown)
        // The menu button and then its delete entry both act on the first row, Red Scooty's ride.
        host.pickDay(1).tapFirstRide(R.id.btnMenu).tapFirstRide(R.id.btnDelete)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.positiveButton).performClick()
        host.run(2)
        assertEquals(1, host.rideCount())
        // Asked for R3, the backend answers with code USR003 instead of the ride, which the test
        // takes to mean the ride is gone.
        assertEquals("USR003", backend("GET", "user/ride/v1/R3").asJsonObject["code"].asString)
    }
}
