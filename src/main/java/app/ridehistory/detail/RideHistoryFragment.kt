/*
 * Shows the rides recorded on a chosen day or date range, for every vehicle or for one, and lets
 * the user open, delete or share a ride. onViewCreated builds the week strip, asks the view model
 * for the device list and subscribes to its results. onResume then sets today's from/to range and
 * installs the ride adapter, the paging scroll listeners and the date listener that starts ride
 * loads on a day pick. Each ride page is appended to allRides, given formatted times, duration and
 * speed, matched to its device for name, icon and tracking mode, and shown through selectVehicle.
 * Index 0 of commissionDevices is treated as all vehicles by every load and filter path, and
 * selectedVehicleIndex, vehicleFiltered, fromDate and toDate are shared by all of them. Month
 * ranges drive separate rides-date requests whose results mark days either on the week strip or on
 * a month calendar passed in through onItemAction.
 */
package app.ridehistory.detail

import app.base.BaseFragment
import app.account.viewmodel.IotViewModel
import app.ixralix.iot.databinding.FragmentHistoryBinding
import app.ixralix.iot.model.FromTo
import app.ixralix.iot.model.commissiondevice.CommissionCtx
import app.ixralix.iot.model.commissiondevice.CommissionDeviceResponse
import app.ixralix.iot.model.commissiondevice.RidesDate
import app.ixralix.iot.model.commissiondevice.Vehicle
import app.ixralix.iot.model.ridedetail.RideListResponse
import app.ixralix.iot.ui.adddevice.AddDeviceActivity
import app.ixralix.iot.ui.dashboard.DashboardActivity
import app.ixralix.iot.ui.dashboard.history.RideHistoryDetailActivity
import app.ixralix.iot.ui.subscription.SubscriptionActivity
import app.res.ColorRes
import app.res.DrawableRes
import app.res.ResourceIds
import app.res.StringRes
import app.ui.dialog.ConfirmationDialog
import app.ui.dialog.DialogViewModel
import app.ui.dialog.NewBaseConfirmationDialog
import app.util.AnalyticsTracker
import app.util.AppUtils
import app.util.DialogManager
import app.util.ShareHelper
import app.util.TrackerMapHelper
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import com.sfm.customcal.horizontalcalendar.CalendarDateListener
import com.applandeo.materialcalendarview.CalendarView
import com.bumptech.glide.Glide
import com.sfm.customcal.horizontalcalendar.HorizontalCalendar
import prefs.AppPreferences
import recycler.RideListScrollListener
import app.ixralix.home.VehicleSelectAdapter
import listener.ItemAction
import listener.ItemActionListener
import app.util.ViewUtils
import java.io.File
import java.text.DecimalFormat
import java.util.Calendar
import java.util.Date

class RideHistoryFragment : BaseFragment(), ItemActionListener {

        /**
         * Assigned only here, at construction; onResume and both month rides-date loads take the
         * current day from it, so it keeps the moment the fragment object was created.
         */
        private var currentCalendar: Calendar = Calendar.getInstance()
        /**
         * Bound in onViewCreated from the base class binding; every view access in this class goes
         * through it, so none may run before that.
         */
        lateinit var ui: FragmentHistoryBinding
        /**
         * The day highlighted on the week strip and handed to the date-picker dialog; changed by
         * strip taps and by selectDate after a filter pick.
         */
        private var selectedDate: Calendar = Calendar.getInstance()
        /**
         * Index into commissionDevices. 0 makes every load path call the all-vehicles requests;
         * any other value sends that device's uuid.
         */
        private var selectedVehicleIndex = 0
        private var weekCalendar: HorizontalCalendar? = null
        /**
         * While true, the week strip's date callback updates the range but issues no ride request,
         * because the FILTER_DATE_SELECTED branch has already sent one; selectDate sets it back to
         * false.
         */
        private var fromFilter = false
        /**
         * True after a single vehicle is chosen. Decides whether adapter positions index
         * vehicleRides or allRides for open, delete and share, and which branch refreshRideList
         * takes.
         */
        private var vehicleFiltered = false
        /**
         * Compared with each ride's trackerName to build vehicleRides, and saved to AppPreferences
         * so restoreVehicleFilter can find the device again by name.
         */
        var selectedVehicleName: String? = null
        /**
         * Lets the device-list observer set up the toolbar, trips header and no-device views on
         * its first result only; later device lists update commissionDevices without touching
         * those views.
         */
        var firstLoad = true
        /**
         * Rides of allRides whose trackerName equals selectedVehicleName, in the order found; a
         * ride already present is not added again.
         */
        var vehicleRides: MutableList<RideListResponse> = ArrayList()
        /**
         * Last rides-date result routed to the week strip; a null result becomes an empty
         * RidesDate.
         */
        lateinit var ridesDateList: RidesDate
        private val viewModel: IotViewModel by viewModels()
        /**
         * Devices from the latest device list. When there is more than one, a placeholder named
         * "All Vehicles" with an empty uuid sits at index 0, so the real devices start at 1.
         */
        var commissionDevices: MutableList<CommissionDeviceResponse> = ArrayList()
        /**
         * Every ride page received since the last clear, in arrival order. Its size is the offset
         * of fresh date requests, and each ride is decorated in place with display strings and
         * vehicle details.
         */
        var allRides: MutableList<RideListResponse> = ArrayList()
        /**
         * The most recent page delivered by the view model, replaced on each delivery;
         * refreshRideList appends it in the all-vehicles case and checks its size in both cases.
         */
        var dateRides: MutableList<RideListResponse> = ArrayList()
        /**
         * Days carrying ride markers on the week strip. After a filter-dialog pick it is made to
         * refer to ridesDateCalendars, the same list the month calendar highlights.
         */
        private var rideDates: MutableList<Calendar> = ArrayList()
        /**
         * End-of-day string produced by adjustDateString; it is parsed back to build toDate.
         */
        var rideDateFilter: String? = null
        /**
         * Keeps at most two fraction digits and drops trailing zeros: 3.456 prints as "3.46" and
         * 5.0 as "5".
         */
        val distanceFormat = DecimalFormat("#.##")
        /**
         * Minute-truncated end of the ride being decorated, taken from endTime or, when that is
         * null, from lastPositionTime.
         */
        lateinit var timeLast: Date
        /**
         * Set by onLoadMore and reported through isLoading so the scroll listener does not ask for
         * another page; the next adapter refresh removes the old footer before adding items, then
         * clears it.
         */
        private var loadingMore = false
        private var shareDeviceUuid = ""
        private var shareCategory = ""

        /**
         * ISO strings for the first and last day of the month last given to updateMonthRange; both
         * month rides-date requests send them.
         */
        private var monthStart = ""
        private var monthEnd = ""
        /**
         * Days with rides parsed for the month calendar. Results are appended here, and rideDates
         * may share this list after a filter pick.
         */
        private val ridesDateCalendars: MutableList<Calendar> = ArrayList()
        /**
         * Non-null only between a Month_Change action and the next rides-date result; while set,
         * that result highlights days on this view instead of marking the week strip.
         */
        private var monthCalendarView: CalendarView? = null
        /**
         * Position of the ride whose delete was tapped, read when the confirmation dialog answers;
         * it indexes vehicleRides or allRides depending on vehicleFiltered at that moment.
         */
        private var deletePosition = 0
        /**
         * Month and year of the last rides-date request; -1 forces the next updateMonthRange call
         * to send one even for the same month.
         */
        private var lastMonth = -1
        private var lastYear = -1
        /**
         * Open state of the vehicle dropdown; the arrow is rotated 180 degrees when open and 0
         * when closed.
         */
        var toolbarExpanded = false
        /**
         * Recreated and attached on every onResume, so rows added before that are not carried
         * over.
         */
        var rideAdapter: RideListAdapter? = null
        /**
         * Scoped to the activity rather than to this fragment; its dialogResponse carries the
         * dialog answers handled in observeViewModel, so it must be assigned before
         * observeViewModel runs.
         */
        private lateinit var dialogVM: DialogViewModel
        /**
         * Image file written by the last snapshot share; onResume deletes it when the fragment
         * comes back.
         */
        private var shareImageFile: File? = null

