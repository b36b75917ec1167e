/*
 * Shows a paged list of alerts in a RecyclerView, with three view-model requests chained for each
 * load. Intent extras choose a source of "single", "multiple" or "rides". The supported
 * notification types are fetched first, then alarm pages of 20 for that source, then the device
 * list. Each page gets a caption and drawable from the matching notification type, then vehicle
 * name, category and icon by device UUID, before it is appended to the adapter. Scrolling advances
 * the offset and page number, an error rolls them back, and tapping an alert geocodes its point
 * and opens a detail dialog.
 */
package app.ixralix.iot.ui.dashboard

import alerts.detail.AlertDetailDialog
import android.location.Address
import android.location.Geocoder
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewbinding.ViewBinding
import app.account.viewmodel.IotViewModel
import app.base.AppConfig
import app.base.BaseActivity
import app.ixralix.iot.model.alarms.AlarmResponse
import app.ixralix.iot.model.commissiondevice.CommissionDeviceResponse
import app.ixralix.iot.model.notificationsetting.SupportedNotification
import app.ixralix.iot.databinding.ActivityAlertViewAllBinding
import listener.ItemAction
import listener.ItemActionListener
import app.ui.pager.AlarmListAdapter
import app.util.AppUtils
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import recycler.EndlessScrollListener
import java.util.Locale

class AlertViewAllActivity : BaseActivity(), ItemActionListener {

    private lateinit var binding: ActivityAlertViewAllBinding
    private var isLoading = false
    /**
     * Gates onLoadMore and the footer. It stays false until the first non-empty page arrives, and
     * becomes false again after an empty page.
     */
    private var hasMore = false
    /**
     * Holds only the most recent page, replaced by each alarms or rideAlarms response; the adapter
     * keeps the accumulated list.
     */
    var alarms: MutableList<AlarmResponse> = mutableListOf()
    private var pageNumber: Int = 1
    private val layoutManager = LinearLayoutManager(this)
    private var adapter = AlarmListAdapter(this)
    private val viewModel: IotViewModel by viewModels()
    /**
     * Start index sent with each request, moving in steps of 20 alongside pageNumber; for example,
     * the third page uses offset 40 with pageNumber 3.
     */
    private var offset = 0
    /**
     * Read from the deviceUuidKey extra and passed as the first argument of the single and rides
     * requests; left null for the multiple source.
     */
    var title: String? = null
    lateinit var source: String
    lateinit var deviceList: List<CommissionDeviceResponse>
    /**
     * Assigned by the supportedNotifications observer, which is the only place the first alarm
     * request is issued, so it is set before any alarm page is enriched.
     */
    lateinit var supportedNotificationList: List<SupportedNotification>



    /*******************CORE LIFECYCLE******************/

