/*
 * Shows a scrollable, paged list of alerts for one device and opens a detail dialog when an alert
 * is tapped. Start-up triggers a device-list fetch and a supported-notification fetch, then
 * registers observers on the shared view model. When the notification types arrive, the first page
 * of alerts is requested. Each alert page is enriched with a caption and drawable from the
 * notification types and with vehicle data from the device list before it reaches the adapter.
 * Scrolling near the end requests the next page of 20, and the offset, page, loading and
 * initialized fields shared across these callbacks track that paging.
 */
package app.ui.pager

import alerts.detail.AlertDetailDialog
import app.account.viewmodel.IotViewModel
import app.base.AppConfig
import app.base.BaseFragment
import app.ixralix.iot.model.alarms.AlarmResponse
import app.ixralix.iot.model.base.Errors
import app.ixralix.iot.model.commissiondevice.CommissionDeviceResponse
import app.ixralix.iot.model.notificationsetting.SupportedNotificationV2
import app.ixralix.iot.model.notificationsetting.SupportedNotificationV2Response
import app.ixralix.iot.databinding.ActivityAlertViewAllBinding
import app.util.AppUtils
import android.location.Address
import android.location.Geocoder
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewbinding.ViewBinding
import recycler.EndlessScrollListener
import listener.ItemAction
import listener.ItemActionListener
import java.util.Locale

/**
 * Acts as the adapter's item listener, so row taps come back through onItemAction.
 */
class AlertViewAllFragment : BaseFragment(), ItemActionListener {
    /**
     * Zero-based start index of the last alert page requested; it grows by 20 per extra page.
     */
    private var offset =  0
    var deviceUuid: String? = null
        private set
    private lateinit var ui: ActivityAlertViewAllBinding
    private var adapter: AlarmListAdapter? = null
    private val viewModel: IotViewModel by viewModels()
    var alarms: List<AlarmResponse> = ArrayList()
    /**
     * Set when a further page is requested and cleared only after a non-empty page arrives, so the
     * scroll listener does not ask for another page in between.
     */
    private var loading = false
    /**
     * Becomes true after the first non-empty page; until then scroll-triggered loading is ignored.
     */
    private var initialized = false
    /**
     * Starts at 1, so the first response never removes a footer.
     */
    private var page = 1

    /**
     * Merged notification types from both response lists, kept free of duplicates by the contains
     * checks in the observer.
     */
    val supportedNotifications: MutableList<SupportedNotificationV2> = ArrayList()
    var devices: List<CommissionDeviceResponse> = ArrayList()
    var notificationResponse = SupportedNotificationV2Response()
    lateinit var filter: String
    /**
     * Does nothing without arguments, so neither fetch starts and no alerts are ever requested.
     */
    private fun loadArguments() {
        val args = arguments
        if (args != null) {
            // With the "multiple" filter no device UUID is read, so deviceUuid stays null and no
            // alerts are requested.
            if(args!!.getString(AppConfig.alertViewAllKey).equals("multiple")) {
                filter = args.getString(AppConfig.alertViewAllKey,)!!
            } else {
                deviceUuid = args!!.getString(AppConfig.deviceUuidKey, "")
                filter = args.getString(AppConfig.alertViewAllKey,)!!
            }
            // Both calls only start requests; their results are handled by the observers
            // registered afterwards in observeViewModel.
            resetAlerts()
            loadDevices()
        }
    }

    /**
     * Skips the device-list request when there is no network, leaving devices empty so alerts get
     * no vehicle data.
     */
    private fun resetAlerts() {
        if (AppUtils.isNetworkAvailable(true)) {
            viewModel.fetchListOfDevices()
        }
    }

    /**
     * Without network the notification types never arrive, and since that observer starts the
     * first alert request, the list stays empty.
     */
    private fun loadDevices() {
        if (AppUtils.isNetworkAvailable(true)) {
            viewModel.fetchSupportedNotificationsV2()
        }
    }

