/*
 * Shows a ride summary screen for one tracked vehicle and period, and lets the user switch vehicle
 * or period and open a per-metric analytics screen. onCreate first renders the rows, score and
 * device list passed in the intent, then asks the view model for supported notifications. Period
 * taps and vehicle picks call fetchSummary, whose dbaResponse observer rebuilds the four metric
 * rows in a fixed order, updates score and title, and requests notifications again. The
 * notification observer renames matching rows to captions and is the only place that pushes
 * refreshed rows into deviceAdapter. The handlers share selected, selectedPosition, duration,
 * device_uuid and alarms.
 */
package app.ixralix.iot.ui.dashboard.dba

import app.alarm.ui.AlarmAdapter
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import app.ixralix.iot.model.commissiondevice.CommissionDeviceResponse
import app.ixralix.iot.model.dba.Alarms
import app.ixralix.iot.model.dba.DbaResponse
import app.ixralix.iot.model.notificationsetting.SupportedNotificationV2
import app.ixralix.iot.model.notificationsetting.SupportedNotificationV2Response
import app.base.BaseActivity
import androidx.viewbinding.ViewBinding
import com.bumptech.glide.Glide
import app.ixralix.iot.databinding.ActivityDbaViewDetailBinding
import app.util.hide
import app.util.show
import java.text.DecimalFormat
import listener.ItemAction
import listener.ItemActionListener
import app.ixralix.iot.R
import app.util.AppUtils
import app.util.TrackerMapHelper
import app.util.SpacingItemDecoration
import app.ixralix.home.VehicleSelectAdapter
import app.account.viewmodel.IotViewModel

/**
 * Hosts both list adapters' click callbacks through ItemActionListener, so vehicle picks and
 * metric taps arrive in onItemAction.
 */
class DbaViewDetailActivity : BaseActivity(), ItemActionListener {
    private lateinit var binding: ActivityDbaViewDetailBinding
    /**
     * Vehicle name shown in the subtitle and passed to the toolbar adapter and to every analytics
     * bundle; set from the "name" extra and on each vehicle pick.
     */
    lateinit var selected: String
    /**
     * Index into deviceList of the vehicle whose data is shown; the header refresh in the summary
     * observer reads deviceList at this index.
     */
    private var selectedPosition = 0
    /**
     * Period sent to fetchDbaData; the select handlers set it to "day", "week", "month" or "year",
     * and it is forwarded unchanged to the analytics screen.
     */
    private var duration = "day"
    lateinit var device_uuid: String
    lateinit var trackerCategory: String
    lateinit var trackerIcon: String
    /**
     * Metric rows in fixed positions: 0 distance, 1 time taken, 2 average speed, 3 top speed.
     * onItemAction reads positions 2 and 3 directly, so the order built in the summary observer
     * must stay.
     */
    var alarms: ArrayList<Alarms> = arrayListOf()
    /**
     * Holds at most the latest summary response; it is cleared before each add, so index 0 is
     * always the current one.
     */
    var summaryList: MutableList<DbaResponse> = mutableListOf()
    var deviceList: ArrayList<CommissionDeviceResponse> = arrayListOf()
    var dbaResponse: DbaResponse = DbaResponse()
    /**
     * Grows across notification responses; contains() skips entries equal to ones already held, so
     * repeated responses add no duplicates.
     */
    var supportedNotifications: MutableList<SupportedNotificationV2> = mutableListOf()
    var notificationResponse = SupportedNotificationV2Response()

    private val viewModel: IotViewModel by viewModels()
    /**
     * True at start and after each vehicle pick, so only the first summary response for a vehicle
     * rewrites the tracker header.
     */
    private var initialLoad = true
    private var isExpanded = false
    private var isToolbarExpanded = false
    private val decimalFormat = DecimalFormat("##.00")
    /**
     * Taken from the "start" extra and forwarded to analytics; summary responses do not change it.
     */
    private var startDate = ""
    /**
     * Replaced by setupAlarmList; the notification observer updates whichever instance is current.
     */
    var deviceAdapter = AlarmAdapter(this)
    var modelNumber = ""

