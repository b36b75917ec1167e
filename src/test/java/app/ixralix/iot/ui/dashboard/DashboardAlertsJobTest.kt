/*
 * Checks the dashboard's alert tab against the account's three seeded alarms. Red Scooty has one
 * today, one falls on the day before, and Blue Swift has one. The day buttons change the date in
 * tv_date and refill rv_alarms. Choosing a tracker narrows that list. View all opens
 * AlertViewAllActivity for the chosen tracker, and lists every alarm when none is chosen.
 */
package app.ixralix.iot.ui.dashboard

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ixralix.iot.JobTest
import app.ixralix.iot.R
import app.ixralix.iot.StartHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.time.LocalDate
import java.time.format.DateTimeFormatter

class DashboardAlertsJobTest : JobTest() {
    @Test
    fun thePreviousDayWithAlarmsShowsItsAlarms() {
        signIn()
        val host = open(DashboardActivity::class.java).tap(R.id.tabAlert).tap(R.id.btn_prev_day)
        // the seed's newest alarm falls today; the day before holds one alarm
        assertEquals(LocalDate.now().minusDays(1).format(DateTimeFormatter.ofPattern("EEE, dd MMM yyyy")),
            host.activity.findViewById<TextView>(R.id.tv_date).text.toString())
        // itemCount counts the adapter's items, not the rows laid out on screen.
        assertEquals(1, host.activity.findViewById<RecyclerView>(R.id.rv_alarms).adapter!!.itemCount)
    }

    private fun StartHost.alarmCount(list: Int) = activity.findViewById<RecyclerView>(list).adapter!!.itemCount
    private fun StartHost.chooseFirstTracker() = apply {
        // getChildAt(0) is the first laid-out row of the tracker strip, which these tests expect
        // to be Blue Swift.
        activity.findViewById<RecyclerView>(R.id.rv_vehicles).getChildAt(0).findViewById<View>(R.id.container).performClick()
        run(2)
    }

    @Test
    fun viewAllForTheChosenTrackerListsItsAlarms() {
        signIn()
        val host = open(DashboardActivity::class.java).tap(R.id.tabAlert).chooseFirstTracker().tap(R.id.tv_view_all)
        assertEquals(AlertViewAllActivity::class.java, host.activity.javaClass)
        // Blue Swift's one alarm of the seed's three
        assertEquals(1, host.alarmCount(R.id.recyclerView))
        assertTrue(host.texts().containsAll(listOf("Tamper", "Blue Swift")))
    }

    @Test
    fun theChosenTrackerNarrowsTheDayWhichStopsAtTodayAndViewAllWithoutOneListsEveryAlarm() {
        signIn()
        val host = open(DashboardActivity::class.java).tap(R.id.tabAlert)
        val today = host.activity.findViewById<TextView>(R.id.tv_date).text.toString()
        // today's one alarm is Red Scooty's: Blue Swift has none
        assertEquals(1, host.alarmCount(R.id.rv_alarms))
        // Moving forward from today must leave the date on today.
        host.chooseFirstTracker().tap(R.id.btn_next_day)
        assertEquals(today, host.activity.findViewById<TextView>(R.id.tv_date).text.toString())
        // With Blue Swift chosen, today is empty, so the list has no items and the empty message
        // is shown.
        assertTrue(host.alarmCount(R.id.rv_alarms) == 0 && "No alerts on this day" in host.texts())
        // A second tap on the same tracker leaves none chosen, so view all lists all three alarms.
        host.chooseFirstTracker().tap(R.id.tv_view_all)
        assertEquals(3, host.alarmCount(R.id.recyclerView))
    }
}