    /**
     * loadArguments runs first, so deviceUuid and filter are set before the scroll listener can
     * fire.
     */
    private fun setupRecyclerView() {
        loadArguments()
        val linearLayoutManager = LinearLayoutManager(baseActivity)
        adapter = AlarmListAdapter(baseActivity)
        ui.recyclerView.setHasFixedSize(true)
        ui.recyclerView.layoutManager = linearLayoutManager
        ui.recyclerView.adapter = adapter
        adapter?.setListener(this)

        ui.recyclerView.addOnScrollListener(
            object : EndlessScrollListener(linearLayoutManager) {
                override fun isLoading() = loading

                override fun onLoadMore() {
                    // Example: after the first page (offset 0), the first load here sets page to 2
                    // and offset to 20 and asks for items 20 to 39; the next sets offset to 40.
                    if (initialized) {
                        loading = true
                        page++
                        offset = offset+20
                        requestAlerts(deviceUuid!!,offset,20)
                    }
                }
            })
    }

    private fun setupBackButton() {
        ui.backButton.setOnClickListener {
            baseActivity!!.supportFragmentManager.popBackStack()
        }
    }

    /**
     * Skips the request when there is no network; pageOffset is the zero-based start and pageLimit
     * the page size.
     */
    private fun requestAlerts(uuid: String, pageOffset: Int, pageLimit: Int){
        if (AppUtils.isNetworkAvailable(true)) {
            viewModel.fetchRideAlarms(
                uuid, pageOffset, pageLimit
            )
        }
    }

    private fun observeViewModel() {
        // Stores the device list for the vehicle lookups in the alert observer and in
        // onItemAction.
        viewModel.deviceList.observe(viewLifecycleOwner) { devices ->
            dismissLoadingDialog()
            this.devices = devices
        }

        viewModel.rideAlarms.observe(viewLifecycleOwner) { rideAlarms ->
            dismissLoadingDialog()
            alarms = rideAlarms
            // Compares each alarm category with each notification type; if several types match,
            // the last one sets the caption and image. getIdentifier returns 0 when no drawable of
            // that name exists.
            for(i in 0 until alarms.size) {
                for (j in 0 until supportedNotifications.size) {
                    if (supportedNotifications[j].type == alarms[i].category) {
                        alarms[i].caption = supportedNotifications[j].caption
                        alarms[i].alarmImageId = baseActivity!!.resources.getIdentifier(
                            supportedNotifications[j].group?.lowercase(Locale.getDefault()), "drawable", baseActivity!!.packageName
                        )
                    }
                }
            }
            // Copies vehicle name, category and icon from the device whose uuid matches the
            // alarm's deviceUuid.
            for(i in 0 until devices.size) {
                for (j in 0 until alarms.size) {
                    if (alarms[j].deviceUuid == devices[i].uuid) {
                        alarms[j].vehicleName = devices[i].commissionCtx?.vehicle?.name
                        alarms[j].vehicleCategory = devices[i].commissionCtx?.vehicle?.category
                        alarms[j].icon = devices[i].commissionCtx?.vehicle?.icon
                    }
                }
            }
            // Trace: page 1 adds its items and sets initialized without a footer; page 2 removes
            // the footer, adds items, then adds a footer, and every later page repeats that.
            if (rideAlarms.size != 0) {
                if (page != 1) {
                    adapter?.removeFooter()
                }
                adapter?.addItems(alarms)
                if (initialized) {
                    adapter?.addFooter()
                } else {
                    initialized = true
                }
                loading = false
            } else {
                adapter?.removeFooter()
            }
        }
        viewModel.supportedNotificationsV2.observe(viewLifecycleOwner) { response ->
            dismissLoadingDialog()
            notificationResponse = response
            // Appends gt08 entries, then lg300 entries, skipping any already present by equality.
            for (i in 0 until notificationResponse.gt08.size) {
                if (!supportedNotifications.contains(notificationResponse.gt08[i])) {
                    supportedNotifications.add((notificationResponse.gt08[i]))
                }
            }
            for (i in 0 until notificationResponse.lg300.size) {
                if (!supportedNotifications.contains(notificationResponse.lg300[i])) {
                    supportedNotifications.add((notificationResponse.lg300[i]))
                }
            }
            // Each arrival of notification types requests alerts at the current offset with a page
            // size of 20.
            deviceUuid?.let { requestAlerts(it,offset,20) }
        }
        viewModel.errors.observe(
            this
        ) { errors: Errors ->
            dismissLoadingDialog()
            // Shows only the first error message.
            AppUtils.showToast(errors.message?.get(0))
        }
    }

