// Stand-in for the listener of the app maker's own horizontal calendar (com.sfm.customcal, no
// published artifact): told when a day of the strip is selected.
package com.sfm.customcal.horizontalcalendar

import java.util.Calendar

abstract class CalendarDateListener {
    abstract fun onDateSelected(calendar: Calendar?, position: Int)
}
