/*
 * Shows a per-device summary list for a chosen time window. A refresh clears the collected
 * responses and asks the view model for the device list. The device-list observer switches between
 * the empty and non-empty views and requests data for the first device. Each data response is
 * filled in from the device at the same position, then triggers the request for the next device,
 * and the list is built once every device has a response. currentIndex, deviceList, deviceCount
 * and dbaResponses are shared by both observers, and each response is paired with
 * deviceList[currentIndex], so responses are assumed to arrive in request order.
 */
package app.alarm.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.viewbinding.ViewBinding
import app.ixralix.iot.databinding.FragmentDbaBinding
import app.ixralix.iot.model.commissiondevice.CommissionDeviceResponse
import app.ixralix.iot.model.dba.Alarms
import app.ixralix.iot.model.dba.DbaResponse
import app.ixralix.iot.ui.adddevice.AddDeviceActivity
import app.ixralix.iot.ui.dashboard.DashboardActivity
import app.ixralix.iot.ui.dashboard.dba.DbaViewDetailActivity
import app.base.BaseFragment
import app.util.ViewUtils
import listener.ItemAction
import listener.ItemActionListener
import app.util.AppLogger
import app.util.AppUtils
import app.account.viewmodel.IotViewModel
import java.text.DecimalFormat

class DbaFragment : BaseFragment(), ItemActionListener {
    /**
     * Holds the most recent response; it is assigned in the response observer and not read
     * elsewhere in this class.
     */
    var dbaResponse: DbaResponse = DbaResponse()
    private val viewModel by viewModels<IotViewModel>()
    lateinit var ui: FragmentDbaBinding
    lateinit var deviceList :List<CommissionDeviceResponse>
    /**
     * Rebuilt on every detail tap: cleared, then filled with exactly four rows before being put in
     * the bundle.
     */
    private var  alarmList = ArrayList<Alarms>()
    private var deviceCount=0
    /**
     * Sent with every per-device request and passed on to the detail screen. It starts as "week"
     * until a filter row is picked.
     */
    private var durationFilter = "week"
    private var durationExpanded = false
    /**
     * Position in deviceList of the device whose response is expected next. It is reset to 0
     * whenever a new device list arrives.
     */
    private var currentIndex = 0

    /**
     * Entry i always pairs with deviceList[i]. It must be cleared before each refresh, because the
     * observer writes into dbaResponses[currentIndex] and leftover entries would shift every
     * index.
     */
    val dbaResponses: MutableList<DbaResponse> = ArrayList()
    private val distanceFormat = DecimalFormat("##.00")
    override fun createBinding(
        inflater: LayoutInflater, container: ViewGroup?
    ): ViewBinding {
        return FragmentDbaBinding.inflate(inflater, container, false)
    }



    /**
     * A new adapter is made on each call. This fragment is registered as its listener, so item
     * taps arrive in onActionSelected.
     */
    private fun setupRecyclerView(dbaResponses: List<DbaResponse>) {
        val adapter = DbaAdapter(baseActivity)
        ui.rvDba.setHasFixedSize(true)
        ui.rvDba.adapter = adapter
        adapter.setItems(dbaResponses)
        adapter.setListener(this)
    }

    /**
     * If no network is reported, nothing is requested and the chain of per-device requests stops
     * at this device. dbaResponses then stays shorter than deviceCount, so the list is not built.
     */
    private fun fetchDeviceData(uuid: String, duration: String) {
        if (AppUtils.isNetworkAvailable(true)) {
            viewModel.fetchDbaData(uuid, duration)
        }
    }






    /**
     * Starts the whole sequence: the device list first, then data for each device through the
     * observers.
     */
    private fun refreshData() {
        if (AppUtils.isNetworkAvailable(true)) {
            viewModel.fetchListOfDevices()
        }
    }



    private fun setupClickListeners() {
        ui.cardDuration.setOnClickListener { toggleDurationList(it) }
        ui.countText.setOnClickListener { onDayFilterClick(it) }
        ui.noteText.setOnClickListener { onWeekFilterClick(it) }
        ui.valueText.setOnClickListener { onMonthFilterClick(it) }
        ui.captionText.setOnClickListener { onYearFilterClick(it) }
        ui.secondaryCard.setOnClickListener { onDashboardClick(it) }
        ui.btnAddDevice.setOnClickListener { onAddDeviceClick(it) }
    }

    /**
     * Flips durationExpanded and keeps the arrow in step with it: 180 degrees while the list is
     * open, 0 while it is closed.
     */
    private fun toggleDurationList(view: View) {
        if (!durationExpanded) {
            durationExpanded = true
            ViewUtils.show(ui.layoutDurationList)
            ui.headerImage.rotation=180F
        } else {
            durationExpanded = false
            ViewUtils.hide(ui.layoutDurationList)
            ui.headerImage.rotation=0F
        }
    }

