package app.ixralix.iot.ui.dashboard

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ixralix.iot.JobTest
import app.ixralix.iot.R
import org.junit.Assert.assertEquals
import org.junit.Test

class DashboardAlertsJobTest : JobTest() {
    @Test
    fun thePreviousDayWithAlarmsShowsItsAlarms() {
        signIn()
        val host = open(DashboardActivity::class.java).tap(R.id.tabAlert).tap(R.id.btn_prev_day)
        // the seed's latest alarm day before today (16 Dec 2026 here) holds one alarm
        assertEquals("Tue, 15 Dec 2026", host.activity.findViewById<TextView>(R.id.tv_date).text.toString())
        assertEquals(1, host.activity.findViewById<RecyclerView>(R.id.rv_alarms).adapter!!.itemCount)
    }
}