    /**
     * binding must be assigned before readIntentExtras, which writes into its views. LiveData
     * hands its current value to an observer once it becomes active, so registering the observers
     * after the first request still delivers that response.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = inflatedBinding as ActivityDbaViewDetailBinding
        readIntentExtras()
        fetchDevices()
        bindClickListeners()
        observeViewModel()
    }

    override fun createBinding(): ViewBinding = ActivityDbaViewDetailBinding.inflate(layoutInflater)

    /**
     * A vehicle pick reloads the summary for the same period; a metric tap opens
     * DbaAnalyticsActivity with a filter type chosen by row position.
     */
    override fun onItemAction(position: Int, data: Any?, type: ItemAction, view: View) {
        when (type) {
            ItemAction.VehicleItemClickToolbar -> {
                // Re-arming initialLoad makes the next summary response rebuild the tracker header
                // for the newly picked vehicle.
                initialLoad = true
                selectedPosition = position
                hide(binding.layputToolbarList)
                isToolbarExpanded = false
                selected = deviceList[position].commissionCtx?.vehicle?.name!!
                // The toolbar adapter is rebuilt so the new name is passed as the selection.
                setupToolbarList(selected)
                binding.subtitleText.text = selected
                // selectedPosition was set to position above, so this reads the same device whose
                // name was just taken.
                device_uuid = deviceList[selectedPosition].uuid.toString()
                fetchSummary(device_uuid, duration)
            }

            // position matches the row order built in the summary observer, so 0 to 3 map to
            // distance, time taken, average speed and top speed; any other position opens nothing.
            ItemAction.DBA_DETAIL_ITEM_CLICK -> {
                val alarm = data as Alarms
                when (position) {
                    0 -> {
                        val bundle = Bundle().apply {
                            putString("analytics_filter_type", "distance")
                            putString("selected", selected)
                            putString("duration", duration)
                            putString("device_uuid", device_uuid)
                            putSerializable("device_list", deviceList)
                            // toString() on a null count yields the text "null" rather than
                            // skipping the key.
                            putString("total_value", alarm.count.toString())
                            putString("start", startDate)
                        }
                        navigateWithOptionalBundle(DbaAnalyticsActivity::class.java, bundle)
                    }

                    1 -> {
                        val bundle = Bundle().apply {
                            putString("analytics_filter_type", "time_taken")
                            putString("selected", selected)
                            putString("duration", duration)
                            putString("device_uuid", device_uuid)
                            putSerializable("device_list", deviceList)
                            // The count is truncated with toLong before formatting, and a null
                            // count stores a null string.
                            putString(
                                "total_value",
                                alarm.count?.let { TrackerMapHelper.formatDuration(it.toLong()) })
                            putString("start", startDate)
                        }
                        navigateWithOptionalBundle(DbaAnalyticsActivity::class.java, bundle)
                    }

                    2 -> {
                        val bundle = Bundle().apply {
                            putString("analytics_filter_type", "average_speed")
                            putString("selected", selected)
                            putString("duration", duration)
                            putString("device_uuid", device_uuid)
                            putSerializable("device_list", deviceList)
                            putString("total_value", alarm.count.toString())
                            putString("start", startDate)
                            // Top speed is stored as an Int, so 87.6 becomes 87; each key is left
                            // out when its row's count is null.
                            alarms[3].count?.let { putInt("top_speed", it.toInt()) }
                            alarms[2].count?.let { putDouble("avg_speed", it.toDouble()) }
                        }
                        navigateWithOptionalBundle(DbaAnalyticsActivity::class.java, bundle)
                    }

                    3 -> {
                        val bundle = Bundle().apply {
                            putString("analytics_filter_type", "top_speed")
                            putString("selected", selected)
                            putString("duration", duration)
                            putString("device_uuid", device_uuid)
                            putSerializable("device_list", deviceList)
                            putString("total_value", alarm.count.toString())
                            putString("start", startDate)
                            // Same two extras as the average-speed case, so either screen receives
                            // both speeds.
                            alarms[2].count?.let { putDouble("avg_speed", it.toDouble()) }
                            alarms[3].count?.let { putInt("top_speed", it.toInt()) }
                        }
                        navigateWithOptionalBundle(DbaAnalyticsActivity::class.java, bundle)
                    }
                }

            }

            else -> {}
        }
    }