    /**
     * Only ALERT_ITEM_CLICK is handled; every other action is ignored.
     */
    override fun onItemAction(position: Int, data: Any, type: ItemAction) {
        when (type) {
            ItemAction.ALERT_ITEM_CLICK -> {
                // data is taken to be the adapter's full list, and the position check skips taps
                // beyond its end.
                val alarmResponse = data as ArrayList<AlarmResponse>
                if (position < alarmResponse.size) {
                    // Fills in vehicle data again at tap time from the latest device list.
                    for (device in devices) {
                        if (alarmResponse[position].deviceUuid == device.uuid) {
                            alarmResponse[position].vehicleName = device.commissionCtx?.vehicle?.name
                            alarmResponse[position].vehicleCategory = device.commissionCtx?.vehicle?.category
                            alarmResponse[position].icon = device.commissionCtx?.vehicle?.icon
                        }
                    }
                    val geocoder: Geocoder
                    var addressText = ""
                    geocoder = Geocoder(baseActivity, Locale.getDefault())
                    try {
                        if (Build.VERSION.SDK_INT < 33) {
                            // Coordinates are passed as index 1 for latitude and index 0 for
                            // longitude, asking for at most one address.
                            val addresses: List<Address>? = geocoder.getFromLocation(
                                alarmResponse[position].point?.coordinates!![1],
                                alarmResponse[position].point?.coordinates!![0], 1
                            )
                            if (addresses != null && addresses.isNotEmpty()) {
                                addressText = addresses[0].getAddressLine(0)
                            }
                        } else {
                            // On API 33+ the address is also looked up synchronously so it is ready before the dialog is built
                            val addresses: List<Address>? = geocoder.getFromLocation(
                                alarmResponse[position].point?.coordinates!![1],
                                alarmResponse[position].point?.coordinates!![0], 1
                            )
                            if (addresses != null && addresses.isNotEmpty()) {
                                addressText = addresses[0].getAddressLine(0)
                            }
                        }
                    } catch (e: Exception) {
                        // Any geocoding failure is logged and leaves addressText at its initial
                        // value, so the dialog still opens.
                        e.printStackTrace()
                    }

                    // Both strings come from the same time value; the time uses a 12-hour clock,
                    // and the upper-casing below turns a result such as 09:05 pm into 09:05 PM.
                    val alertTime = AppUtils.formatUtcDate(
                        alarmResponse[position].time,
                        "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                        "hh:mm aa"
                    )
                    val alertDate = AppUtils.formatUtcDate(
                        alarmResponse[position].time,
                        "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                        "dd MMM yy"
                    )
                    val dialogFragment = AlertDetailDialog()
                    // With a name, the dialog title is the name and caption joined by a space;
                    // otherwise it is the caption alone.
                    if (alarmResponse[position].name != null) {
                        dialogFragment.setAlertData(
                            alarmResponse[position].name + " " + alarmResponse[position].caption,
                            addressText,
                            alarmResponse[position].point?.coordinates!!,
                            alertTime.replace("am", "AM").replace("pm", "PM"),
                            alarmResponse[position].vehicleCategory.toString(),
                            alarmResponse[position].uuid.toString(),
                            alarmResponse[position].vehicleName.toString(),
                            alertDate,
                            alarmResponse[position].icon.toString()
                        )
                    } else {
                        dialogFragment.setAlertData(
                            alarmResponse[position].caption.toString(),
                            addressText,
                            alarmResponse[position].point?.coordinates!!,
                            alertTime.replace("am", "AM").replace("pm", "PM"),
                            alarmResponse[position].vehicleCategory.toString(),
                            alarmResponse[position].uuid.toString(),
                            alarmResponse[position].vehicleName.toString(),
                            alertDate,
                            alarmResponse[position].icon.toString()
                        )
                    }
                    // Shown on the child fragment manager, so the dialog is tied to this fragment.
                    dialogFragment.show(
                        childFragmentManager,
                        "AlertDetailDialogFragment"
                    )
                }
            }
            else -> {}
        }
    }

    /**
     * The binding must be cast before setup, and the fetches started in setupRecyclerView are
     * answered through observers attached right after.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ui = binding as ActivityAlertViewAllBinding
        setupRecyclerView()
        setupBackButton()
        observeViewModel()
    }

    /**
     * The base class keeps this binding, which onViewCreated casts back to the concrete type.
     */
    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): ViewBinding {
        return ActivityAlertViewAllBinding.inflate(
            inflater, container, false
        )
    }

}