        /**
         * Puts ride rows into the adapter ahead of a footer. The filtered branch clears the
         * adapter and adds list; the unfiltered branch appends dateRides, the latest page, to what
         * is already shown, which is how paging grows the list. A footer left by a pending load is
         * removed first so only one remains, and when dateRides is empty only the footer is
         * removed.
         */
        private fun refreshRideList(list: List<RideListResponse>) {
            if (vehicleFiltered) {
                if (dateRides.size != 0) {
                    rideAdapter?.clearItems()
                    if (loadingMore) {
                        rideAdapter?.removeFooter()
                    }
                    rideAdapter?.addItems(list)
                    rideAdapter?.addFooter()
                    loadingMore = false
                } else {
                    rideAdapter?.removeFooter()
                }
            } else {
                if (dateRides.size != 0) {
                    if (loadingMore) {
                        rideAdapter?.removeFooter()
                    }
                    rideAdapter?.addItems(dateRides)
                    rideAdapter?.addFooter()
                    loadingMore = false
                } else {
                    rideAdapter?.removeFooter()
                }
            }
        }

        /**
         * Collapses the vehicle dropdown and opens RideHistoryDetailActivity with a Bundle of the
         * ride's display strings read from list at position; callers pass vehicleRides or allRides
         * to match what the adapter shows. The times, duration and speed in the Bundle are the
         * strings the ride observers filled in.
         */
        private fun openRideDetail(position: Int, list: List<RideListResponse>){
            AnalyticsTracker.getInstance()?.logEvent("RideHistory","RideHistoryViewTrip", "ViewTrip", "")
            toolbarExpanded = false
            ui.ivArrow.rotation = 0f
            ViewUtils.hide(ui.layputToolbarList)
            val bundle = Bundle()
            var distance = ""
            val ride = list.get(position).distance
            // A null distance, or one whose integer part is negative, is shown as "0 km";
            // otherwise the value is formatted, so 7.456 becomes "7.46 km".
            if (ride == null || ride.toInt() < 0){
                 distance = String.format("%s km", distanceFormat.format(0.0))
            }
            else{
                 distance = String.format("%s km", distanceFormat.format(list.get(position).distance))
            }
            bundle.putString("map_image",list.get(position).rideImage)
            bundle.putString("avgspeed",list.get(position).speed)
            bundle.putString("topspeed","${list.get(position).topSpeed} km/h")
            bundle.putString("distance", distance)
            bundle.putString("timetaken",list.get(position).timeTaken)
            bundle.putString("starttime", list.get(position).starttime)
            bundle.putString("starttimeinSec", list.get(position).starttimeinSec)
            bundle.putString("trackername", list.get(position).trackerName)
            bundle.putString("uuid", list.get(position).uuid)

            bundle.putString("trackericon", list.get(position).trackerIcon)
            bundle.putString("trackerCategory", list.get(position).iconCategory)

            // activity comes from the device's current state copied onto its rides. Only the
            // device's current ride, while driving or idling, sends "ongoing" as the end time and
            // omits endtimeinSec.
            if ((list.get(position).activity == "driving" || list.get(position).activity == "idling") &&
                list.get(position).currentRideUuid != null && list.get(position).currentRideUuid == list.get(position).uuid) {
                bundle.putString("endtime", "ongoing")
            } else {
                bundle.putString("endtime", list.get(position).endtime)
                bundle.putString("endtimeinSec", list.get(position).endtimeinSec)
            }
            bundle.putString("number", list.get(position).trackerNumber)
            bundle.putString("device_uuid", list.get(position).deviceUuid)
            bundle.putString("modelnumber", list.get(position).modelNo)
            bundle.putString("tracking_mode", list.get(position).trackingMode)

            navigateWithBundle(RideHistoryDetailActivity::class.java, bundle)
        }