    /**
     * The four duration options map to the text views below in the order day, week, month, year.
     */
    private fun bindClickListeners() {
        binding.cardToolbar.setOnClickListener { toggleToolbarList(it) }
        binding.cardTwo.setOnClickListener { toggleDurationList(it) }
        binding.dateText.setOnClickListener { selectDayRange(it) }
        binding.noteText.setOnClickListener { selectWeekRange(it) }
        binding.detailText.setOnClickListener { selectMonthRange(it) }
        binding.extraText.setOnClickListener { selectYearRange(it) }
        binding.header.setOnClickListener { closeScreen(it) }
    }

    /**
     * isToolbarExpanded mirrors the vehicle list's visibility, so each tap flips it.
     */
    private fun toggleToolbarList(view: View) {
        if (!isToolbarExpanded) {
            isToolbarExpanded = true
            show(binding.layputToolbarList)
        } else {
            isToolbarExpanded = false
            hide(binding.layputToolbarList)
        }
    }

    /**
     * The arrow icon turns 180 degrees while the period list is open and back to 0 when closed.
     */
    private fun toggleDurationList(view: View) {
        if (!isExpanded) {
            isExpanded = true
            show(binding.layoutDurationList)
            binding.iconFour.rotation = 180f
        } else {
            isExpanded = false
            hide(binding.layoutDurationList)
            binding.iconFour.rotation = 0f
        }
    }

    /**
     * The four select handlers differ only in label and duration value: each collapses the period
     * list, empties the rows and requests a new summary, whose observer rebuilds them.
     */
    private fun selectDayRange(view: View) {
        isExpanded = false
        binding.countText.text = "Today"
        duration = "day"
        alarms.clear()
        summaryList.clear()
        binding.iconFour.rotation = 0f
        hide(binding.layoutDurationList)
        fetchSummary(device_uuid, duration)
    }

    /**
     * Labels this period "7 Days" and sends "week".
     */
    private fun selectWeekRange(view: View) {
        isExpanded = false
        binding.countText.text = "7 Days"
        duration = "week"
        alarms.clear()
        summaryList.clear()
        binding.iconFour.rotation = 0f
        hide(binding.layoutDurationList)
        fetchSummary(device_uuid, duration)
    }

    /**
     * Labels this period "30 Days" and sends "month".
     */
    private fun selectMonthRange(view: View) {
        isExpanded = false
        binding.countText.text = "30 Days"
        duration = "month"
        alarms.clear()
        summaryList.clear()
        binding.iconFour.rotation = 0f
        hide(binding.layoutDurationList)
        fetchSummary(device_uuid, duration)
    }

    /**
     * Labels this period "Year" and sends "year".
     */
    private fun selectYearRange(view: View) {
        isExpanded = false
        binding.countText.text = "Year"
        duration = "year"
        alarms.clear()
        summaryList.clear()
        binding.iconFour.rotation = 0f
        hide(binding.layoutDurationList)
        fetchSummary(device_uuid, duration)
    }

    private fun closeScreen(view: View) {
        finish()
    }

