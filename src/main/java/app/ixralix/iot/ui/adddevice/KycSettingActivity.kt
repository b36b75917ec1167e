/*
 * Lists the user's commissioned devices and routes a tapped device into KYC completion or
 * personalisation. onCreate requests the device list, and each device list result fills the
 * RecyclerView or shows the empty state before requesting the KYC status list, so KYC data always
 * arrives after devices. A tap on a device whose KYC is pending or absent opens SelectKycDialog
 * when saved KYC entries exist, and otherwise goes straight to KycSelectDocActivityV1. A later
 * complete_existing_kyc_callback reads the selection fields stored on that tap to choose a
 * personalisation screen.
 */
package app.ixralix.iot.ui.adddevice

import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.viewbinding.ViewBinding
import app.ixralix.iot.databinding.ActivityKycSettingBinding
import app.ixralix.iot.model.commissiondevice.CommissionDeviceResponse
import app.ixralix.iot.model.kyc.GetUserKycResponse
import app.ixralix.iot.ui.kyc.KycSelectDocActivityV1
import app.ixralix.iot.ui.personalize.PersonaliseAssetSafetyActivity
import app.ixralix.iot.ui.personalize.PersonaliseVehicleTrackingActivity
import app.base.AppConfig
import app.base.BaseActivity
import contactpicker.CommissionDeviceAdapter
import kyc.SelectKycDialog
import listener.ItemAction
import listener.ItemActionListener
import app.util.AppUtils
import app.account.viewmodel.IotViewModel
import app.util.ViewUtils

class KycSettingActivity : BaseActivity(), ItemActionListener {
    private lateinit var ui: ActivityKycSettingBinding
    /**
     * Holds the entries from the last KYC status response plus one trailing add-new entry. It
     * stays empty until the KYC fetch returns, and also when the response itself is empty, because
     * the extra entry is only appended to a non-empty list.
     */
    var kycList = ArrayList<GetUserKycResponse>()
    /**
     * These four are set by a device tap and read later by complete_existing_kyc_callback. Until a
     * tap sets them they keep empty strings and a default-constructed device.
     */
    private var selectedUuid = ""
    private var selectedVehicleName = ""
    private var selectedCategory = ""
    private var selectedDevice = CommissionDeviceResponse()

    /**
     * Both delegates use the default ViewModel key, so they resolve to the same IotViewModel
     * instance. The errors observer below therefore also sees failures from the KYC fetch.
     */
    private val vehicleViewModel: IotViewModel by viewModels()
    private val kycViewModel: IotViewModel by viewModels()

    override fun createBinding(): ViewBinding =
        ActivityKycSettingBinding.inflate(layoutInflater)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        ui = binding as ActivityKycSettingBinding