        /**
         * Takes an ISO UTC string from the filter dialog, turns it into a Calendar, stores it as
         * selectedDate and moves the week strip selection there. fromFilter is cleared last so
         * later strip taps load rides again.
         */
        private fun selectDate(newDate: String){
            val time = AppUtils.parseUtcDate(newDate,"yyyy-MM-dd'T'HH:mm:ss.SSS'Z'","yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
            val calendar = AppUtils.toCalendar(time)
            selectedDate = calendar
            weekCalendar?.selectDate(calendar, false)
            fromFilter = false
        }

        private fun setupClickListeners() {

            // Toggles the vehicle dropdown; the arrow rotation follows toolbarExpanded.
            ui.cardToolbar.setOnClickListener {

                if (!toolbarExpanded) {
                    toolbarExpanded = true
                    ViewUtils.show(ui.layputToolbarList)
                    ui.ivArrow.rotation = 180f
                } else {
                    toolbarExpanded = false
                    ViewUtils.hide(ui.layputToolbarList)
                    ui.ivArrow.rotation = 0f
                }
            }

            ui.cardFilter.setOnClickListener {
                // Resetting the remembered month and year makes the next updateMonthRange call
                // request rides dates even for a month already loaded, so a freshly opened picker
                // can get its highlights.
                lastMonth = -1
                lastYear = -1
                AppUtils.disableTemporarily(ui.cardFilter)
                DialogManager.showDatePickerDialog(baseActivity, this,selectedDate,rideDates)
            }

            // Assumes the host is DashboardActivity; any other host makes this cast throw.
            ui.cardMenu.setOnClickListener {
                (baseActivity as DashboardActivity).openDrawer()
            }
            ui.btnAddDevice.setOnClickListener {
                navigateTo(AddDeviceActivity::class.java)
            }

        }

        /**
         * Registers every observer against viewLifecycleOwner, so they stop with the view. Ride
         * pages, devices, deletions, share links, dialog answers, rides dates and errors all
         * arrive here, and most of them hide the loading dialog first.
         */
        private fun observeViewModel() = with(viewModel) {

            // A page of rides for one device. The page becomes dateRides and is appended to
            // allRides; if it is non-empty, every ride in allRides, including those from earlier
            // pages, is decorated again, which repeats work but yields the same values.
            deviceFilteredRides.observe(viewLifecycleOwner) { list ->
                dismissLoadingDialog()
                    dateRides = list
                    allRides.addAll(list)

                    if (dateRides.size != 0) {

                        for (i in 0 until allRides.size) {
                            val startTime: String
                            val endTime: String
                            val startTimeWithTimezone: String
                            val endTimeWithTimezone: String
                            // Rides with no endTime use lastPositionTime as their end, so an
                            // ongoing ride shows its latest fix. If both end candidates are
                            // missing, or startTime is missing, the !! operators throw.
                            if (allRides.get(i).endTime != null) {
                                val time = allRides.get(i).endTime
                                // The "hh:mm aa" strings go to endtime and starttime, the
                                // "hh:mm:ss aa" ones to the *inSec fields; all come from the same
                                // UTC timestamp through AppUtils.formatUtcDate.
                                endTime = AppUtils.formatUtcDate(time!!, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "hh:mm aa")
                                endTimeWithTimezone =
                                    AppUtils.formatUtcDate(time, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "hh:mm:ss aa");
                            } else {
                                val lastPositionTime = allRides.get(i).lastPositionTime
                                endTime = AppUtils.formatUtcDate(
                                    lastPositionTime!!,
                                    "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                                    "hh:mm aa"
                                )
                                endTimeWithTimezone = AppUtils.formatUtcDate(
                                    lastPositionTime,
                                    "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                                    "hh:mm:ss aa"
                                )
                            }
                            startTime = AppUtils.formatUtcDate(
                                allRides.get(i).startTime!!,
                                "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                                "hh:mm aa"
                            )
                            startTimeWithTimezone = AppUtils.formatUtcDate(
                                allRides.get(i).startTime!!,
                                "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                                "hh:mm:ss aa"
                            )

                            allRides.get(i).starttimeinSec = startTimeWithTimezone
                            allRides.get(i).endtimeinSec = endTimeWithTimezone
                            allRides.get(i).starttime = startTime
                            allRides.get(i).endtime = endTime
                            // Start and end are both cut to whole minutes by formatting to the
                            // "HH:mm.000" pattern and parsing back, so seconds never enter the
                            // duration: a start at 10:00:59 and an end at 10:01:00 count as one
                            // minute.
                            val formateStartDate = AppUtils.formatUtcDate(
                                allRides.get(i).startTime!!,
                                "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                                "yyyy-MM-dd'T'HH:mm.000'Z'"
                            )
                            val distance = allRides.get(i).distance
                            if (allRides.get(i).endTime != null) {
                                timeLast = AppUtils.parseUtcDate(
                                    AppUtils.formatUtcDate(
                                        allRides.get(i).endTime!!,
                                        "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                                        "yyyy-MM-dd'T'HH:mm.000'Z'"
                                    ), "yyyy-MM-dd'T'HH:mm.000'Z'", "yyyy-MM-dd'T'HH:mm.000'Z'"
                                )
                            } else {
                                timeLast = AppUtils.parseUtcDate(
                                    AppUtils.formatUtcDate(
                                        allRides.get(i).lastPositionTime!!,
                                        "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                                        "yyyy-MM-dd'T'HH:mm.000'Z'"
                                    ), "yyyy-MM-dd'T'HH:mm.000'Z'", "yyyy-MM-dd'T'HH:mm.000'Z'"
                                )
                            }
                            val timeFirst = AppUtils.parseUtcDate(
                                formateStartDate,
                                "yyyy-MM-dd'T'HH:mm.000'Z'",
                                "yyyy-MM-dd'T'HH:mm.000'Z'"
                            )
                            // minutesBetween gives a Float number of minutes. Above 59 minutes,
                            // that value times 60, i.e. seconds, feeds getHours and getMinutes for
                            // the "hr min" text, and speed is distance with its fraction dropped,
                            // divided by minutes, times 60: 45.7 km over 90 minutes gives 45 / 90
                            // * 60 = 30, shown as "30 km/h".
                            val time = TrackerMapHelper.minutesBetween(timeFirst, timeLast)
                            if (time > 59.0f) {
                                val tim: Float = time * 60f
                                val timeHr = TrackerMapHelper.getHours(tim)
                                val min = TrackerMapHelper.getMinutes(tim)
                                allRides.get(i).timeTaken = "${timeHr} hr ${min} min"
                                val speed = distanceFormat.format(distance?.let { it.toInt() / time.toFloat() * 60f })
                                allRides.get(i).speed = "${speed} km/h"
                            } else if (time <= 59.0f) {
                                val timeFirsts: Int = (time.toInt() * 60)
                                if (timeFirsts == 0) {
                                    allRides.get(i).timeTaken = "0 min"
                                    allRides.get(i).speed = "0 km/h"
                                } else {
                                    allRides.get(i).timeTaken = "${time} min"
                                    val speed =
                                        distanceFormat.format(distance?.let { (it * 1000 / timeFirsts) * 3.6 })
                                    allRides.get(i).speed = "${speed} km/h"
                                }
                            } else {
                                // Reached only when time is NaN, since every other Float is either
                                // above 59 or not.
                                allRides.get(i).timeTaken = "0"
                                allRides.get(i).speed = "0"
                            }
                        }
                    }
                // Copies device details onto every loaded ride whose deviceUuid matches a device:
                // model number, vehicle name, registration, category, icon and the device's
                // current activity. currentRideUuid is set only on the ride the device reports as
                // current, which openRideDetail uses to send "ongoing". A trackingMode already on
                // the ride is kept; otherwise the device config's value is written as text.
                for (i in 0 until commissionDevices.size){
                    for (j in 0 until allRides.size) {
                        if (allRides.get(j).deviceUuid == commissionDevices.get(i).uuid) {
                            allRides.get(j).modelNo = commissionDevices.get(i).spec?.modelNo
                            val context = commissionDevices.get(i).commissionCtx
                            allRides.get(j).trackerName = context?.vehicle?.name
                            allRides.get(j).trackerNumber = context?.vehicle?.registrationNo
                            allRides.get(j).iconCategory = context?.vehicle?.category
                            allRides.get(j).trackerIcon = context?.vehicle?.icon
                            if (context?.state?.currentRideUuid != null && allRides.get(j).uuid == commissionDevices.get(
                                    i
                                ).commissionCtx?.state?.currentRideUuid
                            ) {
                                allRides.get(j).currentRideUuid =
                                    commissionDevices.get(i).commissionCtx?.state?.currentRideUuid
                            }
                            allRides.get(j).activity = context?.state?.activity
                            if (allRides.get(j).trackingMode == null) {
                                val config = commissionDevices.get(i).config
                                allRides.get(j).trackingMode = "${config?.trackingMode?.value}"
                            }
                        }
                    }
                }

                // Decoration has to finish before this call, because selectVehicle matches rides
                // by the trackerName set above. With no devices known yet, the rides stay stored
                // but nothing is shown.
                if (commissionDevices.size != 0) {
                        selectVehicle(selectedVehicleIndex)
                }
            }

            // Pages of the all-vehicles request, processed exactly as deviceFilteredRides above; a
            // change to either block has to be made in both to keep the two ride sources
            // consistent.
            rideList.observe(viewLifecycleOwner) {  list ->
                dismissLoadingDialog()
                    dateRides = list
                    allRides.addAll(list)

                    if (dateRides.size != 0) {

                        for (i in 0 until allRides.size) {
                            val startTime: String
                            val endTime: String
                            val startTimeWithTimezone: String
                            val endTimeWithTimezone: String
                            if (allRides.get(i).endTime != null) {
                                val time = allRides.get(i).endTime
                                endTime = AppUtils.formatUtcDate(time!!, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "hh:mm aa")
                                endTimeWithTimezone =
                                    AppUtils.formatUtcDate(time, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "hh:mm:ss aa");
                            } else {
                                val lastPositionTime = allRides.get(i).lastPositionTime
                                endTime = AppUtils.formatUtcDate(
                                    lastPositionTime!!,
                                    "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                                    "hh:mm aa"
                                )
                                endTimeWithTimezone = AppUtils.formatUtcDate(
                                    lastPositionTime,
                                    "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                                    "hh:mm:ss aa"
                                )
                            }
                            startTime = AppUtils.formatUtcDate(
                                allRides.get(i).startTime!!,
                                "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                                "hh:mm aa"
                            )
                            startTimeWithTimezone = AppUtils.formatUtcDate(
                                allRides.get(i).startTime!!,
                                "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                                "hh:mm:ss aa"
                            )

                            allRides.get(i).starttimeinSec = startTimeWithTimezone
                            allRides.get(i).endtimeinSec = endTimeWithTimezone
                            allRides.get(i).starttime = startTime
                            allRides.get(i).endtime = endTime
                            val formateStartDate = AppUtils.formatUtcDate(
                                allRides.get(i).startTime!!,
                                "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                                "yyyy-MM-dd'T'HH:mm.000'Z'"
                            )
                            val distance = allRides.get(i).distance
                            if (allRides.get(i).endTime != null) {
                                timeLast = AppUtils.parseUtcDate(
                                    AppUtils.formatUtcDate(
                                        allRides.get(i).endTime!!,
                                        "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                                        "yyyy-MM-dd'T'HH:mm.000'Z'"
                                    ), "yyyy-MM-dd'T'HH:mm.000'Z'", "yyyy-MM-dd'T'HH:mm.000'Z'"
                                )
                            } else {
                                timeLast = AppUtils.parseUtcDate(
                                    AppUtils.formatUtcDate(
                                        allRides.get(i).lastPositionTime!!,
                                        "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                                        "yyyy-MM-dd'T'HH:mm.000'Z'"
                                    ), "yyyy-MM-dd'T'HH:mm.000'Z'", "yyyy-MM-dd'T'HH:mm.000'Z'"
                                )
                            }
                            val timeFirst = AppUtils.parseUtcDate(
                                formateStartDate,
                                "yyyy-MM-dd'T'HH:mm.000'Z'",
                                "yyyy-MM-dd'T'HH:mm.000'Z'"
                            )
                            val time = TrackerMapHelper.minutesBetween(timeFirst, timeLast)
                            if (time > 59.0f) {
                                val tim: Float = time * 60f
                                val timeHr = TrackerMapHelper.getHours(tim)
                                val min = TrackerMapHelper.getMinutes(tim)
                                allRides.get(i).timeTaken = "${timeHr} hr ${min} min"
                                val speed = distanceFormat.format(distance?.let { it.toInt() / time.toFloat() * 60f })
                                allRides.get(i).speed = "${speed} km/h"
                            } else if (time <= 59.0f) {
                                val timeFirsts: Int = (time.toInt() * 60)
                                if (timeFirsts == 0) {
                                    allRides.get(i).timeTaken = "0 min"
                                    allRides.get(i).speed = "0 km/h"
                                } else {
                                    allRides.get(i).timeTaken = "${time} min"
                                    val speed =
                                        distanceFormat.format(distance?.let { (it * 1000 / timeFirsts) * 3.6 })
                                    allRides.get(i).speed = "${speed} km/h"
                                }
                            } else {
                                allRides.get(i).timeTaken = "0"
                                allRides.get(i).speed = "0"
                            }
                        }
                    }
                    for (i in 0 until commissionDevices.size){
                        for (j in 0 until allRides.size) {
                            if (allRides.get(j).deviceUuid == commissionDevices.get(i).uuid) {
                                allRides.get(j).modelNo = commissionDevices.get(i).spec?.modelNo
                                val context = commissionDevices.get(i).commissionCtx
                                allRides.get(j).trackerName = context?.vehicle?.name
                                allRides.get(j).trackerNumber = context?.vehicle?.registrationNo
                                allRides.get(j).iconCategory = context?.vehicle?.category
                                allRides.get(j).trackerIcon = context?.vehicle?.icon
                                if (context?.state?.currentRideUuid != null && allRides.get(j).uuid == commissionDevices.get(
                                        i
                                    ).commissionCtx?.state?.currentRideUuid
                                ) {
                                    allRides.get(j).currentRideUuid =
                                        commissionDevices.get(i).commissionCtx?.state?.currentRideUuid
                                }
                                allRides.get(j).activity = context?.state?.activity
                                if (allRides.get(j).trackingMode == null) {
                                    val config = commissionDevices.get(i).config
                                    allRides.get(j).trackingMode = "${config?.trackingMode?.value}"
                                }
                            }
                        }
                    }

                if (commissionDevices.size != 0) {
                        selectVehicle(selectedVehicleIndex)
                }
            }

            // Replaces commissionDevices with a copy of the new list. With more than one device, a
            // placeholder whose vehicle is named "All Vehicles" and whose uuid is empty is
            // inserted first: two devices become three entries, the real ones at 1 and 2. With
            // exactly one device there is no placeholder, and index 0 is that device.
            deviceList.observe(viewLifecycleOwner) { list ->
                dismissLoadingDialog()

                commissionDevices = ArrayList(list)
                if (commissionDevices.size > 1) {
                    val commissionDevice = CommissionDeviceResponse("", null, "", "", "", "", "", null, CommissionCtx(null, null,"", "", Vehicle("All Vehicles", "", "", "", "",""), "",null,""), null, "", "", "", "", false, "", "", "", null, null, null,null,"");
                    commissionDevices.add(0, commissionDevice)
                }
                // Only the first device list shapes the screen: one device hides the vehicle
                // toolbar since there is nothing to choose, several show it labelled with the
                // placeholder name, and none switches to the no-device layout with the add-device
                // button.
                if (firstLoad) {
                    firstLoad = false
                    if (commissionDevices.size == 1) {
                        ViewUtils.hide(ui.cardToolbar)
                        toolbarExpanded = false
                        ui.ivArrow.rotation = 0f
                        ViewUtils.hide(ui.layputToolbarList)
                        ViewUtils.hide(ui.tvNoDevice)
                        ViewUtils.show(ui.tvTrips)
                        ViewUtils.hide(ui.tvTrips2)
                        ViewUtils.hide(ui.btnAddDevice)
                    } else if (commissionDevices.size > 1) {
                        ViewUtils.show(ui.cardToolbar)
                        ViewUtils.hide(ui.tvNoDevice)
                        ViewUtils.hide(ui.btnAddDevice)
                        ViewUtils.show(ui.tvTrips)
                        ViewUtils.hide(ui.tvTrips2)
                        // commissionDevices[0] is the placeholder here, whose vehicle name is
                        // always set, so the !! holds.
                        selectedVehicleName = commissionDevices.get(0).commissionCtx?.vehicle?.name!!
                        setupVehicleList(selectedVehicleName!!)
                        ui.tvVehicleName.setText(selectedVehicleName)
                    } else if (commissionDevices.size == 0) {
                        toolbarExpanded = false
                        ui.ivArrow.rotation = 0f
                        ViewUtils.hide(ui.layputToolbarList)
                        ViewUtils.hide(ui.cardToolbar)
                        ViewUtils.hide(ui.cardFilter)
                        ViewUtils.hide(ui.weekCalendarr)
                        ViewUtils.hide(ui.layoutNoRides.root)
                        ViewUtils.hide(ui.rvTrips)
                        ui.layoutMain.setBackgroundColor(AppUtils.getColor2(ColorRes.noDeviceBackground))
                        ViewUtils.show(ui.tvNoDevice)
                        ViewUtils.hide(ui.tvDay)
                        ViewUtils.hide(ui.tvTrips)
                        ViewUtils.show(ui.tvTrips2)
                        ViewUtils.show(ui.btnAddDevice)
                    }
                }

            }

            // After a delete, every ride list and the adapter are emptied and the current range is
            // requested again from offset 0, for the selected device or for all vehicles.
            rideDelete.observe(viewLifecycleOwner) { deleteEvent ->
                dismissLoadingDialog()
                    vehicleRides.clear()
                    allRides.clear()
                    dateRides.clear()
                    rideAdapter?.clearItems()
                    if (selectedVehicleIndex != 0) {
                        loadDeviceRides("${commissionDevices[selectedVehicleIndex].uuid}", fromDate, toDate, 0)
                    } else {
                        loadAllRides(fromDate, toDate, 0)
                    }
            }

            // The returned url is handed to the share flow as plain text.
            deviceShareLink.observe(viewLifecycleOwner) { response ->

                dismissLoadingDialog()
                AppUtils.shareText(response.url,baseActivity)
            }

            // Answers from confirmation dialogs, matched by request type: "DeleteRide" is the type
            // given in the DELETE_ITEM_CLICK branch and "entitlement_limit_reached" the one set in
            // the errors observer below. Action 0 is the only answer acted on; for a delete it
            // removes the ride at deletePosition in whichever list is shown.
            dialogVM.dialogResponse.observe(viewLifecycleOwner) { dialogResponse ->
                if (dialogResponse.requestType.equals("DeleteRide")) {
                    if (dialogResponse.action == 0) {
                        if (vehicleFiltered) {
                            deleteRide(vehicleRides.get(deletePosition).uuid!!)
                        } else {
                            deleteRide(allRides.get(deletePosition).uuid!!)
                        }
                    }
                } else if (dialogResponse.requestType.equals("entitlement_limit_reached")) {
                    if (dialogResponse.action as Int == 0) {
                        navigateTo(SubscriptionActivity::class.java)
                    }
                }
            }

            // Month and device-month rides-date results share applyRidesDate, which decides
            // whether they go to the month calendar or the week strip.
            ridesDates.observe(viewLifecycleOwner) {
                applyRidesDate(it)
            }

            deviceRidesDates.observe(viewLifecycleOwner) {
                applyRidesDate(it)
            }

            // Two error codes open the entitlement dialog, with different message and action
            // texts, and its answer is handled by the dialogVM observer above; any other error
            // shows its first message as a toast.
            viewModel.errors.observe(viewLifecycleOwner) { errors ->
                dismissLoadingDialog()
                if (errors.code.equals("USEE001")){
                    val dialog = ConfirmationDialog()
                    dialog.configure(getString(StringRes.entitlementTitle), getString(StringRes.entitlementMessage),getString(StringRes.dialogCancel),getString(StringRes.entitlementAction),"HistoryFragment", "entitlement_limit_reached",null)
                    dialog.show(childFragmentManager, "entitlement_limit_reached")
                }
                else if (errors.code.equals("USEE002")){
                    val dialog = ConfirmationDialog()
                    dialog.configure(getString(StringRes.entitlementTitle), getString(StringRes.entitlementMessageAlt),getString(StringRes.dialogCancel),getString(StringRes.entitlementActionAlt),"HistoryFragment", "entitlement_limit_reached",null)
                    dialog.show(childFragmentManager, "entitlement_limit_reached")
                }
                else{
                    AppUtils.showToast(errors.message?.get(0))
                }
            }
        }

        /**
         * Reapplies the vehicle choice saved in AppPreferences. The value "selected_vehicle" is
         * what the select methods save for all vehicles; any other value is a vehicle name looked
         * up in commissionDevices, where the last matching entry wins and selectedVehicleIndex
         * keeps its old value if none matches. Does nothing until the device list has arrived.
         */
        private fun restoreVehicleFilter() {
            if (commissionDevices.size != 0) {
                if (AppPreferences.selectedVehicle != "selected_vehicle") {
                    selectedVehicleName = AppPreferences.selectedVehicle
                    for (i in 0 until commissionDevices.size) {
                        if (selectedVehicleName.equals(commissionDevices.get(i).commissionCtx?.vehicle?.name)
                        ) {
                            selectedVehicleIndex = i
                        }
                    }
                    setupVehicleList(selectedVehicleName!!)
                    selectVehicle(selectedVehicleIndex)
                } else {
                    // selectVehicle(0) shows allRides before the name label and vehicle list are
                    // refreshed.
                    selectVehicle(0)
                    selectedVehicleName = "All Vehicles"
                    ui.tvVehicleName.setText(selectedVehicleName)
                    setupVehicleList(selectedVehicleName!!)
                }
            }
        }

        /**
         * Fills the share string resource with the stored user's name and the given tracker name.
         */
        private fun buildShareText(trackerName: String): String {
            val user = AppPreferences.user
            return getString(StringRes.shareRideText, user?.name,trackerName)
        }

        /**
         * Marks rideDates on the week strip only once its adapter exists and there is at least one
         * date; weekCalendar and its calendarView must already be built, or the !! operators
         * throw.
         */
        private fun refreshCalendarMarkers() {

            if (weekCalendar!!.calendarView!!.adapter != null && rideDates.size > 0) {
                weekCalendar!!.markRideDates(weekCalendar!!.calendarView!!.adapter!!, rideDates)
            }
        }

        /**
         * Builds a fresh vehicle dropdown on each call from the current commissionDevices with
         * name highlighted; this fragment is its listener, and the VehicleItemClickToolbar branch
         * of onItemAction uses the position it receives as an index into commissionDevices.
         */
        private fun setupVehicleList(name: String) {

            val adapter = VehicleSelectAdapter(baseActivity)
            ui.rvVehicles.setHasFixedSize(true)
            ui.rvVehicles.adapter = adapter
            adapter.updateData(commissionDevices, name)
            adapter.setListener(this)
        }

        /**
         * Works out the first and last day of the given day's month on a copy, so the caller's
         * Calendar is untouched, and requests rides dates for that range only when month or year
         * differ from the last request. Any day of a 30-day month yields day 1 and day 30;
         * getActualMaximum also handles shorter and leap-year months. A null calendar throws.
         */
        private fun updateMonthRange(calendar: Calendar?) {

            val newCalendar = Calendar.getInstance()
            newCalendar.time = calendar?.time!!
            val mon = calendar!!.get(Calendar.MONTH)
            val year = calendar!!.get(Calendar.YEAR)
            if (mon != lastMonth || year != lastYear) {
                lastMonth = mon
                lastYear = year

                newCalendar.set(Calendar.DAY_OF_MONTH, 1)
                val monthStartValue = newCalendar.time

                newCalendar.set(
                    Calendar.DAY_OF_MONTH,
                    newCalendar.getActualMaximum(Calendar.DAY_OF_MONTH)
                )
                val monthEndValue = newCalendar.time

                this.monthStart = AppUtils.formatIsoDate(monthStartValue).toString()
                this.monthEnd = AppUtils.formatIsoDate(monthEndValue).toString()

                // The selected device's rides dates, or those of all vehicles when index 0 is
                // selected.
                if (selectedVehicleIndex != 0) {
                    loadMonthRidesForDevice("${commissionDevices[selectedVehicleIndex].uuid}")
                } else {
                    loadMonthRides()
                }

            }
        }

        /**
         * Handles a tap on the week strip: moves the selection, may request the month's rides
         * dates, empties every ride list and the adapter, and sets the header to the weekday name,
         * a bar, and the day as two-digit day, short month and two-digit year. The range runs from
         * the day as formatIsoDate renders it to that day at 23:59:59 via adjustDateString, and
         * the request starts at offset allRides.size, which is 0 after the clear.
         */
        private fun setupCalendarListener() {
            weekCalendar?.setCalendarListener(object : CalendarDateListener() {
                override fun onDateSelected(calendar: Calendar?, position: Int) {
                    weekCalendar?.selectDate(calendar, false)
                    updateMonthRange(calendar)
                    vehicleRides.clear()
                    allRides.clear()
                    dateRides.clear()
                    rideAdapter?.clearItems()

                    selectedDate = weekCalendar?.getDateAt(position)!!

                    ui.tvDay.setText(
                        AppUtils.formatDate(selectedDate.time, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "EEEE").toString() + " | " + AppUtils.formatDate(selectedDate.time, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "dd MMM yy").toString())

                    val datConfirm = AppUtils.formatDate(selectedDate.time, "EEE MMM dd HH:mm:ss zzzzzz yyyy", "yyyy-MM-dd'T'HH:mm:ss.000'Z'")
                    val from = AppUtils.formatIsoDate(selectedDate.time)
                    rideDateFilter = adjustDateString(datConfirm)
                    val to =  AppUtils.formatIsoDate(AppUtils.parseLocalDate(rideDateFilter,  "yyyy-MM-dd'T'HH:mm:ss.000'Z'","yyyy-MM-dd'T'HH:mm:ss.000'Z'"))
                    fromDate = from!!
                    toDate = to!!
                    // Skipped while fromFilter is set, because a filter-dialog pick has already
                    // requested this range.
                    if (!fromFilter) {
                        if (selectedVehicleIndex != 0) {
                            loadDeviceRides("${commissionDevices[selectedVehicleIndex].uuid}", fromDate, toDate, allRides.size)
                        } else {
                            loadAllRides(fromDate, toDate, allRides.size)
                        }
                    }

                }
            })
        }

        /**
         * Routes a rides-date result. If a month calendar is waiting, parseable dates are appended
         * to ridesDateCalendars and highlighted there, then monthCalendarView is cleared so the
         * next result goes to the week strip. Otherwise rideDates is rebuilt from the result and
         * marked, and an empty or null result only redraws the strip's adapter. Entries
         * AppUtils.parseCalendar cannot parse are skipped on both paths.
         */
        private fun applyRidesDate(data: RidesDate?) {
            dismissLoadingDialog()

            if (monthCalendarView != null) {
                if (data != null && data.ridesDate != null && data.ridesDate.isNotEmpty()) {
                    for (temp  in data.ridesDate) {
                        val tempCal: Calendar? = AppUtils.parseCalendar(temp)
                        if (tempCal != null) {
                            ridesDateCalendars.add(tempCal)
                        }

                    }
                    monthCalendarView?.setHighlightedDays(ridesDateCalendars)
                }
                monthCalendarView = null
            }
            else{
                rideDates.clear()
                ridesDateList = data ?: RidesDate(emptyList())
                if (ridesDateList.ridesDate.isNotEmpty()) {
                    for (temp  in ridesDateList.ridesDate) {
                        val tempCal: Calendar? = AppUtils.parseCalendar(temp)
                        if (tempCal != null) {
                            rideDates.add(tempCal)
                        }

                    }
                    refreshCalendarMarkers()
                } else {
                    weekCalendar?.calendarView?.adapter?.notifyDataSetChanged()
                }
            }
        }

        /**
         * Builds the week strip with seven visible days, spanning twelve months back up to today
         * with today as the default, then requests the device list, which the deviceList observer
         * needs before any rides can be shown per vehicle.
         */
        private fun setupCalendar() {

            val currentCal = Calendar.getInstance()
            val oneYearBackCal = Calendar.getInstance()
            oneYearBackCal.add(Calendar.MONTH, -12)


            weekCalendar = HorizontalCalendar.Builder(ui.root,
                ResourceIds.weekCalendarr
            )
                .setRange(oneYearBackCal, currentCal)
                .setVisibleDays(7)
                .configure()
                .setMonthFormat("MMM")
                .setDayFormat("dd")
                .setWeekdayFormat("EEE")
                .showMonth(true)
                .showWeekday(true)
                .setTextColors(Color.LTGRAY, Color.BLACK)
                .setDayTextColors(Color.LTGRAY, Color.BLACK)
                .setSelectorColor(Color.parseColor("#EE722E"))
                .end()
                .setDefaultDate(currentCal)
                .build()

            loadVehicleList()
        }

        private fun openFragment(fragment: Fragment) {
            val transaction: FragmentTransaction = baseActivity.getSupportFragmentManager().beginTransaction()
            transaction.replace(
                ResourceIds.fragmentContainer,
                fragment, "RideHistoryDetailFragment"
            )
            transaction.addToBackStack("RideHistoryDetailFragment")
            transaction.commit()
        }

        // Sets the time part of an ISO date string to 23:59:59
        fun adjustDateString(datConfirm: String): String {
            // Positions 11 to 18 of a "yyyy-MM-dd'T'HH:mm:ss" string hold the hour, minutes and
            // seconds, with colons at 13 and 16; each step replaces one digit, so
            // "...T08:15:30.000Z" becomes "...T23:59:59.000Z". Input shorter than 19 characters
            // throws.
            var result = datConfirm.substring(0, 11) + "2" + datConfirm.substring(12)
            result = result.substring(0, 12) + "3" + result.substring(13)
            result = result.substring(0, 14) + "5" + result.substring(15)
            result = result.substring(0, 15) + "9" + result.substring(16)
            result = result.substring(0, 17) + "5" + result.substring(18)
            result = result.substring(0, 18) + "9" + result.substring(19)

            return result
        }

        /**
         * Requests rides dates for one device between monthStart and monthEnd. The zone id sent is
         * the number of seconds TrackerMapHelper.getElapsedSeconds reports between two renderings
         * of currentCalendar, one through AppUtils.formatDate and one through formatIsoDate, as
         * text. Nothing is requested when AppUtils reports no network.
         */
        private fun loadMonthRidesForDevice(uuid: String) {
            if (AppUtils.isNetworkAvailable(true)) {
                val datConfirm = AppUtils.formatDate(currentCalendar.time, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
                val from = AppUtils.formatIsoDate(currentCalendar.time)

                val secs = TrackerMapHelper.getElapsedSeconds(datConfirm, from.toString())
                val zoneId = "${secs}"

                viewModel.fetchDeviceRidesDateList(uuid, zoneId, monthStart, monthEnd)
            }

        }

        /**
         * Same zone id and month range as loadMonthRidesForDevice, for all vehicles.
         */
        private fun loadMonthRides() {
            if (AppUtils.isNetworkAvailable(true)) {
                val datConfirm = AppUtils.formatDate(currentCalendar.time, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
                val from = AppUtils.formatIsoDate(currentCalendar.time)

                val secs = TrackerMapHelper.getElapsedSeconds(datConfirm, from.toString())
                val zoneId = "${secs}"

                viewModel.fetchRidesDateList( zoneId, monthStart, monthEnd)
            }
        }

        /**
         * Shows the rides of commissionDevices[index] or, for 0, all rides, collapsing the
         * dropdown and saving the choice (the vehicle name, or "selected_vehicle" for all).
         * vehicleRides is extended rather than cleared, with contains keeping out repeats, and
         * rows reach the adapter through refreshRideList. With nothing to show, the empty-state
         * layout replaces the list and the day label.
         */
        private fun selectVehicle(index: Int) {
            if (index != 0) {
                vehicleFiltered = true
                toolbarExpanded = false
                ui.ivArrow.rotation = 0f
                ViewUtils.hide(ui.layputToolbarList)
                selectedVehicleName = commissionDevices.get(index).commissionCtx?.vehicle?.name!!
                ui.tvVehicleName.setText(selectedVehicleName)
                AppPreferences.saveSelectedVehicle("${selectedVehicleName}")
                for (i in 0 until allRides.size) {
                    if (selectedVehicleName == allRides.get(i).trackerName) {
                        if (!vehicleRides.contains(allRides.get(i))) {
                            vehicleRides.add(allRides.get(i))
                        }
                    }
                }
                if (vehicleRides.size == 0) {
                    ViewUtils.hide(ui.rvTrips)
                    ViewUtils.show(ui.layoutNoRides.root)
                    ViewUtils.hide(ui.tvDay)
                } else {
                    ViewUtils.show(ui.tvDay)
                    ViewUtils.show(ui.rvTrips)
                    ViewUtils.hide(ui.layoutNoRides.root)
                    refreshRideList(vehicleRides)
                }

            } else {
                vehicleFiltered = false
                toolbarExpanded = false
                ui.ivArrow.rotation = 0f
                ViewUtils.hide(ui.layputToolbarList)

                ui.tvVehicleName.setText("All Vehicles")
                AppPreferences.saveSelectedVehicle("selected_vehicle") ;

                if (allRides.size == 0) {
                    ViewUtils.hide(ui.rvTrips)
                    ViewUtils.show(ui.layoutNoRides.root)
                    ViewUtils.hide(ui.tvDay)
                } else {
                    ViewUtils.show(ui.tvDay)
                    ViewUtils.show(ui.rvTrips)
                    ViewUtils.hide(ui.layoutNoRides.root)
                    refreshRideList(allRides)
                }

            }
        }

        /**
         * Same selection and saving as selectVehicle, but the adapter is always cleared and
         * refilled with the whole chosen list instead of going through refreshRideList. Used for
         * picks from the vehicle dropdown, where allRides already holds the loaded range.
         */
        private fun applyVehicleFilter(index: Int) {
            if (index != 0) {
                vehicleFiltered = true
                toolbarExpanded = false
                ui.ivArrow.rotation = 0f
                ViewUtils.hide(ui.layputToolbarList)

                selectedVehicleName = commissionDevices.get(index).commissionCtx?.vehicle?.name!!
                ui.tvVehicleName.setText(selectedVehicleName)
                AppPreferences.saveSelectedVehicle("${selectedVehicleName}")
                for (i in 0 until allRides.size) {
                    if (selectedVehicleName == allRides.get(i).trackerName) {
                        if (!vehicleRides.contains(allRides.get(i))) {
                            vehicleRides.add(allRides.get(i))
                        }
                    }
                }
                if (vehicleRides.size == 0) {
                    ViewUtils.hide(ui.rvTrips)
                    ViewUtils.show(ui.layoutNoRides.root)
                    ViewUtils.hide(ui.tvDay)
                } else {
                    ViewUtils.show(ui.tvDay)
                    ViewUtils.show(ui.rvTrips)
                    ViewUtils.hide(ui.layoutNoRides.root)
                    if (vehicleRides.size != 0) {
                        rideAdapter?.clearItems()
                        if (loadingMore) {
                            rideAdapter?.removeFooter()
                        }
                        rideAdapter?.addItems(vehicleRides)
                        rideAdapter?.addFooter()
                        loadingMore = false
                    } else {
                        rideAdapter?.removeFooter()
                    }
                }

            } else {
                vehicleFiltered = false
                toolbarExpanded = false
                ui.ivArrow.rotation = 0f
                ViewUtils.hide(ui.layputToolbarList)

                ui.tvVehicleName.setText("All Vehicles")
                AppPreferences.saveSelectedVehicle("selected_vehicle") ;

                if (allRides.size == 0) {
                    ViewUtils.hide(ui.rvTrips)
                    ViewUtils.show(ui.layoutNoRides.root)
                    ViewUtils.hide(ui.tvDay)
                } else {
                    ViewUtils.show(ui.tvDay)
                    ViewUtils.show(ui.rvTrips)
                    ViewUtils.hide(ui.layoutNoRides.root)
                    if (allRides.size != 0) {
                        rideAdapter?.clearItems()
                        if (loadingMore) {
                            rideAdapter?.removeFooter()
                        }
                        rideAdapter?.addItems(allRides)
                        rideAdapter?.addFooter()
                        loadingMore = false
                    } else {
                        rideAdapter?.removeFooter()
                    }
                }

            }
        }

        /**
         * Requests a page of one device's rides between fromDate and toDate, skipping the first
         * offset rides; the page arrives through deviceFilteredRides.
         */
        private fun loadDeviceRides(deviceUuid: String, fromDate: String, toDate: String, offset: Int) {
            if (AppUtils.isNetworkAvailable(true)) {

                viewModel.fetchDeviceFilteredRides(
                    deviceUuid, fromDate, toDate, offset, 3
                )
            }
        }

        /**
         * All-vehicles version of loadDeviceRides; pages arrive through rideList.
         */
        private fun loadAllRides(fromDate: String, toDate: String, offset: Int) {

            if (AppUtils.isNetworkAvailable(true)) {
                viewModel.fetchFilteredRides(fromDate, toDate, offset, 3)
            }
        }

        /**
         * The outcome arrives through rideDelete, which reloads the current range.
         */
        private fun deleteRide(rideUuid: String) {
            if (AppUtils.isNetworkAvailable(true)) {
                viewModel.deleteRide(rideUuid)
            }
        }

        /**
         * The link arrives through deviceShareLink and is shared as text.
         */
        private fun shareRide(rideUuid: String) {
            if (AppUtils.isNetworkAvailable(true)) {
                viewModel.fetchRideShareLink(rideUuid)
            }
        }

        /**
         * The result is handled by the deviceList observer.
         */
        private fun loadVehicleList() {
            if (AppUtils.isNetworkAvailable(true)) {
                viewModel.fetchListOfDevices()
            }
        }

        /**
         * Skipped when the fragment is not added to an activity, so it can be called from outside
         * at any time.
         */
        fun reloadVehicleList() {
            if (isAdded) {
                loadVehicleList()
            }
        }

        fun onTabSelected() = reloadVehicleList()

        /**
         * Bounds of the current ride request, reused by paging and by the reload after a delete
         * until a date pick or onResume replaces them.
         */
        private var fromDate: String = ""
        private var toDate: String = ""

        /**
         * On each return, deletes the last share image, reapplies the saved vehicle, sets the
         * range to today from currentCalendar, and rebuilds the ride adapter, scroll listeners and
         * date listener. The day's start comes from buildDate at 00:00 and its end from
         * adjustDateString; month - 1 turns the 1-based "MM" text into a zero-based month.
         */
        override fun onResume() {
            super.onResume()
            if (shareImageFile != null) {
                shareImageFile!!.delete()
            }
            restoreVehicleFilter()
            val year = AppUtils.formatDate(currentCalendar.time, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'","yyyy").toString().toInt()
            val month = AppUtils.formatDate(currentCalendar.time, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'","MM").toString().toInt()
            val day = AppUtils.formatDate(currentCalendar.time, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'","dd").toString().toInt()
            val time = DialogManager.buildDate(year, month - 1, day, 0, 0)
            val wrongDate = AppUtils.formatDate(time, "EEE MMM dd HH:mm:ss zzzzzz yyyy", "yyyy-MM-dd'T'HH:mm:ss.000'Z'")
            val from = AppUtils.formatIsoDate(time!!)
            rideDateFilter = adjustDateString(wrongDate)
            val to =  AppUtils.formatIsoDate(AppUtils.parseLocalDate(rideDateFilter,  "yyyy-MM-dd'T'HH:mm:ss.000'Z'","yyyy-MM-dd'T'HH:mm:ss.000'Z'"))
            fromDate = from.toString()
            toDate = to.toString()

            // A new adapter each time means earlier rows are not shown again until rides are
            // delivered again.
            rideAdapter = RideListAdapter(baseActivity)
            ui.rvTrips.setHasFixedSize(true)
            ui.rvTrips.adapter = rideAdapter
            rideAdapter?.setListener(this)
            // Old scroll listeners are removed first so repeated resumes do not stack page
            // requests. Both branches install the same listener: onLoadMore sets loadingMore and
            // asks for the next page of the current range, using rideList.size as the offset.
            ui.rvTrips.clearOnScrollListeners()
            if (vehicleFiltered) {
               ui.rvTrips.addOnScrollListener(object : RideListScrollListener(allRides, vehicleRides) {
                    override fun isLoading(): Boolean {

                        return loadingMore
                    }

                    override fun onLoadMore() {
                        loadingMore = true
                        if (selectedVehicleIndex != 0) {
                            loadDeviceRides("${commissionDevices[selectedVehicleIndex].uuid}", fromDate, toDate, rideList.size)
                        } else {
                            loadAllRides(fromDate, toDate, rideList.size)
                        }
                    }
                })
            } else {
                ui.rvTrips.addOnScrollListener(object : RideListScrollListener(allRides,vehicleRides) {
                    override fun isLoading(): Boolean {

                        return loadingMore
                    }

                    override fun onLoadMore() {
                        loadingMore = true
                        if (selectedVehicleIndex != 0) {
                            loadDeviceRides("${commissionDevices.get(selectedVehicleIndex).uuid}", fromDate, toDate, rideList.size)
                        } else {
                            loadAllRides(fromDate, toDate, rideList.size)
                        }
                    }

                })
            }

            // The date listener is attached once the range and adapter are ready, then the strip
            // is refreshed.
            setupCalendarListener()
            weekCalendar?.refresh(true)

        }

        /**
         * Order matters: ui must be bound before setupCalendar builds the strip on ui.root, and
         * dialogVM must be set before observeViewModel observes it. The device list is requested
         * inside setupCalendar before the observers exist; LiveData hands a newly registered
         * observer its latest value, so an early result is still delivered.
         */
        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)

            ui = binding as FragmentHistoryBinding
            dialogVM =
                ViewModelProvider(baseActivity).get(DialogViewModel::class.java)
            setupCalendar()
            setupClickListeners()
            observeViewModel()
        }

        /**
         * Inflated without attaching to container; onViewCreated casts the base class's binding
         * back to FragmentHistoryBinding.
         */
        override fun createBinding(
            inflater: LayoutInflater,
            container: ViewGroup?
        ): ViewBinding = FragmentHistoryBinding.inflate(inflater, container, false)

        /**
         * Single entry point for ride rows, the vehicle dropdown and date-picker results, told
         * apart by type. pos indexes the list the sender holds: the shown ride list for ride
         * actions, commissionDevices for vehicle picks, and for date picks 0 means a single day
         * and any other value a range.
         */
        override fun onItemAction(
            pos: Int,
            data: Any?,
            type: ItemAction,
            view: View
        ) {
            when (type) {

                ItemAction.RIDE_LIST_CLICK -> {
                    if (vehicleFiltered) {
                        openRideDetail(pos, vehicleRides)
                    } else {
                        openRideDetail(pos, allRides)
                    }
                }
                // Clears the vehicle list and page but keeps allRides, so the new filter works on
                // rides already loaded for the current range; month rides dates are requested for
                // the new choice before the list is redrawn.
                ItemAction.VehicleItemClickToolbar -> {

                    vehicleRides.clear()
                    dateRides.clear()
                    rideAdapter?.clearItems()
                    toolbarExpanded = false

                    selectedVehicleIndex = pos
                    if (pos != 0) {
                        loadMonthRidesForDevice("${commissionDevices[pos].uuid}") ;applyVehicleFilter(pos)
                    } else {
                        loadMonthRides() ;applyVehicleFilter(pos)
                    }
                }
                // A date or range from the picker. monthCalendarView is dropped so later
                // rides-date results go to the week strip, and rideDates now shares the month
                // highlight list. All ride lists are emptied, so the requests below start at
                // offset 0.
                ItemAction.FILTER_DATE_SELECTED -> {
                    monthCalendarView = null
                    rideDates = ridesDateCalendars

                    vehicleRides.clear()
                    allRides.clear()
                    dateRides.clear()
                    rideAdapter?.clearItems()
                    // fromFilter is set before selectDate moves the strip, so a date callback
                    // raised by that move sends no second request; selectDate clears it again.
                    fromFilter = true
                    // pos 0 carries one day as a String, spanning that day up to 23:59:59; any
                    // other pos carries a FromTo whose two ends are used as given.
                    if (pos == 0) {
                        val selected = data as String
                        val time = AppUtils.parseLocalDate(selected,"yyyy-MM-dd'T'HH:mm:ss.000'Z'","yyyy-MM-dd'T'HH:mm:ss.000'Z'")
                        val datConfirm = AppUtils.formatUtcDate(selected,"yyyy-MM-dd'T'HH:mm:ss.000'Z'","yyyy-MM-dd'T'HH:mm:ss.000'Z'")
                        val from = AppUtils.formatIsoDate(time)
                        rideDateFilter = adjustDateString(datConfirm)
                        val to =  AppUtils.formatIsoDate(AppUtils.parseLocalDate(rideDateFilter,  "yyyy-MM-dd'T'HH:mm:ss.000'Z'","yyyy-MM-dd'T'HH:mm:ss.000'Z'"))
                        fromDate = from!!
                        toDate = to!!
                        if (selectedVehicleIndex != 0) {
                            loadDeviceRides("${commissionDevices[selectedVehicleIndex].uuid}", fromDate, toDate, allRides.size)
                        } else {
                            loadAllRides(fromDate, toDate, allRides.size)
                        }
                        selectDate(selected)
                    } else {
                        val time =  data as FromTo
                        val fromParsed = AppUtils.formatIsoDate(AppUtils.parseLocalDate(time.from,  "yyyy-MM-dd'T'HH:mm:ss.000'Z'","yyyy-MM-dd'T'HH:mm:ss.000'Z'"))
                        val toParsed =  AppUtils.formatIsoDate(AppUtils.parseLocalDate(time.to,  "yyyy-MM-dd'T'HH:mm:ss.000'Z'","yyyy-MM-dd'T'HH:mm:ss.000'Z'"))
                        fromDate = fromParsed!!
                        toDate = toParsed!!
                        if (selectedVehicleIndex != 0) {
                            loadDeviceRides("${commissionDevices[selectedVehicleIndex].uuid}", fromDate, toDate, allRides.size)
                        } else {
                            loadAllRides(fromDate, toDate, allRides.size)
                        }
                        // The strip moves to the first day of the range.
                        selectDate(time.from!!)
                    }
                    // Redraws markers from rideDates, which now refers to ridesDateCalendars.
                    refreshCalendarMarkers()
                }
            // Only remembers the row; the ride is deleted when the dialog's "DeleteRide" answer
            // reaches the dialogVM observer.
            ItemAction.DELETE_ITEM_CLICK -> {
                deletePosition = pos
                val dialog = NewBaseConfirmationDialog()
                dialog.setContent(getString(StringRes.deleteRideTitle),getString(StringRes.dialogCancel),getString(StringRes.deleteAction),"DeleteRide")
                dialog.show(childFragmentManager, "DeleteRideSuccess")
            }
                // The link is requested for the row's ride in the shown list; the result comes
                // back through deviceShareLink.
                ItemAction.RIDE_SHARE_LINK -> {
                    if (vehicleFiltered) {
                        shareDeviceUuid = "${vehicleRides.get(pos).deviceUuid}"
                        shareCategory = "${vehicleRides.get(pos).iconCategory}"
                        shareRide("${vehicleRides.get(pos).uuid}")
                    } else {
                        shareDeviceUuid = "${allRides.get(pos).deviceUuid}"
                        shareCategory = "${allRides.get(pos).iconCategory}"
                        shareRide("${allRides.get(pos).uuid}")
                    }
                }
                // Fills the share layout from the row and shares a picture of it. Rides with
                // tracking mode "saver" show only the time; others show average and top speed,
                // distance and time. Distance follows the same rule as openRideDetail: null, or a
                // negative integer part, shows "0 km".
                ItemAction.RIDE_SHARE_SNAP -> {
                    var trackingMode = ""
                    var category = ""
                    var trackerIcon = ""
                    var trackerName = ""
                    var imageUrl = ""
                    var speed = ""
                    var topSpeed = ""
                    var timeTaken = ""
                    var startTime = ""
                    var endTime = ""
                    val distanceValue: String
                    if (vehicleFiltered) {
                      trackingMode =  "${vehicleRides.get(pos).trackingMode}"
                      category =   "${vehicleRides.get(pos).iconCategory}"
                      trackerIcon = vehicleRides.get(pos).trackerIcon ?: ""
                      trackerName = "${vehicleRides.get(pos).trackerName}"
                      imageUrl = "${vehicleRides.get(pos).rideImage}"
                        speed =  "${vehicleRides.get(pos).speed}"
                      topSpeed =  "${vehicleRides.get(pos).topSpeed} km/h"
                     timeTaken =  "${vehicleRides.get(pos).timeTaken}"
                    startTime =   "${vehicleRides.get(pos).starttime}"
                    endTime = "${vehicleRides.get(pos).endtime}"
                        val distanceOne = vehicleRides.get(pos).distance
                        distanceValue = if (distanceOne == null || distanceOne.toInt() < 0) {
                            String.format("%s km", distanceFormat.format(0.0))
                        } else {
                            String.format("%s km", distanceFormat.format(vehicleRides.get(pos).distance))
                        }
                        if (trackingMode == "saver") {
                        ViewUtils.hide(ui.layoutRideShare.layoutBottom)
                        ViewUtils.show(ui.layoutRideShare.layoutBottomSaver)
                        ui.layoutRideShare.tvSaverTime.text = timeTaken
                        } else {
                            ViewUtils.show(ui.layoutRideShare.layoutBottom)
                            ViewUtils.hide(ui.layoutRideShare.layoutBottomSaver)
                            ui.layoutRideShare.tvAvgSpeed.text = speed
                            ui.layoutRideShare.tvTopSpeed.text = topSpeed
                            ui.layoutRideShare.tvDistance.text = distanceValue
                            ui.layoutRideShare.tvTimeTaken.text = timeTaken
                        }
                    } else {
                        trackingMode =  "${allRides.get(pos).trackingMode}"
                        category =   "${allRides.get(pos).iconCategory}"
                        trackerIcon = allRides.get(pos).trackerIcon ?: ""
                        trackerName = "${allRides.get(pos).trackerName}"
                        imageUrl = "${allRides.get(pos).rideImage}"
                        speed =  "${allRides.get(pos).speed}"
                        topSpeed =  "${allRides.get(pos).topSpeed} km/h"
                        timeTaken =  "${allRides.get(pos).timeTaken}"
                        startTime =   "${allRides.get(pos).starttime}"
                        endTime = "${allRides.get(pos).endtime}"
                        val distanceOne = allRides.get(pos).distance
                        distanceValue = if (distanceOne == null || distanceOne.toInt() < 0) {
                            String.format("%s km", distanceFormat.format(0.0))
                        } else {
                            String.format("%s km", distanceFormat.format(allRides.get(pos).distance))
                        }
                        if (trackingMode == "saver") {
                            ViewUtils.hide(ui.layoutRideShare.layoutBottom)
                            ViewUtils.show(ui.layoutRideShare.layoutBottomSaver)
                            ui.layoutRideShare.tvSaverTime.text = timeTaken
                        } else {
                            ViewUtils.show(ui.layoutRideShare.layoutBottom)
                            ViewUtils.hide(ui.layoutRideShare.layoutBottomSaver)
                            ui.layoutRideShare.tvAvgSpeed.text = speed
                            ui.layoutRideShare.tvTopSpeed.text = topSpeed
                            ui.layoutRideShare.tvDistance.text = distanceValue
                            ui.layoutRideShare.tvTimeTaken.text = timeTaken
                        }
                    }

                    ui.layoutRideShare.tvStartTime.setText(startTime)
                    ui.layoutRideShare.tvEndTime.setText(endTime)
                    ui.layoutRideShare.tvTrackerName.text = trackerName
                    Glide.with(ui.layoutRideShare.ivMap).load(imageUrl).centerCrop().into(ui.layoutRideShare.ivMap)
                    // A null icon became an empty string above, so the category fallback runs
                    // when the icon is missing or empty.
                    if (trackerIcon.length > 0) {
                        // Only the text before the first "+" of the icon string is loaded, or the
                        // whole string when it has none.
                        Glide.with(ui.layoutRideShare.ivTrackerIcon).load(trackerIcon.split("+").get(0)).centerCrop()
                            .into(ui.layoutRideShare.ivTrackerIcon)
                    } else {
                        // Without an icon the category picks a bundled drawable; any other
                        // category leaves the view as it was.
                        when (category) {
                            "motorcycle" -> ui.layoutRideShare.ivTrackerIcon.setImageResource(
                                DrawableRes.icMotorcycle)
                            "scooter" -> ui.layoutRideShare.ivTrackerIcon.setImageResource(
                                DrawableRes.icScooter)
                            "car" -> ui.layoutRideShare.ivTrackerIcon.setImageResource(
                                DrawableRes.icCar)
                        }
                    }

                   // The capture is posted 100 ms later on the main looper instead of running
                   // inline, so the views set above have been laid out first; the file is kept in
                   // shareImageFile for onResume to delete.
                   Handler(Looper.getMainLooper()).postDelayed({
                        val shareHelper = ShareHelper(baseActivity)
                        shareImageFile = shareHelper.saveBitmapToFile(
                            ShareHelper(baseActivity).captureView(ui.layoutRideShare.root)
                        )
                        ShareHelper(baseActivity).shareImage(
                            shareImageFile,
                            buildShareText(trackerName)
                        )
                    }, 100L)

                }
                // The picker's month calendar shows another month. It is kept so the coming
                // rides-date result highlights it, and updateMonthRange requests that result only
                // if the month differs from the last request.
                ItemAction.Month_Change -> {
                    val temp = (data as Calendar)
                        monthCalendarView = (view as CalendarView)

                    updateMonthRange(temp)
                }
                else -> {}
            }
        }
    }
