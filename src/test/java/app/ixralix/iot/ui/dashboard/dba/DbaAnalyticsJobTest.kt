/*
 * Checks the analytics total for the time-taken filter. A signed-in user opens
 * DbaAnalyticsActivity for tracker D1 over a week with an empty device list, and the total field
 * must show the summed ride time as hours, minutes and seconds.
 */
package app.ixralix.iot.ui.dashboard.dba

import android.widget.TextView
import app.ixralix.iot.JobTest
import app.ixralix.iot.R
import app.ixralix.iot.model.commissiondevice.CommissionDeviceResponse
import org.junit.Assert.assertEquals
import org.junit.Test

class DbaAnalyticsJobTest : JobTest() {
    @Test
    fun theTotalTimeOnTheRoadIsShownInMinutes() {
        signIn()
        val host = open(DbaAnalyticsActivity::class.java) {
            // The 57 minutes come out with two-digit hours and seconds, so the total reads
            // 00hr:57min:00sec.
            putExtra("analytics_filter_type", "time_taken"); putExtra("device_uuid", "D1"); putExtra("duration", "week")
            putExtra("device_list", ArrayList<CommissionDeviceResponse>())
        }
        // Blue Swift's two rides: 32 + 25 minutes
        assertEquals("00hr:57min:00sec", host.activity.findViewById<TextView>(R.id.tvTotalValue).text.toString())
    }
}