    private fun observeViewModel() {

        // Each summary response replaces summaryList and alarms wholesale, then rebuilds the rows
        // and header text.
        viewModel.dbaResponse.observe(this) { dbaData ->
            dismissLoadingDialog()
            summaryList.clear()
            alarms.clear()
            dbaResponse = dbaData
            summaryList.add(dbaData)
            val distance = Alarms()
            val timeTake = Alarms()
            val avgSpeed = Alarms()
            val topSpeed = Alarms()
            distance.category = "Dist. travelled"
            // A row's count is null whenever summary or rides is missing.
            distance.count = summaryList[0].summary?.rides?.distance
            // Inserting at explicit indices into the just-cleared list fixes positions 0 to 3,
            // which onItemAction and the speed extras depend on.
            alarms.add(0, distance)
            timeTake.category = "Total Time Taken"
            timeTake.count = summaryList[0].summary?.rides?.duration
            alarms.add(1, timeTake)
            avgSpeed.category = "Avg. Speed"
            avgSpeed.count = summaryList[0].summary?.rides?.avgSpeed
            alarms.add(2, avgSpeed)
            topSpeed.category = "Top Speed"
            topSpeed.count = summaryList[0].summary?.rides?.topSpeed?.toDouble()
            alarms.add(3, topSpeed)
            // A missing score shows "0" instead of an empty field.
            if (summaryList[0].summary?.score != null) {
                binding.priceText.text = summaryList[0].summary?.score?.toString()
            } else {
                binding.priceText.text = "0"
            }

            // Renders summary.start as weekday, a bar, then "dd MMM yyyy".
            binding.titleText.text = AppUtils.formatUtcDate(
                summaryList[0].summary?.start,
                "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                "EEEE"
            ) + " | " + AppUtils.formatUtcDate(
                summaryList[0].summary?.start,
                "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                "dd MMM yyyy"
            )

            if (initialLoad) {
                initialLoad = false
                // The icon string is split on "+" and only its first part is given to Glide; an
                // empty icon falls back to a drawable picked by trackerCategory, with ic_iot for
                // any other category.
                trackerIcon = deviceList[selectedPosition].commissionCtx?.vehicle?.icon?.toString() ?: ""
                if (trackerIcon.isNotEmpty()) {
                    Glide.with(binding.layoutTrackerInfo.trackerImage).load(
                        trackerIcon.split("+")[0]
                    ).centerCrop().into(binding.layoutTrackerInfo.trackerImage)
                } else if (trackerCategory == "car") {
                    binding.layoutTrackerInfo.trackerImage.setImageResource(R.drawable.ic_car)
                } else if (trackerCategory == "scooter") {
                    binding.layoutTrackerInfo.trackerImage.setImageResource(R.drawable.scooter_select)
                } else if (trackerCategory == "motorcycle") {
                    binding.layoutTrackerInfo.trackerImage.setImageResource(R.drawable.bike_select)
                } else {
                    binding.layoutTrackerInfo.trackerImage.setImageResource(R.drawable.ic_iot)
                }
                binding.layoutTrackerInfo.trackerName.text =
                    deviceList[selectedPosition].commissionCtx?.vehicle?.name

                // The activity state picks the text: parked shows the change time and date,
                // driving or towing shows only the update time, and idling compares ignition
                // times. Any other state leaves lastUpdated as it was.
                if (deviceList[selectedPosition].commissionCtx?.state?.activity == "parked") {
                    val lastStatic =
                        deviceList[selectedPosition].commissionCtx?.state?.activityChangeTime
                    binding.layoutTrackerInfo.lastUpdated.text =
                        this.getString(R.string.last_activity) + AppUtils.formatUtcDate(
                            lastStatic, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "hh:mm aa"
                        ) + " | " + AppUtils.formatUtcDate(
                            lastStatic, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "dd MMM yy"
                        )
                } else if (deviceList[selectedPosition].commissionCtx?.state?.activity == "driving"
                    || deviceList[selectedPosition].commissionCtx?.state?.activity == "towing"
                ) {
                    val lastMoving =
                        deviceList[selectedPosition].commissionCtx?.state?.updatedAt
                    binding.layoutTrackerInfo.lastUpdated.text =
                        getString(R.string.moving) + AppUtils.formatUtcDate(
                            lastMoving, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "hh:mm aa"
                        )
                } else if (deviceList[selectedPosition].commissionCtx?.state?.activity == "idling") {
                    // Both ignition times are reformatted into the same fixed-width pattern, so a
                    // plain string compareTo orders them by time. For example "…T08:15:00.000Z"
                    // against "…T07:50:00.000Z" is positive and selects driving_since with the on
                    // time.
                    val lastAccOn = AppUtils.formatUtcDate(
                        deviceList[selectedPosition].commissionCtx?.state?.lastAccOnTime,
                        "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                        "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"

                    )
                    val lastAccOff = AppUtils.formatUtcDate(
                        deviceList[selectedPosition].commissionCtx?.state?.lastAccOffTime,
                        "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                        "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
                    )
                    // Ignition switched on more recently than off: still driving
                    if (lastAccOn.compareTo(lastAccOff) > 0) {
                        binding.layoutTrackerInfo.lastUpdated.text =
                            getString(R.string.driving_since) + AppUtils.formatUtcDate(
                                deviceList[selectedPosition].commissionCtx?.state?.lastAccOnTime,
                                "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                                "hh:mm aa"
                            ) + " | " + AppUtils.formatUtcDate(
                                deviceList[selectedPosition].commissionCtx?.state?.lastAccOnTime,
                                "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                                "dd MMM yy"
                            )
                    } else {
                        binding.layoutTrackerInfo.lastUpdated.text =
                            getString(R.string.idling_since) + AppUtils.formatUtcDate(
                                deviceList[selectedPosition].commissionCtx?.state?.lastAccOffTime,
                                "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                                "hh:mm aa"
                            ) + " | " + AppUtils.formatUtcDate(
                                deviceList[selectedPosition].commissionCtx?.state?.lastAccOffTime,
                                "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                                "dd MMM yy"
                            )
                    }

                }
            }
            // Requests notifications again because their observer is what renames the rebuilt rows
            // and pushes them into deviceAdapter; without this call a new summary would not reach
            // the list.
            fetchDevices()
        }

        // Merges the gt08 and lg300 lists into supportedNotifications, then replaces any row
        // category equal to a notification type with that notification's caption.
        viewModel.supportedNotificationsV2.observe(this) { notification ->
            dismissLoadingDialog()
            notificationResponse = notification
            for (i in notificationResponse.gt08.indices) {
                if (!supportedNotifications.contains(notificationResponse.gt08[i])) {
                    supportedNotifications.add(notificationResponse.gt08[i])
                }
            }
            for (i in notificationResponse.lg300.indices) {
                if (!supportedNotifications.contains(notificationResponse.lg300[i])) {
                    supportedNotifications.add(notificationResponse.lg300[i])
                }
            }
            // Renamed rows hold captions afterwards, so later responses only match them again if a
            // caption equals some type.
            for (i in alarms.indices) {
                for (j in supportedNotifications.indices) {
                    if (supportedNotifications[j].type == alarms[i].category) {
                        alarms[i].category = supportedNotifications[j].caption
                    }
                }
            }
            deviceAdapter.update(alarms, modelNumber)
        }

        viewModel.errors.observe(this) {
            dismissLoadingDialog()
            // Shows only the first message of the error.
            AppUtils.showToast(it.message?.get(0))
        }
    }

