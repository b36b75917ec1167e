/*
 * Shows one day's alarms, filtered by vehicle and by alert type. onTabSelected and day navigation
 * call loadDay, which requests the day's alarms and, when the month changes, the days that have
 * alarms. The view model's LiveData results land in fields that applyFilters merges into
 * shownAlarms for the alarm list. Taps from the vehicle list, the type list and the alarm list all
 * arrive in onItemAction, with a position into alertTypes or shownAlarms. AudioPlayer reports the
 * end of playback through onAction.
 */
package alerts.detail

import android.location.Geocoder
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import app.account.viewmodel.IotViewModel
import app.base.AppConfig
import app.base.BaseFragment
import app.ixralix.home.VehicleSelectAdapter
import app.ixralix.iot.databinding.FragmentAlertsTabBinding
import app.ixralix.iot.model.SelectAlert
import app.ixralix.iot.model.alarms.AlarmResponse
import app.ixralix.iot.model.commissiondevice.AlertsDate
import app.ixralix.iot.model.commissiondevice.CommissionDeviceResponse
import app.ixralix.iot.model.notificationsetting.SupportedNotificationV2
import app.ixralix.iot.ui.dashboard.AlertViewAllActivity
import app.util.AppUtils
import app.util.AudioPlayer
import app.util.Downloader
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import listener.ItemAction
import listener.ItemActionListener
import java.io.File
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

/**
 * The dashboard's alerts tab: the alerts of one day for all vehicles or the chosen one, narrowed
 * by alert type. Sound alerts can be downloaded and played; a tap opens the alert's details.
 */
class AlertsFragment : BaseFragment(), ItemActionListener {

    private lateinit var ui: FragmentAlertsTabBinding
    private val viewModel: IotViewModel by viewModels()
    /**
     * Holds the address lookups and recording downloads; it is cleared in onDestroyView, so their
     * results are dropped once the view is gone.
     */
    private val disposables = CompositeDisposable()

    private var alarmAdapter: AlarmListAdapter? = null
    private var typeAdapter: AlertListAdapter? = null
    private var vehicleAdapter: VehicleSelectAdapter? = null

    /**
     * Replaced on each device-list result; applyFilters reads it to fill in vehicle names, and a
     * vehicle tap passes it when redrawing the vehicle list.
     */
    private var devices: List<CommissionDeviceResponse> = ArrayList()
    /**
     * The gt08 and lg300 entries without duplicates; applyFilters matches an alarm's category
     * against each entry's type.
     */
    private val supportedNotifications: MutableList<SupportedNotificationV2> = ArrayList()
    /**
     * One entry per distinct caption. Its isSelected flag is the type filter, and positions from
     * the type list index this list directly.
     */
    private val alertTypes: MutableList<SelectAlert> = ArrayList()
    /**
     * The unfiltered alarms of selectedDay; shownAlarms is rebuilt from it, and alarm-list
     * positions index shownAlarms, not this list.
     */
    private var dayAlarms: List<AlarmResponse> = ArrayList()
    private var shownAlarms: MutableList<AlarmResponse> = ArrayList()
    /**
     * Start-of-day calendars of the loaded month's days with alarms; only moveDay reads them.
     */
    private var alarmDates: List<Calendar> = ArrayList()

