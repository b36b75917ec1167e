/*
 * Shows ride analytics for one device (distance, time, top speed or average speed) over a day,
 * week, month or year period. onCreate reads the intent extras, which pick the metric, highlight
 * the period tab, build the device switcher and request the first fetch; it then wires the click
 * listeners and the view-model observers. Each tab click or device pick updates duration or
 * deviceUuid and calls fetchAnalytics, which shows a loading dialog and asks IotViewModel for
 * data. The dbaResponse observer then refills breakups, rebuilds the list, redraws the chart and
 * rewrites the totals. analyticsType is set once from the intent and decides which chart and which
 * total format every later response uses.
 */
package app.ixralix.iot.ui.dashboard.dba

import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.viewbinding.ViewBinding
import app.ixralix.iot.databinding.ActivityDbaAnalyticsBinding
import app.ixralix.iot.model.base.Errors
import app.ixralix.iot.model.commissiondevice.CommissionDeviceResponse
import app.ixralix.iot.model.dba.Breakup
import app.ixralix.iot.model.dba.DbaResponse
import app.base.BaseActivity
import app.alarm.ui.BreakupAdapter
import app.util.hide
import app.util.show
import listener.ItemAction
import listener.ItemActionListener
import app.res.ColorRes
import app.res.DrawableRes
import app.res.StringRes
import app.util.TrackerMapHelper
import app.util.AppUtils
import app.util.ChartRenderer
import app.ixralix.home.VehicleSelectAdapter
import app.account.viewmodel.IotViewModel
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import java.util.Calendar
import java.util.Date

/**
 * Also acts as the ItemActionListener for VehicleSelectAdapter, so device picks in the toolbar
 * list arrive in onItemAction.
 */
class DbaAnalyticsActivity : BaseActivity(), ItemActionListener {

    private lateinit var binding: ActivityDbaAnalyticsBinding

    /**
     * Raw metric key from the intent: "distance", "top_speed", "average_speed" or "time_taken".
     * readIntentExtras maps it to analyticsType. Any other value leaves analyticsType unset and
     * triggers no fetch.
     */
    private lateinit var analyticsFilterType: String
    lateinit var startDate: String
    /**
     * Internal metric key read by the observer and the adapters: "distance", "time_graph",
     * "top_speed" or "avg_speed". It must be assigned before the first response or tab click,
     * because reading an unset lateinit throws.
     */
    lateinit var analyticsType: String
    lateinit var selected: String
    /**
     * Current period ("day", "week", "month" or "year"), sent with every fetch. The tab handlers
     * change it, and device switches reuse it.
     */
    lateinit var duration: String
    /**
     * Device whose data is fetched. A tab click reuses it, so onItemAction must update it when the
     * user switches device.
     */
    lateinit var deviceUuid: String
    /**
     * Initial total passed in by the caller. It is shown before the first response and later
     * overwritten by the observer's totals block.
     */
    lateinit var totalValue: String

    /**
     * Speed values from the intent, shown in the speed cards only until the first response
     * replaces them.
     */
    private var avgSpeed = 0.0
    private var topSpeed = 0

    /**
     * Captured once in readIntentExtras and used as the end of every displayed date range, so the
     * range does not advance while the screen stays open.
     */
    lateinit var todayDate: Date
    private val viewModel: IotViewModel by viewModels()

    /**
     * Devices the user can switch between. A tapped adapter position indexes this list directly,
     * so the adapter must receive it in the same order.
     */
    private var devices: ArrayList<CommissionDeviceResponse> = ArrayList()
    /**
     * Rows behind the list and chart. The observer clears and refills this list on each response,
     * so the adapter gets a copy made with toList().
     */
    val breakups: ArrayList<Breakup> = ArrayList()
    var dbaResponse: DbaResponse = DbaResponse()
    /**
     * Always prints two decimals and drops a zero integer part: 12.5 gives "12.50" and 0.5 gives
     * ".50". It uses the default locale's decimal separator.
     */
    val decimalFormat = DecimalFormat("##.00")

    private var toolbarExpanded = false