    /**
     * Builds a new adapter on every call and passes the selected name, or an empty string when it
     * is null.
     */
    private fun setupToolbarList(selected: String?) {
        val adapter = VehicleSelectAdapter(this)
        binding.listTwo.setHasFixedSize(true)
        binding.listTwo.adapter = adapter
        adapter.updateData(deviceList, selected ?: "")
        adapter.setListener(this)
    }

    /**
     * Also adds a 10 spacing decoration; it is called only from readIntentExtras, so the list gets
     * a single decoration.
     */
    private fun setupAlarmList(alarmList: List<Alarms>?) {
        deviceAdapter = AlarmAdapter(this)
        binding.listOne.setHasFixedSize(true)
        binding.listOne.addItemDecoration(SpacingItemDecoration(10))
        binding.listOne.adapter = deviceAdapter
        deviceAdapter.update(alarmList, modelNumber)
        deviceAdapter.setListener(this)
    }

    /**
     * Does nothing without a network connection; the loading dialog shown here is dismissed by
     * whichever observer fires next.
     */
    private fun fetchSummary(uuid: String, duration: String) {
        if (AppUtils.isNetworkAvailable(true)) {
            showLoadingDialog(false)
            viewModel.fetchDbaData(uuid, duration)
        }
    }

    /**
     * Requests only the supported-notification list, never device data; its observer refreshes the
     * alarm list.
     */
    private fun fetchDevices() {
        if (AppUtils.isNetworkAvailable(true)) {
            viewModel.fetchSupportedNotificationsV2()
        }
    }