    /**
     * Null means all vehicles.
     */
    private var selectedDevice: CommissionDeviceResponse? = null
    /**
     * Midnight of the shown day in the default time zone; it starts as today.
     */
    private var selectedDay: Calendar = startOfDay(Calendar.getInstance())
    /**
     * For year Y and zero-based month M this is Y*12+M, so every month gets its own number; -1
     * matches none and forces the next loadMonthDates to fetch.
     */
    private var loadedMonth = -1

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): ViewBinding =
        FragmentAlertsTabBinding.inflate(inflater, container, false)

    /**
     * The adapters are created before the observers that push data into them, and onTabSelected
     * runs last to start the first load.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ui = binding as FragmentAlertsTabBinding
        setupLists()
        setupClickListeners()
        observeViewModel()
        onTabSelected()
    }

    /**
     * Called by the dashboard each time this tab is chosen: reloads vehicles, alert types and the
     * selected day.
     */
    fun onTabSelected() {
        // Returns early when the dashboard calls this while the fragment is detached or has no
        // view.
        if (!isAdded || view == null) return
        // When the network check fails, no vehicles or types are requested, and loadDay makes the
        // same check before its own requests.
        if (AppUtils.isNetworkAvailable(true)) {
            viewModel.fetchListOfDevices()
            viewModel.fetchSupportedNotificationsV2()
        }
        // Resetting loadedMonth makes loadDay fetch the month's alarm dates again, even when the
        // month has not changed.
        loadedMonth = -1
        loadDay()
    }

    private fun setupLists() {
        alarmAdapter = AlarmListAdapter(baseActivity)
        ui.rvAlarms.layoutManager = LinearLayoutManager(baseActivity)
        ui.rvAlarms.adapter = alarmAdapter
        alarmAdapter?.setListener(this)

        typeAdapter = AlertListAdapter(baseActivity)
        ui.rvAlertTypes.layoutManager = LinearLayoutManager(baseActivity, RecyclerView.HORIZONTAL, false)
        ui.rvAlertTypes.adapter = typeAdapter
        typeAdapter?.setListener(this)

        vehicleAdapter = VehicleSelectAdapter(baseActivity)
        ui.rvVehicles.layoutManager = LinearLayoutManager(baseActivity, RecyclerView.HORIZONTAL, false)
        ui.rvVehicles.adapter = vehicleAdapter
        vehicleAdapter?.setListener(this)
    }

    private fun setupClickListeners() {
        ui.btnPrevDay.setOnClickListener { moveDay(-1) }
        ui.btnNextDay.setOnClickListener { moveDay(1) }
        ui.tvViewAll.setOnClickListener {
            val bundle = Bundle()
            // With no chosen vehicle, View all passes multiple; with one, it passes single and the
            // vehicle's uuid.
            val device = selectedDevice
            if (device == null) {
                bundle.putString(AppConfig.alertViewAllKey, "multiple")
            } else {
                bundle.putString(AppConfig.alertViewAllKey, "single")
                bundle.putString(AppConfig.deviceUuidKey, device.uuid)
            }
            navigateWithBundle(AlertViewAllActivity::class.java, bundle)
        }
    }

    /**
     * Steps to the nearest earlier or later day that has alerts, or by one day when no alert dates
     * are known in that direction. Days after today are never shown.
     */
    private fun moveDay(direction: Int) {
        // For example, with alarm days on the 3rd and 9th and the 6th shown, -1 goes to the 3rd
        // and 1 goes to the 9th.
        val target = if (direction < 0) alarmDates.filter { it.before(selectedDay) }.maxOrNull()
        else alarmDates.filter { it.after(selectedDay) }.minOrNull()
        // With no target it steps one calendar day; cloning leaves the stored calendars unchanged.
        val next = target?.clone() as Calendar? ?: (selectedDay.clone() as Calendar).apply {
            add(Calendar.DAY_OF_MONTH, direction)
        }
        // The check is against the current moment, so today can be reached; a forward step from
        // today returns with no change.
        if (next.after(Calendar.getInstance())) return
        // Kept at midnight because the before/after checks and the day range in loadDay both
        // expect a start-of-day value.
        selectedDay = startOfDay(next)
        loadDay()
    }

    private fun loadDay() {
        ui.tvDate.text = AppUtils.formatDate(selectedDay.time, "", "EEE, dd MMM yyyy")
        AudioPlayer.stop()
        // The date label and the audio stop are updated even when offline; only the requests need
        // the network.
        if (!AppUtils.isNetworkAvailable(true)) return
        val end = selectedDay.clone() as Calendar
        end.add(Calendar.DAY_OF_MONTH, 1)
        // end is the last millisecond of the day, midnight plus one day minus 1 ms, so the range
        // covers exactly selectedDay.
        end.add(Calendar.MILLISECOND, -1)
        // The alarms or errors observer closes this dialog.
        baseActivity.showLoadingDialog()
        viewModel.fetchAlarmsForMultiple(
            AppUtils.formatIsoDate(selectedDay.time).toString(),
            AppUtils.formatIsoDate(end.time).toString()
        )
        // Month dates are requested again only when selectedDay has moved into another month, or
        // after loadedMonth was reset.
        loadMonthDates()
    }

    /**
     * The days with alerts are fetched once per month shown, for the chosen vehicle or for all.
     */
    private fun loadMonthDates() {
        val month = selectedDay.get(Calendar.YEAR) * 12 + selectedDay.get(Calendar.MONTH)
        if (month == loadedMonth) return
        loadedMonth = month
        val start = selectedDay.clone() as Calendar
        start.set(Calendar.DAY_OF_MONTH, 1)
        val end = start.clone() as Calendar
        // The range runs from the 1st to the month's last day (getActualMaximum gives 28 to 31),
        // and both ends keep selectedDay's midnight time.
        end.set(Calendar.DAY_OF_MONTH, end.getActualMaximum(Calendar.DAY_OF_MONTH))
        val from = AppUtils.formatIsoDate(start.time).toString()
        val to = AppUtils.formatIsoDate(end.time).toString()
        // The offset is the device's distance from UTC in seconds, as the ride calendar sends it.
        val offset = (TimeZone.getDefault().getOffset(selectedDay.timeInMillis) / 1000).toString()
        val device = selectedDevice
        // A chosen vehicle with a uuid gets its own dates; otherwise the dates of all vehicles are
        // requested. applyAlarmDates handles both results.
        if (device?.uuid != null) viewModel.fetchDeviceAlarmsDateList(device.uuid!!, offset, from, to)
        else viewModel.fetchAlarmsDateList(offset, from, to)
    }

    private fun observeViewModel() {
        viewModel.deviceList.observe(viewLifecycleOwner) { list ->
            devices = list
            // The selection survives a reload when its device is still listed.
            selectedDevice = list.firstOrNull { it.uuid == selectedDevice?.uuid }
            // The vehicle list marks the selection by vehicle name, with an empty name when no
            // vehicle is chosen.
            vehicleAdapter?.updateData(list, selectedDevice?.commissionCtx?.vehicle?.name ?: "")
            applyFilters()
        }

        viewModel.supportedNotificationsV2.observe(viewLifecycleOwner) { response ->
            supportedNotifications.clear()
            (response.gt08 + response.lg300).forEach {
                if (!supportedNotifications.contains(it)) supportedNotifications.add(it)
            }
            // Chosen types are remembered by caption before the list is rebuilt, so a refresh
            // keeps them chosen as long as the caption still exists.
            val selected = alertTypes.filter { it.isSelected }.map { it.alertName }.toSet()
            alertTypes.clear()
            supportedNotifications.mapNotNull { it.caption }.distinct().forEach {
                alertTypes.add(SelectAlert(it, selected.contains(it)))
            }
            typeAdapter?.setItems(alertTypes, "")
            applyFilters()
        }

        viewModel.alarms.observe(viewLifecycleOwner) { list ->
            dismissLoadingDialog()
            // The loading dialog is shared by loadDay, recording fetches and downloads, so this
            // result closes it whichever one opened it.
            dayAlarms = list
            applyFilters()
        }

        viewModel.alarmsDates.observe(viewLifecycleOwner) { applyAlarmDates(it) }
        viewModel.deviceAlarmsDates.observe(viewLifecycleOwner) { applyAlarmDates(it) }

        // A recording whose uuid matches no shown alarm is ignored.
        viewModel.recording.observe(viewLifecycleOwner) { recording ->
            val alarm = shownAlarms.firstOrNull { it.audioRecUuid == recording.uuid } ?: return@observe
            val url = recording.s3FileKey
            if (url.isNullOrEmpty()) {
                dismissLoadingDialog()
                return@observe
            }
            downloadRecording(alarm, url)
        }

        viewModel.errors.observe(viewLifecycleOwner) { errors ->
            dismissLoadingDialog()
            AppUtils.showToast(errors.message?.get(0))
        }
    }

    private fun applyAlarmDates(data: AlertsDate?) {
        // Strings that do not parse are dropped, and the rest are set to midnight so moveDay can
        // compare them with selectedDay.
        alarmDates = data?.alarmsDate.orEmpty().mapNotNull { AppUtils.parseCalendar(it) }.map { startOfDay(it) }
    }

    /**
     * Fills in each alarm's caption, image and vehicle from the catalogue and the device list,
     * then keeps the chosen vehicle's alarms of the chosen types (all types when none is chosen).
     */
    private fun applyFilters() {
        // Alarm objects are changed in place, so captions and vehicle data stay set across later
        // filter passes.
        for (alarm in dayAlarms) {
            // lastOrNull lets a later catalogue entry of the same type win, so an lg300 entry
            // overrides a gt08 entry with a shared type.
            supportedNotifications.lastOrNull { it.type == alarm.category }?.let {
                alarm.caption = it.caption
                // The lowercased group is used as a drawable name; getIdentifier gives 0 when no
                // drawable has that name.
                alarm.alarmImageId = resources.getIdentifier(
                    it.group?.lowercase(Locale.getDefault()), "drawable", baseActivity.packageName
                )
            }
            devices.firstOrNull { it.uuid == alarm.deviceUuid }?.let {
                alarm.vehicleName = it.commissionCtx?.vehicle?.name
                alarm.vehicleCategory = it.commissionCtx?.vehicle?.category
                alarm.icon = it.commissionCtx?.vehicle?.icon
            }
            // Each pass checks storage for the file named by recordingName.
            alarm.audioRecUuid?.let { alarm.isRecordingDownloaded = AudioPlayer.audioExists(baseActivity, recordingName(it)) }
        }
        val types = alertTypes.filter { it.isSelected }.mapNotNull { it.alertName }.toSet()
        // For example, with types A and B chosen and a vehicle chosen, an alarm passes only if its
        // device uuid matches and its caption is A or B.
        shownAlarms = dayAlarms.filter { alarm ->
            (selectedDevice == null || alarm.deviceUuid == selectedDevice?.uuid) &&
                (types.isEmpty() || types.contains(alarm.caption))
        }.toMutableList()
        alarmAdapter?.setItems(shownAlarms, true)
        // The empty label shows both for a day with no alarms and for filters that hide all of
        // them.
        ui.tvEmpty.visibility = if (shownAlarms.isEmpty()) View.VISIBLE else View.GONE
    }

    /**
     * The meaning of position depends on the action: an index into alertTypes for type taps and
     * into shownAlarms for alarm and recording actions.
     */
    override fun onItemAction(position: Int, data: Any?, action: ItemAction?, view: View?) {
        when (action) {
            ItemAction.VehicleItemClickToolbar -> {
                val device = data as CommissionDeviceResponse?
                // Tapping the chosen vehicle again goes back to all vehicles.
                selectedDevice = if (device?.uuid == selectedDevice?.uuid) null else device
                vehicleAdapter?.updateData(devices, selectedDevice?.commissionCtx?.vehicle?.name ?: "")
                // A vehicle change resets loadedMonth so the alarm dates are fetched for the new
                // scope; the day's alarms are only filtered again, not fetched again.
                loadedMonth = -1
                loadMonthDates()
                applyFilters()
            }

            ItemAction.ALERT_ITEM_CLICK -> {
                // Both the type list and the alarm list send ALERT_ITEM_CLICK. Data that is a list
                // of SelectAlert marks a type tap; anything else is an alarm tap.
                if (data is List<*> && data.firstOrNull() is SelectAlert) {
                    alertTypes[position].isSelected = !alertTypes[position].isSelected
                    typeAdapter?.setItems(alertTypes, "")
                    applyFilters()
                } else if (position < shownAlarms.size) {
                    showAlertDetail(shownAlarms[position])
                }
            }

            ItemAction.DOWNLOAD_RECORDING -> {
                // An alarm with no recording uuid, or a stale position, does nothing.
                val recUuid = shownAlarms.getOrNull(position)?.audioRecUuid ?: return
                if (AppUtils.isNetworkAvailable(true)) {
                    baseActivity.showLoadingDialog()
                    viewModel.fetchRecording(recUuid)
                }
            }

            ItemAction.PLAY_RECORDING -> {
                val alarm = shownAlarms.getOrNull(position) ?: return
                // Only one recording plays at a time: any other one is stopped first.
                shownAlarms.filter { it !== alarm && it.isPlay }.forEach {
                    it.isPlay = false
                    AudioPlayer.stop()
                }
                alarm.isReset = true
                // The fragment is passed as the listener, so the end of playback comes back as
                // PLAY_COMPLETE in onAction.
                AudioPlayer.play(baseActivity, recordingName(alarm.audioRecUuid!!), this)
                alarmAdapter?.notifyDataSetChanged()
            }

            ItemAction.PAUSE_RECORDING -> AudioPlayer.pause()

            else -> {}
        }
    }

    override fun onAction(action: ItemAction?) {
        // When playback ends, every shown alarm is marked as not playing.
        if (action == ItemAction.PLAY_COMPLETE) {
            shownAlarms.forEach { it.isPlay = false }
            alarmAdapter?.notifyDataSetChanged()
        }
    }

    private fun downloadRecording(alarm: AlarmResponse, url: String) {
        // Recordings are kept in an app-specific folder on external storage; mkdirs does nothing
        // when the folder already exists.
        val folder = File(baseActivity.getExternalFilesDir(Environment.DIRECTORY_DCIM), "QuboGo/Audio")
        folder.mkdirs()
        // The file name is the one applyFilters and PLAY_RECORDING look for, so the three stay in
        // step.
        val file = File(folder, recordingName(alarm.audioRecUuid!!))
        disposables.add(
            Downloader(baseActivity, url, file.absolutePath).download()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({}, { e ->
                    dismissLoadingDialog()
                    // A failed download deletes the partial file, so audioExists does not report
                    // it as downloaded.
                    file.delete()
                    DownloadErrorLogger().invoke(e)
                }, {
                    dismissLoadingDialog()
                    // On completion the row shows as downloaded without waiting for the next
                    // applyFilters pass.
                    alarm.isRecordingDownloaded = true
                    alarm.isReset = true
                    alarmAdapter?.notifyDataSetChanged()
                })
        )
    }

    private fun showAlertDetail(alarm: AlarmResponse) {
        // An alarm with fewer than two coordinates opens no dialog.
        val coordinates = alarm.point?.coordinates?.takeIf { it.size >= 2 } ?: return
        val activity = baseActivity
        // The Geocoder lookup can block, so it runs on the io scheduler and the dialog is built on
        // the main thread.
        disposables.add(Single.fromCallable {
            var addressText = ""
            try {
                // Coordinates hold longitude first and latitude second.
                @Suppress("DEPRECATION")
                val addresses = Geocoder(activity, Locale.getDefault())
                    .getFromLocation(coordinates[1], coordinates[0], 1)
                if (!addresses.isNullOrEmpty()) addressText = addresses[0].getAddressLine(0)
            } catch (e: Exception) {
                // Any lookup failure leaves the address empty and the dialog still opens.
                e.printStackTrace()
            }
            addressText
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe { addressText ->
        // The lookup may end after the screen has saved its state, when a dialog can no longer be shown.
        if (isStateSaved) return@subscribe
        // alarm.time is read as UTC ISO with milliseconds. The time is shown in 12-hour form and
        // the date as day, short month and two-digit year; the am/pm marker is uppercased before
        // it is passed on.
        val time = AppUtils.formatUtcDate(alarm.time, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "hh:mm aa")
        val date = AppUtils.formatUtcDate(alarm.time, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "dd MMM yy")
        // With a name, the title is the name followed by the caption; otherwise it is the caption
        // alone, which reads null when missing.
        val title = if (alarm.name != null) alarm.name + " " + alarm.caption else alarm.caption.toString()
        val dialog = AlertDetailDialog()
        dialog.setAlertData(
            title,
            addressText,
            coordinates,
            time.replace("am", "AM").replace("pm", "PM"),
            alarm.vehicleCategory.toString(),
            alarm.uuid.toString(),
            alarm.vehicleName.toString(),
            date,
            alarm.icon.toString()
        )
        dialog.show(childFragmentManager, "AlertDetailDialogFragment")
        })
    }

    /**
     * Leaving the screen stops the audio and clears every play flag, so no row shows as playing on
     * return.
     */
    override fun onPause() {
        super.onPause()
        AudioPlayer.stop()
        shownAlarms.forEach { it.isPlay = false }
    }

    /**
     * Clearing before super drops pending lookup and download results, whose handlers touch the
     * view and dialogs.
     */
    override fun onDestroyView() {
        disposables.clear()
        super.onDestroyView()
    }

    private fun recordingName(recordingUuid: String) = "$recordingUuid.amr"

    /**
     * Returns a midnight copy and leaves the argument unchanged.
     */
    private fun startOfDay(calendar: Calendar): Calendar {
        val day = calendar.clone() as Calendar
        day.set(Calendar.HOUR_OF_DAY, 0)
        day.set(Calendar.MINUTE, 0)
        day.set(Calendar.SECOND, 0)
        day.set(Calendar.MILLISECOND, 0)
        return day
    }
}