    /**
     * All four filter handlers follow the same steps: set the label and the filter string, drop
     * the collected responses, collapse the list, and refetch from the device list.
     */
    private fun onDayFilterClick(view: View) {
        ui.dateText.text = "Today"
        durationFilter = "day"
        dbaResponses.clear()
        durationExpanded=false
        ViewUtils.hide(ui.layoutDurationList)
        ui.headerImage.rotation=0F
        refreshData()
    }

    private fun onWeekFilterClick(view: View) {
        ui.dateText.text = "7 Days"
        durationFilter = "week"
        dbaResponses.clear()
        durationExpanded=false
        ViewUtils.hide(ui.layoutDurationList)
        ui.headerImage.rotation=0F
        refreshData()
    }

    private fun onMonthFilterClick(view:View) {
        ui.dateText.text = "30 Days"
        durationFilter = "month"
        dbaResponses.clear()
        durationExpanded=false
        ViewUtils.hide(ui.layoutDurationList)
        ui.headerImage.rotation=0F
        refreshData()
    }

    private fun onYearFilterClick(view:View) {
        ui.dateText.text = "Year"
        durationFilter = "year"
        dbaResponses.clear()
        durationExpanded=false
        ViewUtils.hide(ui.layoutDurationList)
        ui.headerImage.rotation=0F
        refreshData()
    }

    /**
     * The cast requires the host activity to be a DashboardActivity; any other host throws
     * ClassCastException.
     */
    private fun onDashboardClick(view: View) {
        (baseActivity as DashboardActivity).openDrawer()
    }

    private fun onAddDeviceClick(view: View) {
        navigateTo(AddDeviceActivity::class.java)
    }


    private fun observeViewModel() {
        // Observers use the fragment's view lifecycle as owner, not the hosting activity.
        viewModel.deviceList.observe(viewLifecycleOwner) {
            dismissLoadingDialog()
            // Restarts the chain at the first device, since a new list invalidates the old
            // positions.
            currentIndex=0
            deviceList = it
            deviceCount = it.size

            // An empty list hides the list and the duration card and shows the no-device message
            // and the add button instead.
            if (deviceList.size != 0) {
                ViewUtils.show(ui.rvDba)
                ViewUtils.show(ui.cardDuration)
                ViewUtils.hide(ui.tvNoDevice)
                ViewUtils.show(ui.tvDba)
                ViewUtils.hide(ui.tvDba2)
                ViewUtils.hide(ui.btnAddDevice)

            } else {

                ViewUtils.hide(ui.rvDba)
                ViewUtils.hide(ui.cardDuration)
                ViewUtils.show(ui.tvNoDevice)
                ViewUtils.hide(ui.tvDba)
                ViewUtils.show(ui.tvDba2)
                ViewUtils.show(ui.btnAddDevice)

            }



            // currentIndex was just set to 0, so this holds exactly when at least one device
            // exists. Only the first device is requested here; the rest follow from the response
            // observer.
            if (currentIndex < deviceCount) {
                fetchDeviceData(deviceList[0].uuid.toString(), durationFilter)
                AppLogger.error("uuid"+deviceList[0].uuid)
            }
        }




        // Device details are fetched one at a time; each response triggers the request for the next device.
        viewModel.dbaResponse.observe(viewLifecycleOwner) {
            dismissLoadingDialog()
            AppLogger.errorTagged("Value","Value of i"+currentIndex)
            dbaResponse = it
            dbaResponses.add(it)
            // The icon is overwritten only when the device has one, so otherwise the response
            // keeps whatever icon it came with.
            if (deviceList[currentIndex].commissionCtx?.vehicle?.icon != null) {
                dbaResponses[currentIndex].icon = deviceList[currentIndex].commissionCtx?.vehicle?.icon.toString()
            }

            // These fields are copied unconditionally, so a missing value on the device becomes
            // null on the response.
            dbaResponses[currentIndex].trackerName=deviceList[currentIndex].commissionCtx?.vehicle?.name
            dbaResponses[currentIndex].lastupdated=deviceList[currentIndex].communicationInfo?.lastCommunicated
            dbaResponses[currentIndex].trackerCategory=deviceList[currentIndex].commissionCtx?.vehicle?.category
            dbaResponses[currentIndex].activity=deviceList[currentIndex].commissionCtx?.state?.activity
            dbaResponses[currentIndex].activityChangeTime=deviceList[currentIndex].commissionCtx?.state?.activityChangeTime
            dbaResponses[currentIndex].updatedAt=deviceList[currentIndex].commissionCtx?.state?.updatedAt
            dbaResponses[currentIndex].trackerUuid=deviceList[currentIndex].uuid
            dbaResponses[currentIndex].modelNo=deviceList[currentIndex].spec?.modelNo

          // Example with 3 devices: the responses at index 0 and 1 advance the index and request
          // devices 1 and 2. At index 2 the check 2 < 2 fails, and the chain ends.
          if(currentIndex<deviceCount-1){
              currentIndex++
              fetchDeviceData(deviceList[currentIndex].uuid.toString(), durationFilter)
          }


            // The list is shown only once every device has answered. With 3 devices, this happens
            // after the third response, when the size reaches 3.
            if(deviceCount==dbaResponses.size)
            {
                setupRecyclerView(dbaResponses)
            }


        }




            // A failed request only dismisses the dialog and shows the first message. currentIndex
            // does not advance, so later devices are not requested.
            viewModel.errors.observe(viewLifecycleOwner) { response ->

                dismissLoadingDialog()
                AppUtils.showToast(response.message?.get(0))

            }
        }