    /**
     * Everything inside apply runs only when the intent has extras: the passed-in rows, score and
     * tracker details are shown straight away, with no network call.
     */
    private fun readIntentExtras() {
        hide(binding.layoutTrackerInfo.ivShare)
        intent.extras?.apply {
            modelNumber = getString("modelnumber", "")
            trackerIcon = getString("icon", "")
            trackerCategory = getString("category", "")
            startDate = getString("start", "")
            selected = getString("name", "")
            selectedPosition = getInt("SelectedPosition", 0)
            // A missing duration defaults to an empty string; the label chain below shows "Year"
            // for it and for any value other than day, week or month.
            duration = getString("duration", "")
            device_uuid = getString("device_uuid", "")
            if (duration == "day") {
                binding.countText.text = "Today"
            } else if (duration == "week") {
                binding.countText.text = "7 Days"
            } else if (duration == "month") {
                binding.countText.text = "30 Days"
            } else {
                binding.countText.text = "Year"
            }
            binding.layoutTrackerInfo.trackerName.text = getString("name", "")
            binding.layoutTrackerInfo.lastUpdated.text = getString("last_updated", "")
            binding.titleText.text = AppUtils.formatUtcDate(
                getString("start", ""),
                "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                "EEEE"
            ) + " | " + AppUtils.formatUtcDate(
                getString("start", ""),
                "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                "dd MMM yyyy"
            )
            // getInt returns 0 when the "score" key is absent.
            val score = getInt("score").toString()
            binding.priceText.text = score
            // The serialized row and device lists replace the empty defaults; the rows are shown
            // immediately through setupAlarmList.
            alarms = getSerializable("dba_detail_list") as ArrayList<Alarms>
            deviceList = getSerializable("device_list") as ArrayList<CommissionDeviceResponse>
            setupAlarmList(alarms)
            if (trackerIcon.isNotEmpty()) {
                Glide.with(binding.layoutTrackerInfo.trackerImage).load(
                    trackerIcon.split("+")[0]
                ).centerCrop().into(binding.layoutTrackerInfo.trackerImage)
            } else if (trackerCategory == "car") {
                binding.layoutTrackerInfo.trackerImage.setImageResource(R.drawable.ic_car)
            } else if (trackerCategory == "scooter") {
                binding.layoutTrackerInfo.trackerImage.setImageResource(R.drawable.scooter_select)
            } else if (trackerCategory == "motorcycle") {
                binding.layoutTrackerInfo.trackerImage.setImageResource(R.drawable.bike_select)
            } else {
                binding.layoutTrackerInfo.trackerImage.setImageResource(R.drawable.ic_iot)
            }
        }
        // The vehicle switcher is shown only when there is more than one device to choose from.
        if (deviceList.size > 1) {
            show(binding.cardToolbar)
            setupToolbarList(selected)
            binding.subtitleText.text = selected
        } else {
            hide(binding.cardToolbar)
        }
    }

}
