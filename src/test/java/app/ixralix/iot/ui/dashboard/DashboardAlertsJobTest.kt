package app.ixralix.iot.ui.dashboard

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ixralix.iot.JobTest
import app.ixralix.iot.R
import org.junit.Assert.assertEquals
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
        assertEquals(1, host.activity.findViewById<RecyclerView>(R.id.rv_alarms).adapter!!.itemCount)
    }
}
