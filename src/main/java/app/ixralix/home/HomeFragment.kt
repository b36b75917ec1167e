/*
 * Runs the home screen: a map centred on the active device's car, with a three-page bottom sheet
 * in a ViewPager2 beneath it. initData sets up the map controller, the pager, the click listeners
 * and a device-change listener on the DeviceRepository singleton. onResume registers that listener
 * again and refreshes geofence data, and onDestroyView clears the listener and the binding. Most
 * state is read from the singleton repository (active item, geofence item, devices, config) at the
 * moment a click or callback arrives. Dialog, adapter and car-info callbacks all end in
 * onItemClick, and route callbacks end in car animation.
 */
package app.ixralix.home

import android.content.Intent
import android.location.Location
import android.net.Uri
import android.view.View
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.viewpager2.widget.ViewPager2
import app.api.callback.DeviceRepository
import app.ixralix.iot.databinding.FragmentHomeBinding
import app.ixralix.iot.R
import app.res.LayoutIds
import app.res.ViewIds
import listener.ItemAction
import listener.ItemActionListener
import app.ui.dialog.DialogViewModel
import app.util.PermissionHelper
import com.google.android.gms.maps.OnMapReadyCallback
import dialog.DialogHelper
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

class HomeFragment : BaseFragment<FragmentHomeBinding>(), OnMapReadyCallback,
    RouteListener, View.OnClickListener, ItemActionListener,
    ScanRVActionListener, DeviceChangeActionListener, BottomSheetListener, CarInfoClickListener,
    DialerListener {

    override val contentView = LayoutIds.fragment_home
    private val viewModel: HomeViewModel by viewModels()
    private lateinit var viewPager: ViewPager2
    /**
     * List order fixes the pager positions: 0 summary, 1 info, 2 control. initData appends to it
     * without clearing.
     */
    private var bottomFragment = ArrayList<Fragment>()
    private lateinit var locationHelper: DeviceLocationHelper
    /**
     * Set by onCarInfoClick and dismissed when a DIALOG_DONE action arrives in onItemClick.
     */
    private var carInfoDialog: DefaultDialog? = null

    /**
     * Registration happens at construction, before any lifecycle callback, and is undone only in
     * onDestroy, so the fragment stays the car-info listener while its view is destroyed and
     * recreated.
     */
    init {
        mapController.registerCarInfoClickListener(this)
    }

    /**
     * Order matters: the map is configured first, then the pager, then the overlay bounds and
     * listeners. The repository listener is assigned last, and onResume assigns it again.
     */
    override fun initData() {
        bottomFragment.add(CarSummaryFragment())
        bottomFragment.add(CarInfoFragment())
        bottomFragment.add(CarControlFragment())

        binding?.apply {
            mapController.apply {
                initMap(this@HomeFragment)
                enableCompass()
                enableMapMode()
                enableZoom()
                enableMyLocation()
                setPadding(false, false, false)
                setRouteListener(this@HomeFragment)
                // The adapter is created twice, once to render windows and once for clicks, so
                // each instance inflates its own "parked" layout view.
                setInfoWindowAdapter(
                    MarkerInfoWindowAdapter(baseActivity, "parked")
                )
                setOnInfoWindowClickListener(
                    MarkerInfoWindowAdapter(baseActivity, "parked")
                )
                addToSheetControl(homeMapHolder.bottomSheetContainer)
                // Once the map has loaded, mapReadyCallback moves the camera to the car's last
                // reported position.
                onMapLoaded {
                    mapReadyCallback()
                }
                // The padding values are ignored; any padding change replays the car animation.
                onMapPadding { left, top, right, bottom ->
                    animateCar()
                }
            }

            locationHelper = DeviceLocationHelper(baseActivity)

            baseActivity.let {
                appAdapter = AppAdapter(it, bottomFragment)
                viewPager = viewPagerSheet.viewPager

                viewPager.adapter = appAdapter
                viewPager.currentItem = 0
                // The non-null assertion relies on appAdapter having just been assigned above.
                appAdapter!!.setBottomSheetListener(this@HomeFragment)

                // The tab configuration lambda is empty, so tabs get no text or icon; the mediator
                // only keeps the selected tab and the page in step.
                TabLayoutMediator(viewPagerSheet.tabLayout, viewPager) { _: TabLayout.Tab?, _: Int -> }.attach()
            }

            // Setup location button listener
            setupLocationButton()

            icDirections.setOnClickListener { openMapsNavigation() }

            mapController.useCustomMapHolder(homeMapHolder.root)

            // Each overlay view is registered with a string key. tabLayout and slidingDot below
            // share the key "control_holder".
            mapController.addInteractiveBounds(homeMapHolder.gZoomButtonHolder, "zoom_holder")
            mapController.addInteractiveBounds(homeMapHolder.directionHolder, "direction_holder")
            mapController.addInteractiveBounds(homeMapHolder.settingsHolder, "settings_holder")
            mapController.addInteractiveBounds(
                homeMapHolder.trafficOverlayHolder,
                "traffic_overlay_holder"
            )
            mapController.addInteractiveBounds(homeMapHolder.statusBarHolder, "status_holder")
            mapController.addInteractiveBounds(
                homeMapHolder.navigationAlertBarHolder,
                "vehicle_brand_holder"
            )
            mapController.addInteractiveBounds(
                viewPagerSheet.gMainHolderPager,
                "bottom_sheet_pager_holder"
            )
            mapController.addInteractiveBounds(
                viewPagerSheet.viewPager, "control_pager_holder"
            )
            mapController.addInteractiveBounds(
                viewPagerSheet.tabLayout, "control_holder"
            )
            mapController.addInteractiveBounds(
                viewPagerSheet.slidingDot, "control_holder"
            )

            homeMapHolder.carHolderItem.setSingleClickListener(this@HomeFragment)
            // This lambda opens the share dialog directly and does not check for a non-empty
            // device list, unlike the icon_share branch in onClick.
            iconShare.setOnClickListener {
                DeviceShareDialog.open(
                    baseActivity,
                    this@HomeFragment,
                    DeviceRepository.instance.activeItem.imei
                )
            }
            iconMic.setSingleClickListener(this@HomeFragment)
            iconDial.setSingleClickListener(this@HomeFragment)
            imgDevice.setSingleClickListener(this@HomeFragment)

            // On each fail/success, update the UI from the repository
            DeviceRepository.instance.deviceChangeListener = object :
                DeviceChangeListener {
                override fun onDeviceChanged(success: Boolean) {
                    if (!success) {
                        showModelError()
                    } else {
                        loadDeviceModelView()
                    }
                }
            }
        }
    }


    /**
     * Coordinates that don't parse become 0.0. Navigation opens only when latitude is non-zero,
     * so a missing latitude launches nothing.
     */
    private fun openMapsNavigation() {
        // Clears this fragment's geofence list before reading the repository's current geofence
        // item.
        geoFenceList.clear()

        val geofenceItem = DeviceRepository.instance.geoFenceItem
        var lat = geofenceItem.geoLat.toDoubleOrNull() ?: 0.0
        var lng = geofenceItem.geoLng.toDoubleOrNull() ?: 0.0

        var mapUrl: String

        if(lat != 0.0) {
            if (lat == 0.0 || lng == 0.0) {
                 // Builds a Google Maps directions URL in driving mode; for example, lat 12.5 and
                 // lng 77.6 give destination=12.5,77.6.
                 mapUrl = "https://www.google.com/maps/dir/?api=1&travelmode=driving&destination=${lat},${lng}"
            }else{
                mapUrl = "https://www.google.com/maps/dir/?api=1&travelmode=driving&destination=${lat},${lng}"
            }
            // Hands the URL to whichever app resolves ACTION_VIEW for it.
            baseActivity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(mapUrl)))
        }

    }



    override fun onResume() {
        super.onResume()
        // Marks the repository active and refreshes geofence data before showing it.
        DeviceRepository.instance.isActive = true
        DeviceRepository.instance.addGeoFenceData()
        showGeoFenceData()

        // Registered again because onDestroyView sets the repository listener to null.
        DeviceRepository.instance.deviceChangeListener = object : DeviceChangeListener {
            override fun onDeviceChanged(success: Boolean) {
                if (!success) {
                    showModelError()
                } else {
                    loadDeviceModelView()
                }
            }
        }

        shouldEnableHomeUpload = false

        DeviceRepository.instance.clearPopupData()

        scheduleRepeatLiveDeviceInfo()
    }

    /**
     * Does nothing unless the repository's isHomePageFKAppClicked flag is set. When it is set, it
     * opens the activity's app-info page only if PermissionHelper reports VPN permission
     * available.
     */
    private fun scheduleRepeatLiveDeviceInfo() {

        if (!DeviceRepository.instance.isHomePageFKAppClicked) {
            return
        }

        if (PermissionHelper.getInstance(baseActivity).isVpnPermissionAvailable) {
            baseActivity.openAppInfoPage()
            return
        }
    }


    private fun mapReadyCallback() {
        val activeItem = DeviceRepository.instance.activeItem

        try {
            if (activeItem.deviceStats != null && activeItem.deviceStats.longLat.isNotEmpty()) {
                // longLat is split on ", " and its first part becomes lat; for example, "12.97,
                // 77.59" gives lat 12.97 and lng 77.59, and the camera moves there at zoom 18. A
                // part that isn't a number, or fewer than two parts, throws; the catch below only
                // prints it and leaves the camera where it was.
                val latLng = activeItem.deviceStats.longLat.split(", ").map { it.toDouble() }
                // These are inherited fields, and onItemClick index 1 reuses them to recentre the
                // camera.
                lat = latLng[0]
                lng = latLng[1]
                mapController.moveCamera(lat, lng, 18f)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }


    /**
     * Dispatches clicks from the views registered in initData by view id; the car holder item is
     * deliberately a no-op.
     */
    override fun onClick(p0: View?) {
        baseActivity.let {
            p0?.let { v ->

                when (v.id) {
                    ViewIds.id_car_holder_item -> {}

                    ViewIds.icon_share -> {
                        if (DeviceRepository.instance.devices.isNotEmpty()) {
                            DeviceShareDialog.open(
                                baseActivity,
                                this@HomeFragment,
                                DeviceRepository.instance.activeItem.imei
                            )
                        }
                    }

                    ViewIds.icon_mic -> {
                        openSpeechToText()
                    }

                    ViewIds.icon_dial -> {
                        openPhoneDialer(DeviceRepository.instance.apiConfig.deviceSimNumber)
                    }

                    ViewIds.img_car_alt -> {
                        // Switches the dashboard pager to page 1.
                        dashboard.currentItem = 1
                    }
                }
            }
        }
    }

    /**
     * Central dispatcher for adapter, dialog and popup actions; dialogCallback also routes here
     * with index 0.
     */
    override fun onItemClick(index: Int, value: Any?, type: ItemAction, view: View) {

        when (type) {
            ItemAction.DASHBOARD_CLICK -> {

                // All dashboard actions stop here when the activity's checkCodeSelf returns true.
                if (baseActivity.checkCodeSelf()) return

                when (index) {
                    0 -> viewModel.purchaseSubscription()
                    1 -> {
                        binding?.apply {
                            // Recentres on the lat and lng saved by mapReadyCallback, passing 18f
                            // and 15f to moveCameraInMotion, then animates the car.
                            mapController.moveCameraInMotion(lat, lng, 18f, 15f)
                            mapController.animateCar()
                        }
                    }

                    2 -> {
                        val genericPopupWindow = GenericPopupWindow(baseActivity, ViewIds.ll_simple_spinner)
                        genericPopupWindow.showPopup(
                            view,
                            view.width,
                            listOf("Cut Engine", "Resume Engine"),
                            position = Position(horizontalCenter = true)
                        ) { position ->
                            if (position == 0) {
                                val title = "Cut Engine"
                                val message =
                                    "Are you sure to cut your engine \u2018 ${view.rootView.context.getString(
                                        R.string.oil_app_name
                                    )} \u2018 ?"
                                DialogHelper.openConfirmPopup(
                                    baseActivity, title, message, "Cut Engine", listener = object : DialogListener {
                                    override fun onPositiveButtonClick() {
                                        // Confirming a cut sends 1 to fuelControl, and confirming
                                        // a restore (below) sends 0.
                                        DeviceRepository.instance.fuelControl(1)
                                    }
                                }).showDialog()
                            } else {
                                val title = "Resume Engine"
                                val message =
                                    "Are you sure to Restore your engine \u2018 ${view.rootView.context.getString(
                                        R.string.oil_app_name
                                    )} \u2018 ?"
                                DialogHelper.openConfirmPopup(
                                    baseActivity, title, message, "Restore Engine", listener = object : DialogListener {
                                    override fun onPositiveButtonClick() {
                                        DeviceRepository.instance.fuelControl(0)
                                    }
                                }).showDialog()
                            }
                        }
                    }
                }
            }

            ItemAction.OPEN_PLAYBACK_REPLAY -> {
                // value must be a Boolean; any other type, or null, makes the cast throw.
                DeviceRepository.instance.pendingReplayDevice = value as Boolean
                viewModel.playback()
            }

            ItemAction.OPEN_ADD_DEVICE -> {
                DeviceRepository.instance.moveFrom = MoveFrom.SCANNING
            }

            ItemAction.DIALOG_DONE -> {
                DeviceRepository.instance.apply {
                    // value is cast to String? and may be null; the done button wired in
                    // uiController always sends null. The car-info dialog is dismissed after the
                    // change request.
                    changeActiveDevice(value as String?, this@HomeFragment)
                }.also {
                    carInfoDialog?.dismiss()
                }
            }

            ItemAction.ITEM_CLICK -> {}

            ItemAction.FILTER_TIME_CLICK -> {}

            ItemAction.DIALOG_CANCEL -> {}

            ItemAction.SUCCESS -> {
                Router(baseActivity).clearStack()
            }

            ItemAction.UPDATE_DATA_LIST -> {
                // Switches to page 1 first, then reloads the device model view through
                // delayedHandle with argument 2.
                dashboard.currentItem = 1
                delayedHandle(2) {
                    loadDeviceModelView()
                }
            }

            ItemAction.OPEN_REPORT -> {}
            ItemAction.PLAYBACK_RESPONSE -> {}
            ItemAction.DYNAMIC_ITEM_CLICK -> {}
            ItemAction.ERROR -> {
                // Only index 1 starts the repository timer, and each change it reports animates
                // the car.
                if (index == 1) {
                    DeviceRepository.instance.startTimer(baseActivity, object : DeviceListener {
                        override fun onChanged() {
                            animateCar()
                        }
                    })
                }
            }

            else -> {}
        }
    }

    override fun routeCallback(route: Route?, callbackType: EventType) {
        when (callbackType) {
            EventType.ROUTE_READY -> {}
            EventType.DIRECTION_READY -> {
                // Uses the first route's overview polyline and returns if any link in the chain is
                // null. first() throws on an empty routes list.
                val polyline = route?.routes?.first()?.overview_polyline?.points ?: return
                val points = polyline.decodePolyString()
                // The point count passed to animateCar comes from the decoded list, alongside 50.
                carController.animateCar(polyline.decodePolyString(), true, points.size, 50)
            }

            EventType.TOLL_READY -> {}

            else -> {}
        }
    }

    override fun onInitRecyclerView() {}


    override fun dialogCallback(itemAction: ItemAction, event: Any?) {
        // requireView throws if the fragment's view has been destroyed.
        onItemClick(0, event, itemAction, requireView())
    }

    override fun registered(serial: Boolean, event: Any?) {

    }

    override fun scanCallback(registerModel: RegisterModel) {
        registerModel.apply {
            DeviceRepository.instance.apply {
                // The model is stored in the repository before the register form opens, so the
                // form can read it.
                deviceModel = this@apply
            }.also {
                viewModel.openRegisterForm()
            }
        }

    }

    override fun onDeviceSelected() {}

    override fun onCarInfoClick(carModel: CarInfoRes?, view: View) {

        if (carModel == null) return

        // A new dialog is built on each click and replaces the previous reference. Its done button
        // is then wired to send DIALOG_DONE back to this fragment.
        carInfoDialog = DialogHelper.openCarInfoDialog(baseActivity, carModel)
        carInfoDialog?.uiController(this@HomeFragment, ViewIds.tv_dialog_done)

        // Shows the dialog only while the activity is neither finishing nor destroyed.
        if (!baseActivity.isFinishing && !baseActivity.isDestroyed) {
            carInfoDialog?.show()
        }
    }

    override fun onButtonClicked(dialogViewModel: DialogViewModel) {

    }

    override fun dialerListenerCallback(phoneNumber: String, event: Any?) {

        // event must be a String; null or another type makes the cast throw. An empty event falls
        // back to phoneNumber: event "" with phoneNumber "123" dials 123, and if both are empty
        // nothing is dialled.
        val phone = (event as String).ifEmpty { phoneNumber }

        if (phone.isEmpty()) return
        openPhoneDialer(phone)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Undoes the registration made in init.
        mapController.unRegisterCarInfoClickListener()
    }

    override fun onLocationChanged(location: Location) {
        // The location itself is ignored; it passes true and whether location services are
        // currently enabled.
        refreshConnectivityState(true, locationHelper.isLocationEnabled())
    }

    override fun onLocationFetched(location: Location?) {}

    override fun onInitLocation() {}

    override fun onDestroyView() {
        // remove fragment-specific listeners
        try {
            // Clears the singleton's listener so the repository no longer calls into this fragment
            // once its views are gone.
            if (DeviceRepository.instance.deviceChangeListener != null) {
                DeviceRepository.instance.deviceChangeListener = null
            }
        } catch (ignored: Exception) {
        }

        // null view binding to avoid holding views
        binding = null
        super.onDestroyView()
    }

    /**
     * activityListener must implement ActionListener, or the cast throws. A click on viewId sends
     * DIALOG_DONE with a null event, which reaches onItemClick through dialogCallback.
     */
    private fun DefaultDialog.uiController(
        activityListener: Any?, @IdRes viewId: Int
    ) {
        dialog?.apply {
            val listener = activityListener as ActionListener
            findViewById<View>(viewId)?.setOnClickListener {
                listener.dialogCallback(itemAction = ItemAction.DIALOG_DONE, event = null)
            }
        }
    }

    override fun liveUpdate() {
        // Geofence data is refreshed only when the active item has a non-empty imei.
        if (DeviceRepository.instance.activeItem.imei.isNotEmpty()) {
            DeviceRepository.instance.addGeoFenceData()
        }
    }

    override fun selectedCallback(position: Int) {
        // The page chosen in the bottom sheet drives the dashboard pager.
        dashboard.currentItem = position
    }
}
