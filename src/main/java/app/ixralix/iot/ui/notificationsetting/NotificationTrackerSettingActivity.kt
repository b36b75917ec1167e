/*
 * Lists the user's commissioned devices and holds a do-not-disturb switch that unregisters the
 * user remotely or logs them in again. onCreate restores the switch from preferences, requests the
 * device list and registers LiveData observers. Those observers drive the UI. The list response
 * decides whether the device list and DND card are shown, and error responses roll back DND state.
 * Tapping a device opens one of two notification-setting screens, picked by its model number.
 * dndEnabled, the switch and the "dnd_state" preference are kept equal on every path.
 */
package app.ixralix.iot.ui.notificationsetting

import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.viewbinding.ViewBinding
import app.account.viewmodel.IotViewModel
import app.base.AppConfig
import app.ixralix.iot.api.APIType
import app.ixralix.iot.databinding.ActivityTrackerSettingBinding
import app.ixralix.iot.model.commissiondevice.CommissionDeviceResponse
import app.ixralix.iot.ui.adddevice.AddDeviceActivity
import app.res.StringRes
import listener.ItemAction
import listener.ItemActionListener
import app.util.AnalyticsTracker
import app.util.AppUtils
import app.util.ViewUtils
import contactpicker.CommissionDeviceAdapter
import prefs.AppPreferences
import app.base.BaseActivity

class NotificationTrackerSettingActivity : BaseActivity(), ItemActionListener {