    /**
     * onCreate casts viewBinding back to ActivityDbaAnalyticsBinding, so this method must keep
     * returning that binding type.
     */
    override fun createBinding(): ViewBinding =
        ActivityDbaAnalyticsBinding.inflate(layoutInflater)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // binding must be assigned before readIntentExtras, because that method already writes to
        // views and starts the first fetch.
        binding = viewBinding as ActivityDbaAnalyticsBinding

        // The first fetch is requested here, before observeViewModel attaches the observers
        // further down.
        readIntentExtras()
        setupClickListeners()
        observeViewModel()
    }

    // ---------------- UI SETUP ----------------

    private fun setupClickListeners() {

        // The four period handlers repeat the same pattern: highlight one tab, set duration, then
        // refetch for the current deviceUuid.
        binding.cardDay.setOnClickListener { onDayClicked(binding.cardDay) }
        binding.cardWeek.setOnClickListener { onWeekClicked(binding.cardWeek) }
        binding.cardMonth.setOnClickListener { onMonthClicked(binding.cardMonth) }
        binding.cardYear.setOnClickListener { onYearClicked(binding.cardYear) }

        binding.cardToolbar.setOnClickListener { onToolbarToggle(binding.cardToolbar) }
        binding.btnBack.setOnClickListener { onBackClicked(binding.btnBack) }
    }


    /**
     * When no network is available, the tab still turns highlighted and duration still changes,
     * but fetchAnalytics sends nothing. The old data stays on screen until the next successful
     * fetch.
     */
    private fun onDayClicked(view: View) {
        binding.cardDay.setCardBackgroundColor(AppUtils.getColorStateList(ColorRes.SELECTED_BG))
        binding.cardWeek.setCardBackgroundColor(AppUtils.getColorStateList(ColorRes.UNSELECTED_BG))
        binding.cardMonth.setCardBackgroundColor(AppUtils.getColorStateList(ColorRes.UNSELECTED_BG))
        binding.cardYear.setCardBackgroundColor(AppUtils.getColorStateList(ColorRes.UNSELECTED_BG))

        binding.tvDay.setTextColor(AppUtils.getColor2(ColorRes.TEXT_SELECTED))
        binding.tvWeek.setTextColor(AppUtils.getColor2(ColorRes.TEXT_UNSELECTED))
        binding.tvMonth.setTextColor(AppUtils.getColor2(ColorRes.TEXT_UNSELECTED))
        binding.tvYear.setTextColor(AppUtils.getColor2(ColorRes.TEXT_UNSELECTED))

        duration = "day"
        fetchAnalytics(deviceUuid, duration)
    }

    private fun onWeekClicked(view: View) {
        binding.cardDay.setCardBackgroundColor(AppUtils.getColorStateList(ColorRes.UNSELECTED_BG))
        binding.cardWeek.setCardBackgroundColor(AppUtils.getColorStateList(ColorRes.SELECTED_BG))
        binding.cardMonth.setCardBackgroundColor(AppUtils.getColorStateList(ColorRes.UNSELECTED_BG))
        binding.cardYear.setCardBackgroundColor(AppUtils.getColorStateList(ColorRes.UNSELECTED_BG))

        binding.tvDay.setTextColor(AppUtils.getColor2(ColorRes.TEXT_UNSELECTED))
        binding.tvWeek.setTextColor(AppUtils.getColor2(ColorRes.TEXT_SELECTED))
        binding.tvMonth.setTextColor(AppUtils.getColor2(ColorRes.TEXT_UNSELECTED))
        binding.tvYear.setTextColor(AppUtils.getColor2(ColorRes.TEXT_UNSELECTED))

        duration = "week"
        fetchAnalytics(deviceUuid, duration)
    }

    private fun onMonthClicked(view: View) {
        binding.cardDay.setCardBackgroundColor(AppUtils.getColorStateList(ColorRes.UNSELECTED_BG))
        binding.cardWeek.setCardBackgroundColor(AppUtils.getColorStateList(ColorRes.UNSELECTED_BG))
        binding.cardMonth.setCardBackgroundColor(AppUtils.getColorStateList(ColorRes.SELECTED_BG))
        binding.cardYear.setCardBackgroundColor(AppUtils.getColorStateList(ColorRes.UNSELECTED_BG))

        binding.tvDay.setTextColor(AppUtils.getColor2(ColorRes.TEXT_UNSELECTED))
        binding.tvWeek.setTextColor(AppUtils.getColor2(ColorRes.TEXT_UNSELECTED))
        binding.tvMonth.setTextColor(AppUtils.getColor2(ColorRes.TEXT_SELECTED))
        binding.tvYear.setTextColor(AppUtils.getColor2(ColorRes.TEXT_UNSELECTED))

        duration = "month"
        fetchAnalytics(deviceUuid, duration)
    }

    private fun onYearClicked(view: View) {
        binding.cardDay.setCardBackgroundColor(AppUtils.getColorStateList(ColorRes.UNSELECTED_BG))
        binding.cardWeek.setCardBackgroundColor(AppUtils.getColorStateList(ColorRes.UNSELECTED_BG))
        binding.cardMonth.setCardBackgroundColor(AppUtils.getColorStateList(ColorRes.UNSELECTED_BG))
        binding.cardYear.setCardBackgroundColor(AppUtils.getColorStateList(ColorRes.SELECTED_BG))

        binding.tvDay.setTextColor(AppUtils.getColor2(ColorRes.TEXT_UNSELECTED))
        binding.tvWeek.setTextColor(AppUtils.getColor2(ColorRes.TEXT_UNSELECTED))
        binding.tvMonth.setTextColor(AppUtils.getColor2(ColorRes.TEXT_UNSELECTED))
        binding.tvYear.setTextColor(AppUtils.getColor2(ColorRes.TEXT_SELECTED))

        duration = "year"
        fetchAnalytics(deviceUuid, duration)
    }

    /**
     * Toggles the device list. The arrow turns 180 degrees while the list is open, and
     * onItemAction collapses the list the same way after a pick.
     */
    private fun onToolbarToggle(view: View) {
        if (!toolbarExpanded) {
            toolbarExpanded = true
            binding.layputToolbarList.show()
            binding.ivToolbarArrow.rotation = 180f
        } else {
            toolbarExpanded = false
            binding.layputToolbarList.hide()
            binding.ivToolbarArrow.rotation = 0f
        }
    }

    private fun onBackClicked(view: View) {
        finish()
    }
    // ---------------- OBSERVE ----------------

    private fun observeViewModel() {

        // Runs for each response. Both this observer and the error observer dismiss the dialog
        // that fetchAnalytics opened.
        viewModel.dbaResponse.observe(this) { response ->

            dismissLoadingDialog()
            // Clears the rows first so that each response fully replaces the previous rows,
            // whichever branch below runs.
            breakups.clear()

            dbaResponse = response

            // The start date comes from the response summary, but the end date is todayDate, the
            // time the screen opened, not the time the response arrived.
            binding.tvDateRange.text =
                AppUtils.formatUtcDate(
                    dbaResponse.summary?.start,
                    "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "dd MMM yyyy"
                ) + " - " +
                        AppUtils.formatDate(todayDate, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "dd MMM yyyy")

            // Three cases follow. A non-empty breakup shows its rows. An empty breakup shows the
            // no-data text with an empty list and an empty chart. A null breakup builds one row
            // from the summary.
            if (dbaResponse.breakup != null) {

                if (dbaResponse.breakup!!.isNotEmpty() && dbaResponse.breakup!!.size != 0) {

                    binding.tvNoDataFound.hide()
                    binding.rvDate.show()

                    breakups.addAll(dbaResponse.breakup!!)
                    // toList() hands the adapter a snapshot, so clearing breakups on the next
                    // response does not change the adapter's rows. The charts receive the live
                    // list.
                    setupBreakupAdapter(breakups.toList(), analyticsType, duration)

                    // Distance and time metrics use the ride chart. top_speed, avg_speed and any
                    // other key fall through to the speed chart.
                    if (analyticsType == "distance" || analyticsType == "time_graph") {
                        ChartRenderer.drawRideChart(binding, breakups, analyticsType, duration)
                    } else {
                        ChartRenderer.drawSpeedChart(binding, breakups, analyticsType, duration)
                    }

                } else {

                    binding.tvNoDataFound.show()
                    binding.rvDate.hide()

                    // Clearing here keeps the list empty even though it was already cleared at the
                    // top; the adapter and the chart both receive zero rows.
                    breakups.clear()
                    setupBreakupAdapter(breakups.toList(), analyticsType, duration)

                    if (analyticsType == "distance" || analyticsType == "time_graph") {
                        ChartRenderer.drawRideChart(binding, breakups, analyticsType, duration)
                    } else {
                        ChartRenderer.drawSpeedChart(binding, breakups, analyticsType, duration)
                    }
                }

            } else {

                binding.tvNoDataFound.hide()
                binding.rvDate.show()

                breakups.clear()

                // With no breakup, one synthetic row carries the period's rides, score and start
                // from the summary, so the list and chart still show a single entry for the whole
                // period.
                val defaultBreakup = Breakup()
                defaultBreakup.rides = dbaResponse.summary?.rides
                defaultBreakup.score = dbaResponse.summary?.score
                defaultBreakup.start = dbaResponse.summary?.start
                breakups.add(defaultBreakup)

                setupBreakupAdapter(breakups.toList(), analyticsType, duration)

                if (analyticsType == "distance" || analyticsType == "time_graph") {
                    ChartRenderer.drawRideChart(binding, breakups, analyticsType, duration)
                } else {
                    ChartRenderer.drawSpeedChart(binding, breakups, analyticsType, duration)
                }
            }

            // Totals
            if (analyticsType == "distance") {

                // The !! requires summary, rides and distance to be present; if any of them is
                // missing, this line throws. A value of 0 or below prints "0.0 km", and 42.3
                // prints "42.30 km".
                val totalDist = dbaResponse.summary?.rides?.distance!!

                binding.tvTotalValue.text =
                    if (totalDist <= 0)
                        String.format(
                            "%s km",
                            0.0
                        )
                    else
                        String.format(
                            "%s km",
                            decimalFormat.format(dbaResponse.summary?.rides?.distance)
                        )

            } else if (analyticsType == "time_graph") {

                // Requires a non-null duration. The value is converted to Long, which cuts off any
                // fraction, and then passed to TrackerMapHelper.formatDuration.
                val totalTime = dbaResponse.summary?.rides?.duration!!

                binding.tvTotalValue.text =
                    TrackerMapHelper.formatDuration(totalTime.toLong())

            } else if (analyticsType == "top_speed") {

                // readIntentExtras calls hide() on tvTotalValue for both speed filters, and
                // nothing here calls show(), so this text and the else branch's text are set on a
                // view hidden for those metrics.
                binding.tvTotalValue.text = String.format(
                    "%s km/h",
                    decimalFormat.format(dbaResponse.summary?.rides?.topSpeed)
                )

            } else {

                binding.tvTotalValue.text = String.format(
                    "%s km/h",
                    decimalFormat.format(dbaResponse.summary?.rides?.avgSpeed)
                )
            }

            // Speed cards
            binding.tvTopSpeed.text = String.format(
                "%s km/h",
                dbaResponse.summary?.rides?.topSpeed.toString()
            )

            val avg = dbaResponse.summary?.rides?.avgSpeed
            // The formatter uses Locale.US so that toFloat() can parse the "." separator. The
            // Float then drops trailing zeros: 12.50 prints as "12.5 km/h" and 80.00 prints as
            // "80.0 km/h".
            val formatted = DecimalFormat("##.00", DecimalFormatSymbols(Locale.US)).format(avg).toFloat()

            binding.tvAvgSpeed.text = String.format(
                "%s km/h",
                formatted
            )
        }

        viewModel.errors.observe(this) { errors: Errors ->
            dismissLoadingDialog()
            // Only the first error message is shown. If message is null, null is passed on to
            // showToast.
            AppUtils.showToast(errors.message?.get(0))
        }
    }

    // ---------------- HELPERS ----------------

    private fun setupDeviceList(selectedBus: String) {

        // A new adapter is built each time so the highlighted entry follows selectedBus. The
        // listener routes taps to onItemAction.
        val deviceAdapter = VehicleSelectAdapter(this)
        binding.rvDevices.setHasFixedSize(true)
        binding.rvDevices.adapter = deviceAdapter
        deviceAdapter.updateData(devices, selectedBus)
        deviceAdapter.setListener(this)
    }

    private fun setupBreakupAdapter(list: List<Breakup>, analyticsType: String, duration: String) {

        // A fresh adapter per response replaces the previous one entirely. The adapter reads
        // analyticsType and duration to format each row.
        val breakupAdapter = BreakupAdapter(this)
        binding.rvDate.setHasFixedSize(true)
        binding.rvDate.adapter = breakupAdapter

        breakupAdapter.setData(list, analyticsType, duration)
    }

    private fun fetchAnalytics(uuid: String, duration: String) {

        // The request and loading dialog happen only when AppUtils reports a network. Otherwise
        // nothing is sent, and no dialog is left to dismiss.
        if (AppUtils.isNetworkAvailable(true)) {
            showLoadingDialog(false)
            viewModel.fetchDbaData(uuid, duration)
        }
    }

    private fun readIntentExtras() {

        // Without extras, the lateinit fields here stay unset, and the first read (startDate at
        // the date-range line) throws. The caller must supply these keys.
        val bundle = intent.extras

        if (bundle != null) {

            avgSpeed = bundle.getDouble("avg_speed", 0.0)
            topSpeed = bundle.getInt("top_speed", 0)
            startDate = bundle.getString("start", "")
            analyticsFilterType = bundle.getString("analytics_filter_type", "")

            // An unchecked cast: "device_list" must be present and hold an ArrayList of
            // CommissionDeviceResponse, or the cast throws.
            devices =
                bundle.getSerializable("device_list") as ArrayList<CommissionDeviceResponse>

            selected = bundle.getString("selected", "")

            duration = bundle.getString("duration", "")
            deviceUuid = bundle.getString("device_uuid", "")
            totalValue = bundle.getString("total_value", "")

            // restore tab selection
            if (duration == "day") {
                // Repeats the tab styling of the click handlers without refetching; the fetch
                // happens once, in the metric branch below. Any duration other than day, week or
                // month highlights Year, while duration itself keeps its value for the fetch.
                binding.cardDay.setCardBackgroundColor(AppUtils.getColorStateList(ColorRes.SELECTED_BG))
                binding.cardWeek.setCardBackgroundColor(AppUtils.getColorStateList(ColorRes.UNSELECTED_BG))
                binding.cardMonth.setCardBackgroundColor(AppUtils.getColorStateList(ColorRes.UNSELECTED_BG))
                binding.cardYear.setCardBackgroundColor(AppUtils.getColorStateList(ColorRes.UNSELECTED_BG))

                binding.tvWeek.setTextColor(AppUtils.getColor2(ColorRes.TEXT_UNSELECTED))
                binding.tvMonth.setTextColor(AppUtils.getColor2(ColorRes.TEXT_UNSELECTED))
                binding.tvYear.setTextColor(AppUtils.getColor2(ColorRes.TEXT_UNSELECTED))
                binding.tvDay.setTextColor(AppUtils.getColor2(ColorRes.TEXT_SELECTED))

            } else if (duration == "week") {

                binding.cardDay.setCardBackgroundColor(AppUtils.getColorStateList(ColorRes.UNSELECTED_BG))
                binding.cardWeek.setCardBackgroundColor(AppUtils.getColorStateList(ColorRes.SELECTED_BG))
                binding.cardMonth.setCardBackgroundColor(AppUtils.getColorStateList(ColorRes.UNSELECTED_BG))
                binding.cardYear.setCardBackgroundColor(AppUtils.getColorStateList(ColorRes.UNSELECTED_BG))

                binding.tvWeek.setTextColor(AppUtils.getColor2(ColorRes.TEXT_SELECTED))
                binding.tvMonth.setTextColor(AppUtils.getColor2(ColorRes.TEXT_UNSELECTED))
                binding.tvYear.setTextColor(AppUtils.getColor2(ColorRes.TEXT_UNSELECTED))
                binding.tvDay.setTextColor(AppUtils.getColor2(ColorRes.TEXT_UNSELECTED))

            } else if (duration == "month") {

                binding.cardDay.setCardBackgroundColor(AppUtils.getColorStateList(ColorRes.UNSELECTED_BG))
                binding.cardWeek.setCardBackgroundColor(AppUtils.getColorStateList(ColorRes.UNSELECTED_BG))
                binding.cardMonth.setCardBackgroundColor(AppUtils.getColorStateList(ColorRes.SELECTED_BG))
                binding.cardYear.setCardBackgroundColor(AppUtils.getColorStateList(ColorRes.UNSELECTED_BG))

                binding.tvMonth.setTextColor(AppUtils.getColor2(ColorRes.TEXT_SELECTED))
                binding.tvWeek.setTextColor(AppUtils.getColor2(ColorRes.TEXT_UNSELECTED))
                binding.tvYear.setTextColor(AppUtils.getColor2(ColorRes.TEXT_UNSELECTED))
                binding.tvDay.setTextColor(AppUtils.getColor2(ColorRes.TEXT_UNSELECTED))

            } else {

                binding.cardDay.setCardBackgroundColor(AppUtils.getColorStateList(ColorRes.UNSELECTED_BG))
                binding.cardWeek.setCardBackgroundColor(AppUtils.getColorStateList(ColorRes.UNSELECTED_BG))
                binding.cardMonth.setCardBackgroundColor(AppUtils.getColorStateList(ColorRes.UNSELECTED_BG))
                binding.cardYear.setCardBackgroundColor(AppUtils.getColorStateList(ColorRes.SELECTED_BG))

                binding.tvYear.setTextColor(AppUtils.getColor2(ColorRes.TEXT_SELECTED))
                binding.tvWeek.setTextColor(AppUtils.getColor2(ColorRes.TEXT_UNSELECTED))
                binding.tvMonth.setTextColor(AppUtils.getColor2(ColorRes.TEXT_UNSELECTED))
                binding.tvDay.setTextColor(AppUtils.getColor2(ColorRes.TEXT_UNSELECTED))
            }
        }

        // The device switcher appears only when there is more than one device. With one device or
        // none, the toolbar is hidden and selected is never displayed.
        if (devices.size > 1) {
            binding.cardToolbar.show()
            setupDeviceList(selected)
            binding.tvSelected.text = selected
        } else {
            binding.cardToolbar.hide()
        }

        // main filter UI
        val calendar = Calendar.getInstance()
        // Sets the end date that the observer reuses for every later response.
        todayDate = calendar.time

        binding.tvDateRange.text =
            AppUtils.formatUtcDate(
                startDate,
                "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "dd MMM yyyy"
            ) + " - " +
                    AppUtils.formatDate(calendar.time, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "dd MMM yyyy")

        // Each branch sets the icon, labels, title and initial values for one metric, sets
        // analyticsType, and then fetches. An unrecognised filter type does none of this.
        if (analyticsFilterType == "distance") {

            binding.cardTopSpeed.hide()
            binding.cardAvgSpeed.hide()

            binding.ivIcon.setImageResource(DrawableRes.ICON_DISTANCE)
            // totalValue must parse as a number: "12" becomes "12.0", while a non-numeric or empty
            // string throws NumberFormatException.
            binding.tvTotalValue.text = totalValue.toFloat().toString()

            binding.tvLabelLeft.text = getString(StringRes.LABEL_DISTANCE)
            binding.tvLabelRight.text = getString(StringRes.LABEL_DISTANCE_SUB)

            analyticsType = "distance"
            binding.tvTitle.text = getString(StringRes.TITLE_DISTANCE)

            fetchAnalytics(deviceUuid, duration)

        } else if (analyticsFilterType == "top_speed") {

            binding.cardTopSpeed.show()
            binding.cardAvgSpeed.show()

            binding.ivIcon.setImageResource(DrawableRes.ICON_TOP_SPEED)
            // topSpeed is an Int, so the card shows whole numbers ("80 km/h"). avgSpeed goes
            // through decimalFormat ("45.60 km/h").
            binding.tvTopSpeed.text = String.format("%s km/h", topSpeed)
            binding.tvAvgSpeed.text =
                String.format("%s km/h", decimalFormat.format(avgSpeed))

            binding.tvTopSpeedLabel.setTextColor(
                AppUtils.getColorStateList(ColorRes.ACCENT)
            )
            binding.tvAvgSpeedLabel.setTextColor(
                AppUtils.getColorStateList(ColorRes.ACCENT)
            )

            binding.tvTotalValue.hide()

            binding.tvLabelLeft.text = getString(StringRes.LABEL_TOP_SPEED)
            binding.tvLabelRight.text = getString(StringRes.LABEL_TOP_SPEED_SUB)

            analyticsType = "top_speed"
            binding.tvTitle.text = getString(StringRes.LABEL_TOP_SPEED)

            fetchAnalytics(deviceUuid, duration)

        } else if (analyticsFilterType == "average_speed") {

            binding.cardTopSpeed.show()
            binding.cardAvgSpeed.show()

            binding.tvTotalValue.hide()

            binding.ivIcon.setImageResource(DrawableRes.ICON_AVG_SPEED)
            binding.tvAvgSpeed.text =
                String.format("%s km/h", decimalFormat.format(avgSpeed))
            binding.tvTopSpeed.text =
                String.format("%s km/h", topSpeed)

            binding.tvTopSpeedLabel.setTextColor(
                AppUtils.getColorStateList(ColorRes.AVG_SPEED)
            )
            binding.tvAvgSpeedLabel.setTextColor(
                AppUtils.getColorStateList(ColorRes.AVG_SPEED)
            )

            binding.tvLabelLeft.text = getString(StringRes.LABEL_AVG_SPEED)
            binding.tvLabelRight.text = getString(StringRes.LABEL_AVG_SPEED_SUB)

            // The filter key "average_speed" maps to the internal key "avg_speed", which the
            // observer's totals else branch and the speed chart receive.
            analyticsType = "avg_speed"
            binding.tvTitle.text = getString(StringRes.LABEL_AVG_SPEED)

            fetchAnalytics(deviceUuid, duration)

        } else if (analyticsFilterType == "time_taken") {

            binding.cardTopSpeed.hide()
            binding.cardAvgSpeed.hide()

            binding.tvTotalValue.setTextColor(
                AppUtils.getColorStateList(ColorRes.ACCENT)
            )

            binding.ivIcon.setImageResource(DrawableRes.ICON_TIME)
            // The time total is shown exactly as passed in, unlike the distance total, which is
            // parsed as a Float first.
            binding.tvTotalValue.text = totalValue

            binding.tvLabelLeft.text = getString(StringRes.LABEL_TIME)
            binding.tvLabelRight.text = getString(StringRes.LABEL_TIME_SUB)

            // "time_taken" maps to "time_graph", which the observer sends to the ride chart and
            // formats with TrackerMapHelper.formatDuration.
            analyticsType = "time_graph"
            binding.tvTitle.text = getString(StringRes.TITLE_TIME)

            fetchAnalytics(deviceUuid, duration)
        }
    }

    // ---------------- ITEM ACTIONS ----------------

    override fun onItemAction(
        position: Int,
        item: Any?,
        action: ItemAction,
        view: View
    ) {

        // Only toolbar vehicle taps are handled; every other action is ignored.
        when (action) {

            ItemAction.VehicleItemClickToolbar -> {

                // Collapses the device list the same way as the closed state of onToolbarToggle,
                // so the next toggle opens it again.
                toolbarExpanded = false
                binding.layputToolbarList.hide()
                binding.ivToolbarArrow.rotation = 0f

                // Requires the picked device to carry a vehicle name, or the !! throws. The device
                // list is rebuilt so its highlight moves to the new choice.
                selected = devices[position].commissionCtx?.vehicle?.name!!
                setupDeviceList(selected)
                binding.tvSelected.text = selected

                // Storing the uuid means later period-tab clicks fetch for this device. The fetch
                // keeps the current duration.
                deviceUuid = devices[position].uuid.toString()

                fetchAnalytics(devices[position].uuid.toString(), duration)
            }

            else -> {}
        }
    }
}