    override fun createBinding(): ViewBinding {
        return ActivityAlertViewAllBinding.inflate(layoutInflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast is needed because the base class hands back the binding as a plain ViewBinding.
        binding = getViewBinding() as ActivityAlertViewAllBinding
        // This also reads the extras and starts the first request before the observers below
        // attach; LiveData still delivers its latest value once they do.
        setupRecyclerView()
        setupListeners()
        observeViewModel()
    }

    /*******************REQUEST CALLS******************/
    private fun refreshDevices() {
        if (AppUtils.isNetworkAvailable(showNoInternet = true)) {
            // Called after every alarm page so the device response can join vehicle details onto
            // that page.
            viewModel.fetchListOfDevices()
        }
    }

    private fun refreshAlarms() {
        if (AppUtils.isNetworkAvailable(showNoInternet = true)) {
            // Starts the whole load chain, since the supportedNotifications observer issues the
            // first alarm request.
            viewModel.fetchSupportedNotifications()
        }
    }



    /*****************UI HANDLING***************************/

    private fun setupRecyclerView() {
        // Must run before onLoadMore can fire, because source and title are read there.
        readIntentExtras()
        adapter = AlarmListAdapter(this)
        binding.recyclerView.apply {
            setHasFixedSize(true)
            layoutManager = this@AlertViewAllActivity.layoutManager
            adapter = this@AlertViewAllActivity.adapter
            this@AlertViewAllActivity.adapter.setListener(this@AlertViewAllActivity)
        }
        binding.recyclerView.addOnScrollListener(object :
            EndlessScrollListener(layoutManager) {
            override fun isLoading(): Boolean {
                return this@AlertViewAllActivity.isLoading
            }

            override fun onLoadMore() {
                if (hasMore && AppUtils.isNetworkAvailable(showNoInternet = true)) {
                    // Stays true until the next device response or error arrives, so scrolling cannot queue
                    // duplicate page requests.
                    isLoading = true
                    // Example: from page 1 at offset 0 this moves to page 2 at offset 20, matching
                    // the fixed limit of 20.
                    pageNumber += 1
                    offset += 20
                    if (source == "single"){
                        loadSingleAlerts(title!!,offset,20)
                    } else if (source == "multiple"){
                        loadMultipleAlerts(offset,20)
                    } else if (source == "rides"){
                        loadRideAlerts(title!!,offset,20)
                    }
                }
            }
        })
    }

    private fun setupListeners() {
        binding.backButton.setOnClickListener(::onBackClicked)
    }

    private fun onBackClicked(view: View) {
        finish()
    }

    /**********************OBSERVE LIVE DATA******************/
    private fun observeViewModel() {
        // Final step of each load: joins vehicle details onto the current page by device UUID,
        // then appends that page.
        viewModel.deviceList.observe(this) {
            dismissLoadingDialog()
            deviceList = it
            // The nested scan makes one comparison per device and alarm pair; a device matching
            // several alarms updates each of them.
            for (j in deviceList.indices){
                for (i in alarms.indices) {
                    if (alarms[i].deviceUuid == deviceList[j].uuid) {
                        alarms[i].vehicleName = deviceList[j].commissionCtx?.vehicle?.name
                        alarms[i].vehicleCategory = deviceList[j].commissionCtx?.vehicle?.category
                        alarms[i].icon = deviceList[j].commissionCtx?.vehicle?.icon
                    }
                }
            }

            // hasMore starts false, so the first non-empty alarm page only sets it to true
            // and adds no footer; later pages swap the old footer for the new items and a fresh
            // one.
            if (!alarms.isEmpty()) {
                // Page 1 has no footer yet, so the removal is skipped there.
                if (pageNumber != 1) adapter.removeFooter()
                adapter.addItems(alarms)
                if (hasMore) adapter.addFooter()
                else hasMore = true
                isLoading = false
            } else {
                // An empty page ends paging. isLoading is left as it is here, but with hasMore
                // false, onLoadMore sends no further requests.
                adapter.removeFooter()
                hasMore = false
            }
        }
        viewModel.alarms.observe(this) {
            dismissLoadingDialog()
            // For each alarm, the last supported notification whose type equals its category sets
            // the caption and drawable id; getIdentifier gives 0 when no drawable has that name.
            alarms = it
            for (i in alarms.indices) {
                for (j in supportedNotificationList.indices) {
                    if (supportedNotificationList[j].type == alarms[i].category) {
                        alarms[i].caption = supportedNotificationList[j].caption
                        // drawable named after the lower-cased notification group
                        alarms[i].alarmImageId = resources.getIdentifier(
                            supportedNotificationList[j].group?.lowercase(
                                Locale.getDefault()
                            ), "drawable", packageName
                        )
                    }
                }
            }
            refreshDevices()
        }
        viewModel.rideAlarms.observe(this) {
            dismissLoadingDialog()
            // Same enrichment as the alarms observer, applied to ride alarm pages.
            alarms = it
            for (i in alarms.indices) {
                for (j in supportedNotificationList.indices) {
                    if (supportedNotificationList[j].type == alarms[i].category) {
                        alarms[i].caption = supportedNotificationList[j].caption
                        alarms[i].alarmImageId = resources.getIdentifier(
                            supportedNotificationList[j].group?.lowercase(
                                Locale.getDefault()
                            ), "drawable", packageName
                        )
                    }
                }
            }
            refreshDevices()
        }
        viewModel.supportedNotifications.observe(this) {
            dismissLoadingDialog()
            supportedNotificationList = it
            // Dispatches by source using the current offset, which is 0 on the first load.
            if (source == "single"){
                loadSingleAlerts(title!!,offset,20)
            } else if (source == "multiple"){
                loadMultipleAlerts(offset,20)
            } else if (source == "rides"){
                loadRideAlerts(title!!,offset,20)
            }

        }
        viewModel.errors.observe(this) {
            dismissLoadingDialog()
            // Only paging requests set isLoading, so only they roll back. For example, a failed
            // page 2 returns offset 20 to 0 and pageNumber 2 to 1, so the next scroll retries that
            // page.
            if (isLoading) {
                isLoading = false
                offset -= 20
                pageNumber -= 1
            }
            // Shows only the first message of the error.
            AppUtils.showToast(it.message?.get(0))
        }
    }

    private fun loadSingleAlerts(title: String, offset : Int, limit : Int) {
        // Each loader skips its request when offline, asking isNetworkAvailable to show the
        // no-internet notice.
        if (AppUtils.isNetworkAvailable(showNoInternet = true)) {
            viewModel.fetchAlarms(title,offset,limit)
        }
    }
    private fun loadMultipleAlerts(offset : Int, limit : Int) {
        if (AppUtils.isNetworkAvailable(showNoInternet = true)) {
            viewModel.fetchAlarmsForMultiplePage(offset,limit)
        }
    }

    private fun loadRideAlerts(title: String, offset : Int, limit : Int) {
        if (AppUtils.isNetworkAvailable(showNoInternet = true)) {
            viewModel.fetchRideAlarms(title,offset,limit)
        }
    }

    override fun onAction(position: Int, data: Any, type: ItemAction) {

        when (type) {

            ItemAction.ALERT_ITEM_CLICK -> {
                // data is expected to be the adapter's alarm list, indexed by position; this local
                // shadows the alarms field.
                val alarms = data as List<AlarmResponse>
                // The address lookup blocks, so it runs off the main thread.
                Single.fromCallable {
                val geocoder = Geocoder(this, Locale.getDefault())
                var addresses: List<Address>? = null
                try {
                    // Passes coordinate index 1 as latitude and index 0 as longitude, and asks for
                    // at most one result.
                    addresses =
                        geocoder.getFromLocation(
                            alarms[position].point?.coordinates?.get(1)!!,
                            alarms[position].point?.coordinates?.get(0)!!,
                            1
                        )
                } catch (e: Exception) {
                    // A failed lookup is only logged, and the dialog still opens with an empty
                    // address.
                    e.printStackTrace()
                }
                var loadedAddress = ""
                if (addresses != null && addresses.size > 0) {
                    loadedAddress = addresses[0].getAddressLine(0)
                }
                loadedAddress
                }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe { loadedAddress ->
                if (supportFragmentManager.isStateSaved) return@subscribe
                var timestamp =
                    AppUtils.formatUtcDate(
                        alarms[position].createdAt,
                        "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                        "hh:mm aa"
                    )
                // Upper-cases the marker in case the formatter emits lower case, so "09:30 pm"
                // becomes "09:30 PM".
                timestamp = timestamp.replace("am", "AM")
                timestamp = timestamp.replace("pm", "PM")
                val date = AppUtils.formatUtcDate(
                    alarms[position].createdAt,
                    "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                    "dd MMM yy"
                )

                val dialog = AlertDetailDialog()
                // Expects caption to be non-null, meaning the alarm's category matched a supported
                // notification type during enrichment.
                dialog.setAlertData(
                    alarms[position].caption!!,
                    loadedAddress,
                    alarms[position].point?.coordinates!!,
                    timestamp,
                    alarms[position].vehicleCategory.toString(),
                    alarms[position].uuid.toString(),
                    alarms[position].vehicleName.toString(),
                    date,
                    alarms[position].icon.toString()
                )
                dialog.show(supportFragmentManager, "AlertDetailDialogFragment")
                }
            }

            else -> {}
        }
    }

    private fun readIntentExtras() {
        intent.extras?.let {

            // For "multiple", only source is set and title stays null. Other sources also read
            // title, which defaults to an empty string when that extra is absent.
            if(it.getString(AppConfig.alertViewAllKey).equals("multiple")){
                source = it.getString(AppConfig.alertViewAllKey)!!
            } else {
                title = it.getString(AppConfig.deviceUuidKey, "")
                source = it.getString(AppConfig.alertViewAllKey)!!
            }
            // Runs only when extras exist; without them nothing is fetched and source stays
            // unassigned.
            refreshAlarms()
        }
    }
}