    private lateinit var binding: ActivityTrackerSettingBinding
    /**
     * Set only by the device-list observer. onNotificationToggle reads it by position, which works
     * because the adapter exists only after this is assigned.
     */
    lateinit var deviceList: List<Any>
    private val viewModel: IotViewModel by viewModels()
    /**
     * Holds the switch's state from before a tap. The switch has already flipped itself by the
     * time its click listener runs, so isChecked cannot tell the handler which way the user went.
     */
    private var dndEnabled = false
    override fun createBinding(): ViewBinding {
        return ActivityTrackerSettingBinding.inflate(layoutInflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = getViewBinding() as ActivityTrackerSettingBinding

        binding.tvTitle.text = getString(StringRes.trackerSettingTitle)

        // Load DND state from preferences
        binding.switchDnd.isChecked = AppPreferences.instance.getBoolean("dnd_state")
        dndEnabled = binding.switchDnd.isChecked

        refreshDevices()
        bindClickListeners()
        observeViewModel()
    }

    /*
     *------------------------------------------------------------------
     * Core APIs
     *------------------------------------------------------------------
     */

    private fun refreshDevices() {
        // With no network nothing is fetched, and the list, DND card and empty-state views keep
        // their layout defaults.
        if (AppUtils.instance.isNetworkAvailable(true)) {
            viewModel.fetchListOfDevices()
        }
    }

    private fun updateDndRemote(userId: String) {
        if (AppUtils.instance.isNetworkAvailable(true)) {
            // Each remote DND call shows a loading dialog. It is dismissed in the matching success
            // observer or in the errors observer.
            showLoadingDialog(false)
            viewModel.requestFirebaseLogin(userId)
        }
    }

    private fun enableDndRemote() {
        if (AppUtils.instance.isNetworkAvailable(true)) {
            showLoadingDialog(false)
            viewModel.requestUnregisterUser()
        }
    }

    /*
     *------------------------------------------------------------------
     * UI Setup
     *------------------------------------------------------------------
     */

    private fun setupRecyclerView(data: List<Any>) {
        // A new adapter is built each time the list is emitted, so every refresh replaces the old
        // one. The data is cast to CommissionDeviceResponse before it is passed on.
        val adapter = CommissionDeviceAdapter(this)
        binding.rvVehicle.setHasFixedSize(true)
        binding.rvVehicle.adapter = adapter
        adapter.setData(data as List<CommissionDeviceResponse>, "Tracker")
        adapter.setListener(this)
    }

    /*
     *------------------------------------------------------------------
     * ViewBinding Listeners
     *------------------------------------------------------------------
     */

    private fun bindClickListeners() {
        binding.btnBack.setOnClickListener { closeActivity(it) }
        binding.btnAddDevice.setOnClickListener { openAddDevice(it) }
        binding.switchDnd.setOnClickListener { onDndToggle(it) }
    }

    /*
     *------------------------------------------------------------------
     * Click Handlers
     *------------------------------------------------------------------
     */

    private fun closeActivity(view: View) {
        finish()
    }

    private fun openAddDevice(view: View) {
        navigateTo(AddDeviceActivity::class.java)
    }

    private fun onDndToggle(view: View) {
        // Turning DND on unregisters the user remotely. Turning it off logs in again with the
        // stored user_id. Without a network the tap is undone, and a failed remote call is undone
        // in the errors observer.
        if (!AppUtils.instance.isNetworkAvailable(true)) {
            // Puts back the pre-tap state, because the switch toggled itself before this handler
            // ran.
            binding.switchDnd.isChecked = dndEnabled
            return
        }
        if (!dndEnabled) {
            // Turn on DND
            AnalyticsTracker.getInstance()?.logEvent(
                "Events",
                "EventsDND",
                "DND",
                "Enabled"
            )
            dndEnabled = true
            binding.switchDnd.isChecked = true
            enableDndRemote()
            // The preference is written before the remote result arrives. If the call fails, the
            // errors observer overwrites it.
            AppPreferences.instance.putBoolean2("dnd_state", true)
        } else {
            // Turn off DND
            AnalyticsTracker.getInstance()?.logEvent(
                "Events",
                "EventsDND",
                "DND",
                "Disabled"
            )
            dndEnabled = false
            binding.switchDnd.isChecked = false

            val userId = AppPreferences.instance.getString("user_id")!!
            updateDndRemote(userId)
            AppPreferences.instance.putBoolean2("dnd_state", false)
        }
    }

    /*
     *------------------------------------------------------------------
     * Observe ViewModel Responses
     *------------------------------------------------------------------
     */

    private fun observeViewModel() {

        // Device List
        viewModel.deviceList.observe(this) { list ->
            dismissLoadingDialog()

            deviceList = list

            // An empty list also hides the DND card, so the switch is offered only when at least
            // one device exists.
            if (deviceList.isNotEmpty()) {
                ViewUtils.show(binding.cardDnd)
                ViewUtils.show(binding.rvVehicle)
                ViewUtils.hide(binding.tvNoDevice)
                ViewUtils.hide(binding.btnAddDevice)
                ViewUtils.show(binding.tvSubtext)
                setupRecyclerView(deviceList)
            } else {
                ViewUtils.hide(binding.rvVehicle)
                ViewUtils.show(binding.tvNoDevice)
                ViewUtils.show(binding.btnAddDevice)
                ViewUtils.hide(binding.tvSubtext)
                ViewUtils.hide(binding.cardDnd)
            }
        }

        // Supported Notifications
        viewModel.supportedNotifications.observe(this) {
            dismissLoadingDialog()
        }

        // Unregister User
        viewModel.unregisterUser.observe(this) {
            dismissLoadingDialog()
        }

        // Firebase Login
        viewModel.firebaseLogin.observe(this) { fbLogin ->
            dismissLoadingDialog()
            // A successful login after DND is turned off stores the new session UUID from the
            // response.
            AppPreferences.instance.saveSessionUuid(fbLogin.sessionUuid)
        }

        // Errors
        viewModel.errors.observe(this) { error ->
            dismissLoadingDialog()
            // A failed DND call puts the switch and preference back to the state before the tap.
            if (error.apiType?.name.equals(APIType.UNREGISTER_USER_API.name)) {
                dndEnabled = false
                binding.switchDnd.isChecked = false
                AppPreferences.instance.putBoolean2("dnd_state", false)
            } else if (error.apiType?.name.equals(APIType.FIREBASE_REGISTRAR_LOGIN_API.name)) {
                dndEnabled = true
                binding.switchDnd.isChecked = true
                AppPreferences.instance.putBoolean2("dnd_state", true)
            }
            // Failures of the two DND calls are undone silently, and any other error shows its
            // first message as a toast. If apiType is null, its name is null, equals returns
            // false, and the toast is shown.
            if (!error.apiType?.name.equals(APIType.FIREBASE_REGISTRAR_LOGIN_API.name) &&
                !error.apiType?.name.equals(APIType.UNREGISTER_USER_API.name)
            ) {
                AppUtils.instance.showToast(error.message?.get(0))
            }
        }
    }

    /*
     *------------------------------------------------------------------
     * Adapter Toggle Listener
     *------------------------------------------------------------------
     */

    override fun onNotificationToggle(
        position: Int,
        item: Any?,
        type: ItemAction,
        view: View
    ) {
        val deviceData = item as CommissionDeviceResponse

        when (type) {

            ItemAction.VehicleItemClick -> {

                // A null spec or modelNo becomes the text "null", which is then compared with
                // secondaryModel.
                val modelNo = (deviceList[position] as CommissionDeviceResponse)
                    .spec
                    ?.modelNo
                    .toString()

                // Devices whose model differs from secondaryModel go to
                // NewNotificationSettingActivity, and the matching model goes to
                // NewNotificationSettingWirlessActivity. Both screens get the same three bundle
                // keys.
                if (modelNo != AppConfig.instance.secondaryModel) {

                    val b = Bundle()
                    b.putString(AppConfig.instance.deviceUuidKey, deviceData.uuid)
                    // category is turned into text as well, so a missing commissionCtx or vehicle
                    // sends the text "null" rather than no value.
                    b.putString(
                        "category",
                        deviceData.commissionCtx?.vehicle?.category.toString()
                    )
                    b.putString("modelnumber", deviceData.spec?.modelNo)
                    navigateWithOptionalBundle(
                        NewNotificationSettingActivity::class.java,
                        b
                    )

                } else {

                    val b = Bundle()
                    b.putString(AppConfig.instance.deviceUuidKey, deviceData.uuid)
                    b.putString(
                        "category",
                        deviceData.commissionCtx?.vehicle?.category.toString()
                    )
                    b.putString("modelnumber", deviceData.spec?.modelNo)
                    navigateWithOptionalBundle(
                        NewNotificationSettingWirlessActivity::class.java,
                        b
                    )
                }
            }
            else -> {}
        }
    }
}
