/*
 * Lists the user's commissioned devices so one can be picked for geofence setup. On create it
 * checks the network, shows a loading dialog and asks the view model for the devices, then
 * observes the result to switch between the list and an empty state with an add-device button.
 * Tapping a vehicle row opens CreateGeofenceActivity with that device's uuid, name and category.
 * The observer fills the deviceList field and the click handler reads it.
 */
package app.ixralix.iot.ui.geofencesetting

import contactpicker.CommissionDeviceAdapter
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.viewbinding.ViewBinding
import app.ixralix.iot.databinding.ActivityGeofenceSettingBinding
import app.ixralix.iot.model.commissiondevice.CommissionDeviceResponse
import app.ixralix.iot.ui.adddevice.AddDeviceActivity
import app.base.AppConfig
import app.base.BaseActivity
import app.util.hide
import app.util.show
import listener.ItemAction
import listener.ItemActionListener
import app.util.AppUtils
import app.account.viewmodel.IotViewModel

class GeofenceSettingActivity : BaseActivity(), ItemActionListener {

    private lateinit var ui: ActivityGeofenceSettingBinding

    private val viewModel: IotViewModel by viewModels()
    lateinit var deviceList: List<CommissionDeviceResponse>

    private fun loadDevices() {
        // Without a network nothing is fetched and no loading dialog is shown.
        if (AppUtils.isNetworkAvailable(true)) {
            showLoadingDialog(false)
            viewModel.fetchListOfDevices()
        }
    }

    private fun setupClickListeners() {
        ui.summaryLayout.setOnClickListener { finish() }
        ui.btnAddDevice.setOnClickListener {
           navigateTo(AddDeviceActivity::class.java)
        }
    }

    private fun observeViewModel() {
        // Each emission replaces deviceList. The dialog is dismissed first, so it also closes when
        // the list is empty.
        viewModel.deviceList.observe(this) { response ->
            dismissLoadingDialog()
            deviceList = response

            val listCount = deviceList.size
            // A non-empty list hides the add button, and an empty one shows it with the no-device
            // text.
            if (listCount != 0) {
                ui.rvVehicle.show()
                ui.tvNoDevice.hide()
                ui.btnAddDevice.hide()
                ui.tvSubtext.show()

                setupVehicleList(deviceList)
            } else {
                ui.rvVehicle.hide()
                ui.tvNoDevice.show()
                ui.btnAddDevice.show()
                ui.tvSubtext.hide()
            }

        }

        viewModel.errors.observe(this) {
            dismissLoadingDialog()
            // Only the first entry of the error's message list is shown.
            AppUtils.showToast(it.message?.get(0))
        }
    }

    private fun setupVehicleList(deviceList: List<CommissionDeviceResponse>) {
        // A new adapter is built for each non-empty emission, with this activity as its item
        // listener.
        val adapter = CommissionDeviceAdapter(this)
        ui.rvVehicle.setHasFixedSize(true)
        ui.rvVehicle.adapter = adapter
        adapter.setData(deviceList, "Geofence")
        adapter.setListener(this)
    }

    override fun createBinding(): ViewBinding =
        ActivityGeofenceSettingBinding.inflate(layoutInflater)

    override fun onItemAction(position: Int, item: Any?, type: ItemAction, view: View) {
        when (type) {
            ItemAction.VehicleItemClick -> {
                val extraBundle =Bundle()
                // The position indexes the same list the adapter was given. Name and category may
                // be null when the commission context or vehicle is missing.
                extraBundle.putString(AppConfig.deviceUuidKey, deviceList[position].uuid)
                extraBundle.putString("name", deviceList[position].commissionCtx?.vehicle?.name)
                extraBundle.putString("category", deviceList[position].commissionCtx?.vehicle?.category)
                navigateWithOptionalBundle(
                    destinationClass = CreateGeofenceActivity::class.java,
                    extras = extraBundle
                )
            }

            else -> {

            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding must be set before the click listeners and observers touch ui.
        ui = getViewBinding() as ActivityGeofenceSettingBinding

        loadDevices()

        setupClickListeners()
        observeViewModel()
    }

    override fun onPause() {
        super.onPause()
        // Clearing the flag here means onResume reloads only if something sets it while this
        // screen is paused.
        AppConfig.isVibrating = false
    }
    override fun onResume() {
        super.onResume()

        if (AppConfig.isVibrating) {
            loadDevices()
        }
    }

    }
