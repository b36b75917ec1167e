/*
 * Shows the user's commissioned trackers in a list and opens a detail screen for the one tapped.
 * Each time the screen resumes and the network check passes, it asks the view model for the device
 * list. The list observer dismisses the loading dialog, stores the result, and switches between
 * the list and an empty state with an add-device button. A row tap comes back through the
 * adapter's listener into onItemClick, which copies the chosen device's fields into a Bundle for
 * TrackerSettingDetailActivity.
 */
package app.ixralix.iot.ui.trackersetting

import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.viewbinding.ViewBinding
import app.account.viewmodel.IotViewModel
import app.base.AppConfig
import app.base.BaseActivity
import app.ixralix.iot.model.commissiondevice.CommissionDeviceResponse
import app.ixralix.iot.ui.adddevice.AddDeviceActivity
import app.ixralix.iot.databinding.ActivityTrackerSettingBinding
import app.util.AppUtils
import contactpicker.CommissionDeviceAdapter
import listener.ItemAction
import listener.ItemActionListener
import app.util.ViewUtils

class TrackerSettingActivity : BaseActivity(), ItemActionListener {

    private val viewModel: IotViewModel by viewModels()
    private lateinit var binding: ActivityTrackerSettingBinding

    /**
     * Assigned only in the list observer, so reading it before the first emission throws
     * UninitializedPropertyAccessException.
     */
    lateinit var deviceList: List<CommissionDeviceResponse>

    override fun createBinding(): ViewBinding {
        return ActivityTrackerSettingBinding.inflate(layoutInflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must be set before setupClickListeners and observeViewModel, because both read binding.
        binding = getViewBinding() as ActivityTrackerSettingBinding

        // cardDnd is hidden on every creation, and nothing in this screen shows it again.
        ViewUtils.hide(binding.cardDnd)
        setupClickListeners()
        observeViewModel()
    }

    override fun onResume() {
        super.onResume()
        // Fetching here rather than in onCreate reloads the list whenever the screen comes back
        // into view; when offline no fetch is made and the previous list stays.
        if (AppUtils.instance.isNetworkAvailable(true)) {
            viewModel.fetchListOfDevices()
        }
    }

    private fun setupClickListeners() {

        binding.ivBack.setOnClickListener { onBackClicked(it) }
        binding.btnAddDevice.setOnClickListener { onAddDeviceClicked(it) }
    }

    private fun onBackClicked(view: View) {

        finish()

    }

    private fun onAddDeviceClicked(view: View) {
        navigateTo(AddDeviceActivity::class.java)
    }

    private fun observeViewModel() {
        viewModel.deviceList.observe(this) { details ->
            dismissLoadingDialog()

            deviceList = details

            // Example: an empty result hides rvVehicle and tvSubtext and shows tvNoDevice with
            // btnAddDevice, while one or more devices does the reverse and binds them.
            if (deviceList.isNotEmpty()) {
                ViewUtils.show(binding.rvVehicle)
                ViewUtils.hide(binding.tvNoDevice)     // ✅ hide no-vehicle state
                ViewUtils.hide(binding.btnAddDevice)  // ✅ hide add button
                ViewUtils.show(binding.tvSubtext)
                bindDeviceList(deviceList)

            } else{
                ViewUtils.hide(binding.rvVehicle)
                ViewUtils.show(binding.tvNoDevice)     // ✅ show no-vehicle state
                ViewUtils.show(binding.btnAddDevice) // ✅ show add button
                ViewUtils.hide(binding.tvSubtext)

            }



        }

        viewModel.errors.observe(this) { details ->
            dismissLoadingDialog()
            // Only the first entry of message is shown, and a null message list passes null to
            // showToast.
            AppUtils.instance.showToast(details.message?.get(0))


        }

    }


     private fun bindDeviceList(deviceList : List<CommissionDeviceResponse>) {
        // A new adapter is built on each emission, so every refresh replaces the whole list.
        val adapter = CommissionDeviceAdapter(this)
        binding.rvVehicle.setHasFixedSize(true)
        binding.rvVehicle.adapter = adapter
        adapter.setData(deviceList,"Tracker")
        // Registering this activity routes row taps back to onItemClick below.
        adapter.setListener(this@TrackerSettingActivity)
    }

    override fun onItemClick(
        position: Int,
        item: Any?,
        type: ItemAction,
        view: View
    ) {
        // The cast assumes the adapter hands back a CommissionDeviceResponse; any other item
        // throws ClassCastException before the action type is checked.
        val mSelection = item as CommissionDeviceResponse
        when (type) {
            ItemAction.VehicleItemClick -> {
                val bundle = Bundle()
                bundle.putString(AppConfig.instance.getDeviceUuidKey(), mSelection.uuid)
                bundle.putString("registrationNo", mSelection.commissionCtx?.vehicle?.registrationNo)
                bundle.putString("name", mSelection.commissionCtx?.vehicle?.name)
                bundle.putString("brand", mSelection.commissionCtx?.vehicle?.brand)
                bundle.putString("manufacturer", mSelection.spec?.pManufacturer)
                bundle.putString("modelnumber", mSelection.spec?.pModelNo)
                bundle.putString("serialnumber", mSelection.spec?.serialNo)
                bundle.putString("softwareversion",mSelection.spec?.firmwareVer)
                bundle.putString("lifecyclestate", mSelection.lifecycleState)
                bundle.putString("imeinumber", mSelection.mobileNetInfo?.imei)
                bundle.putString("source", "fromSidemenu")
                bundle.putString("category", mSelection.commissionCtx?.vehicle?.category)
                bundle.putString("icon", mSelection.commissionCtx?.vehicle?.icon)
                bundle.putString("primary_user", mSelection.commissionCtx?.primaryUser)
                // The two booleans are put only when relay or connected is non-null, so the detail
                // screen sees them as absent rather than false, while string fields are put even
                // when null.
                mSelection.commissionCtx?.state?.relay?.let {
                    bundle.putBoolean("relay_available",it.available)
                }
                bundle.putString("relay_state", mSelection.commissionCtx?.state?.relay?.state)
                bundle.putString("sku", mSelection.spec?.sku)
                mSelection.communicationInfo?.connected?.let {
                    bundle.putBoolean("connected",it)
                }

                // Only VehicleItemClick navigates; every other action is ignored.
                navigateWithOptionalBundle(TrackerSettingDetailActivity::class.java, bundle)
            }

            else -> {
            }
        }

    }

}