        loadVehicles()
        bindClickListeners()
        observeViewModels()
    }

    // ================= INIT =================

    private fun loadVehicles() {
        // Without a network no fetch starts, so no observer fires and the KYC list is never
        // requested either.
        if (AppUtils.isNetworkAvailable(true)) {
            vehicleViewModel.fetchListOfDevices()
        }
    }

    private fun loadKycList() {
        if (AppUtils.isNetworkAvailable(true)) {
            kycViewModel.fetchKycUserStatus()
        }
    }

    private fun bindClickListeners() {
        ui.apply {
            ivBack.setOnClickListener(::onCancelClicked)
            btnAddDevice.setOnClickListener(::onAddDeviceClicked)
        }
    }

    private fun onCancelClicked(v: View) = finish()

    private fun onAddDeviceClicked(v: View) = navigateTo(AddDeviceActivity::class.java)

    // ================= OBSERVERS =================

    private fun observeViewModels() {

        // Runs on every device list emission, rebuilding the adapter and requesting KYC status
        // again each time.
        vehicleViewModel.deviceList.observe(this) { response ->
            dismissLoadingDialog()
            if (response.isNotEmpty()) {
                ViewUtils.show(ui.rvVehicle)
                ViewUtils.hide(ui.tvNoDevice)
                ViewUtils.hide(ui.btnAddDevice)
                setupVehicleAdapter(response)
            } else {
                ViewUtils.hide(ui.rvVehicle)
                ViewUtils.show(ui.tvNoDevice)
                ViewUtils.show(ui.btnAddDevice)
            }
            // Chained here rather than in onCreate, so a tap made before the KYC response arrives
            // sees an empty kycList and takes the direct KycSelectDocActivityV1 route.
            loadKycList()
        }

        kycViewModel.kycUserStatus.observe(this) { response ->
            kycList = ArrayList(response as List<GetUserKycResponse>)

            // Extra entry that lets the user add a new KYC document
            if (kycList.size > 0) {
                kycList.add(GetUserKycResponse().apply {
                    docUuid = ""
                    document = ""
                    docNumber = "ADD NEW KYC"
                    is_select = false
                    name = ""
                    state = ""
                })
            }
        }

        vehicleViewModel.errors.observe(this) { error ->
            dismissLoadingDialog()
            // Only the first message is shown, and a null message list yields null here.
            AppUtils.showToast(error.message?.get(0))
        }


    }

    // ================= UI =================

    private fun showKycSelectDialog(uuid: String, name: String, category: String) {
        // Repeats the caller's check; with an empty list no dialog is shown.
        if (kycList.size > 0) {
            val dialog = SelectKycDialog().apply {
                initialize(
                    "KycSettingActivity",
                    kycList,
                    this@KycSettingActivity,
                    uuid,
                    this@KycSettingActivity,
                    name,
                    category,
                    selectedDevice,
                    ""
                )
            }
            dialog.show(supportFragmentManager, "selectKycDialogFragment")
        }
    }

    /**
     * Makes a new adapter on each call and passes setData the "Kyc" mode string. The listener
     * routes row taps back to onItemClick.
     */
    private fun setupVehicleAdapter(list: List<CommissionDeviceResponse>) {
        val adapter = CommissionDeviceAdapter(this)
        ui.rvVehicle.setHasFixedSize(true)
        ui.rvVehicle.adapter = adapter
        adapter.setData(list, "Kyc")
        adapter.setListener(this)
    }

    // ================= CALLBACK =================

    override fun onItemClick(
        pos: Int,
        item: Any?,
        type: ItemAction,
        view: View
    ) {
        when (type) {

            ItemAction.VehicleItemClick -> {
                val device = item as CommissionDeviceResponse
                selectedDevice = device
                // Calling toString on a null state gives "null", so a device with no
                // commissionCtx, kycInfo or state matches the second test. Any other state value
                // ends the tap with no action.
                val kycState = device.commissionCtx?.kycInfo?.state
                if (kycState.toString() == "pending" || kycState.toString() == "null") {
                    // Non-empty here means at least one saved KYC entry exists, because the
                    // add-new entry is only added to a non-empty response.
                    if (kycList.size > 0) {

                        // The uuid must be non-null here; `!!` throws otherwise. A device without a
                        // vehicle passes an empty name and category.
                        showKycSelectDialog(
                            uuid = device.uuid!!,
                            name = device.commissionCtx?.vehicle?.name.orEmpty(),
                            category = device.commissionCtx?.vehicle?.category.orEmpty()
                        )

                        // Stored for the later callback. device.uuid has already passed the !!
                        // above, so it is non-null here.
                        selectedUuid = device.uuid.toString()
                        selectedVehicleName = device.commissionCtx?.vehicle?.name.orEmpty()
                        selectedCategory = device.commissionCtx?.vehicle?.category.orEmpty()
                        return
                    }

                    // Reached only when no KYC entries are loaded. Unlike on the dialog path, the
                    // vehicle name and category are passed as they are and may be null.
                    Bundle().apply {
                        putString("name", device.commissionCtx?.vehicle?.name)
                        putString("category", device.commissionCtx?.vehicle?.category)
                        putString(AppConfig.deviceUuidKey, device.uuid)
                        putString("SOURCE", "KycSetting")
                        putSerializable("commissionDeviceResponse", selectedDevice)
                        navigateWithOptionalBundle(KycSelectDocActivityV1::class.java, this)
                    }
                }
            }

            // Uses the selection stored by the last VehicleItemClick that opened the dialog, and
            // sets the shared AppConfig.muted flag before navigating.
            ItemAction.complete_existing_kyc_callback -> {
                AppConfig.muted = true

                // A null spec or modelNo compares as the text "null" and so normally falls to the
                // vehicle-tracking branch.
                if(selectedDevice.spec?.modelNo.toString() == AppConfig.secondaryModel){
                    // The asset-safety screen gets only the uuid and the device, while the
                    // vehicle-tracking screen also gets the stored name and category.
                    Bundle().apply {
                        putString(AppConfig.deviceUuidKey, selectedUuid)
                        putSerializable("commissionDeviceResponse", selectedDevice)
                        navigateWithOptionalBundle(
                            PersonaliseAssetSafetyActivity::class.java,
                            this)
                    }

                }else{
                    Bundle().apply {
                        putString(AppConfig.deviceUuidKey, selectedUuid)
                        putString("name", selectedVehicleName)
                        putString("category", selectedCategory)
                        putSerializable("commissionDeviceResponse", selectedDevice)
                        navigateWithOptionalBundle(
                            PersonaliseVehicleTrackingActivity::class.java,
                            this)
                    }

                }

            }

            else -> {}
        }
    }
}