    override fun onActionSelected(adapterPosition: Int, item: Any, action: ItemAction) {
        when (action) {

            ItemAction.DBA_VIEW_DETAIL -> {
                // This guards against a tap when no responses are held. adapterPosition indexes
                // dbaResponses, whose order matches deviceList.
                if (dbaResponses.isNotEmpty()) {
                    alarmList.clear()
                    durationExpanded=false
                    ViewUtils.hide(ui.layoutDurationList)
                    ui.headerImage.rotation=0F
                    val bundle = Bundle()
                    // "last_trip_duration" is left out of the bundle when the duration is null, so
                    // the receiver has to handle a missing key.
                    if (dbaResponses[adapterPosition].summary?.rides?.duration != null) {
                        var duration = dbaResponses[adapterPosition].summary?.rides?.duration
                        bundle.putDouble("last_trip_duration", duration!!)



                    }
                    bundle.putString("start",dbaResponses[adapterPosition].summary?.start)
                    bundle.putString("duration", durationFilter)
                    bundle.putString("device_uuid",dbaResponses[adapterPosition].trackerUuid)
                    bundle.putString("name",dbaResponses[adapterPosition].trackerName)
                    bundle.putString("last_updated",dbaResponses[adapterPosition].tvSubText)
                    bundle.putString("category",dbaResponses[adapterPosition].trackerCategory)
                    bundle.putString("icon",dbaResponses[adapterPosition].icon)
                    // The score is added only when present, converted with toInt.
                    dbaResponses[adapterPosition].summary?.score?.toInt()?.let { bundle.putInt("score", it) }

                    // The rows go at fixed positions 0 to 3: distance, duration, average speed,
                    // top speed. This works because alarmList was cleared above. Top speed is
                    // converted to Double to match the type of count.
                    var totalDuration=Alarms()
                    var totalDistance=Alarms()
                    var avgSpeed=Alarms()
                    var topSpeed=Alarms()

                    totalDistance.category="Dist. travelled"
                    totalDistance.count=dbaResponses[adapterPosition].summary?.rides?.distance
                    alarmList.add(0,totalDistance)

                    totalDuration.category="Total Time Taken"
                    totalDuration.count=dbaResponses[adapterPosition].summary?.rides?.duration
                    alarmList.add(1,totalDuration)


                    avgSpeed.category="Avg. Speed"
                    avgSpeed.count=dbaResponses[adapterPosition].summary?.rides?.avgSpeed
                    alarmList.add(2,avgSpeed)

                    topSpeed.category="Top Speed"
                    topSpeed.count=dbaResponses[adapterPosition].summary?.rides?.topSpeed?.toDouble()
                    alarmList.add(3,topSpeed)
                    bundle.putSerializable("dba_detail_list",alarmList)


                    // The full device list goes along with SelectedPosition. Because the two lists
                    // share ordering, the detail screen can find the same device by position.
                    bundle.putSerializable("device_list",deviceList as ArrayList<CommissionDeviceResponse>)
                    bundle.putInt("SelectedPosition",adapterPosition)
                    bundle.putString("modelnumber",dbaResponses[adapterPosition].modelNo)
                    navigateWithBundle(DbaViewDetailActivity::class.java, bundle)

                }

            }
            else -> {}
        }
    }



    /**
     * Runs on every return to this screen, for example after the detail or add-device screen. It
     * drops the old responses and restarts the whole fetch sequence.
     */
    override fun onResume() {
        super.onResume()
        dbaResponses.clear()
        refreshData()
    }

    /**
     * ui must be assigned before the click listeners and observers run, since every handler reads
     * it. The observers are bound to the view lifecycle, so they stop when the view is destroyed.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ui = binding as FragmentDbaBinding
        setupClickListeners()
        observeViewModel()
    }

}
