/*
 * Shows and edits the settings of one tracker device, identified by the UUID passed in the
 * launching intent. onCreate reads the intent extras, wires click handlers that open other screens
 * with Bundles of the cached device fields, and subscribes to LiveData on four view models.
 * onResume requests the device list; its observer fills the cached fields and the views, then
 * starts further requests for speed limit, incognito state, emergency contacts and authorization
 * status, and the contacts result in turn requests the voice numbers. Deleting and logging out go
 * through confirmation dialogs whose answers come back through DialogViewModel.dialogResult. After
 * a delete is acknowledged, the next device-list result takes the deviceDeleted branch, which
 * fetches subscription plans, stores per-device lists and clears the task back to the dashboard.
 */
package app.ixralix.iot.ui.trackersetting

import analytics.EventParams
import android.app.Activity
import android.app.KeyguardManager
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import app.ixralix.iot.base.App
import app.ixralix.iot.databinding.ActivityTrackerSettingDetailBinding
import app.ixralix.iot.model.alexa.GetAuthorizationStatusRequest
import app.ixralix.iot.model.subscription.SubscriptionLimitedResponse
import app.ixralix.iot.model.tracker.RelayRequest
import app.ixralix.iot.ui.adddevice.AddDeviceDetailNewActivity
import app.ixralix.iot.ui.alexa.wwa.WorkWithAlexaActivity
import app.ixralix.iot.ui.dashboard.DashboardActivity
import app.ixralix.iot.ui.login.LoginActivity
import app.ixralix.iot.ui.personalize.PersonaliseDevicePerformanceActivity
import app.ixralix.iot.ui.selftest.SelectUserActivity
import app.base.AppConstants
import app.base.BaseActivity
import com.bumptech.glide.Glide
import app.ui.dialog.BaseSuccessDialog
import app.ui.dialog.DialogViewModel
import app.ui.dialog.NewBaseConfirmationDialog
import listener.ItemAction
import listener.ItemActionListener
import prefs.AppPreferences
import app.res.DrawableRes
import app.res.StringRes
import prefs.PreferenceStore
import app.util.AnalyticsTracker
import app.util.AppLogger
import app.util.AppUtils
import app.util.DialogManager
import app.util.MoEngageSdkHelper
import app.util.ViewUtils
import app.account.viewmodel.AccountViewModel
import app.account.viewmodel.IotViewModel
import app.account.viewmodel.ProfileViewModel
import java.util.Locale

/**
 * Settings screen for a single tracker device.
 */
class TrackerSettingDetailActivity : BaseActivity(), ItemActionListener {

    /**
     * Assigned in onCreate from the binding that BaseActivity inflated through createBinding;
     * because it is lateinit, any handler or observer reading it before that assignment would
     * throw.
     */
    private lateinit var ui: ActivityTrackerSettingDetailBinding
    /**
     * Activity-scoped view models; their observers are registered once in observeViewModels, so
     * results of requests fired from onResume, click handlers and dialog callbacks all arrive
     * there.
     */
    private val deviceViewModel: IotViewModel by viewModels()
    private val authViewModel: AccountViewModel by viewModels()

    /**
     * Only this class can set it, from the intent extras; when the extra is absent it stays empty
     * and that empty string is passed unchanged to every request.
     */
    var deviceUuid: String = ""
        private set
    /**
     * These descriptive fields start empty and are overwritten from the matching device-list
     * entry; until that first result arrives, Bundles built by click handlers carry the empty
     * defaults.
     */
    var deviceName: String = ""
    var brand: String = ""
    var manufacturer: String = ""
    var modelNumber: String = ""
    var serialNumber: String = ""
    var firmwareVersion: String = ""
    /**
     * Seeded from the intent and overwritten by the device list only when the entry has a relay
     * object; it decides which immobilizer screen handleRelayClick opens.
     */
    private var relayAvailable = false
    var lifecycleState: String = ""
    var category: String = ""
    var registrationNo = ""
    /**
     * Stays 0 until overSpeedLimit delivers a value; forwarded to VehicleSettingDetailActivity in
     * handleVehicleClick.
     */
    private var speedLimit = 0
    /**
     * incognitoEnabled and muted mirror the incognito switch; handleIncognitoClick reads
     * incognitoEnabled to choose direction, and trackerOnOffState resets both from the server
     * value.
     */
    var incognitoEnabled: Boolean = false
    private var connected: Boolean = false
    var muted: Boolean = false
    var imei: String = ""
    private val contactViewModel: ProfileViewModel by viewModels()
    var icon: String = ""
    var primaryUser: String = ""
    /**
     * Set to true once the delete-success dialog is acknowledged; it switches the deviceList
     * observer from filling the screen to refreshing plans and leaving.
     */
    var deviceDeleted: Boolean = false

    /**
     * Obtained through ViewModelProvider in onCreate and must be assigned before observeViewModels
     * reads dialogResult, since it is lateinit.
     */
    private lateinit var dialogVM: DialogViewModel
    /**
     * Rebuilt by buildShareMessage on every matching device-list result; the share icon sends it
     * as is, so before the first result it is empty.
     */
    private var shareText: String = ""
    private var relayState: String = ""
    /**
     * Written in onActionCancelled to record which immobilizer dialog action ran.
     */
    private var immobilizerAction: String = ""
    private var sku: String = ""
    /**
     * Raw tracking mode value from the device config; becomes the text "null" when the config has
     * none, because it is built with toString on a nullable value.
     */
    var trackingMode: String = ""

    /**
     * BaseActivity holds the binding returned here; getViewBinding in onCreate hands the same
     * object back, cast to the concrete binding type.
     */
    override fun createBinding(): ViewBinding {
        return ActivityTrackerSettingDetailBinding.inflate(layoutInflater)
    }

    /**
     * Order matters: ui and dialogVM must exist before readIntentExtras toggles views and before
     * observeViewModels observes dialogVM.dialogResult.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ui = getViewBinding() as ActivityTrackerSettingDetailBinding
        dialogVM = ViewModelProvider(this).get(DialogViewModel::class.java)
        readIntentExtras()
        bindClickListeners()
        observeViewModels()
    }

    /**
     * Reloads the device list each time the screen returns to the foreground, so changes made on
     * child screens show up here.
     */
    override fun onResume() {
        super.onResume()
        refreshDeviceList()
    }

    // ===================== UI LISTENERS =====================

    private fun bindClickListeners() {
        // Handlers read the cached fields at click time, so they forward whatever the most recent
        // device-list result stored.
        ui.ivBack.setOnClickListener { handleBackClick(it) }
        ui.cardDelete.setOnClickListener { handleDeleteClick(it) }
        ui.layoutVehicleSetting.setOnClickListener { handleVehicleClick(it) }
        ui.layoutContact.setOnClickListener { handleEmergencyClick(it) }
        ui.switchIncognito.setOnClickListener { handleIncognitoClick(it) }
        ui.cardEdit.setOnClickListener { handleEditClick(it) }
        ui.cardSignout.setOnClickListener { handleLogoutClick(it) }
        ui.layoutSelfTest.setOnClickListener { handleSelectUserClick(it) }
        ui.ivDeviceShare.setOnClickListener { handleShareClick(it) }
        ui.layoutWorkWithAlexa.setOnClickListener { handleWorkWithAlexaClick(it) }
        ui.layoutRelay.setOnClickListener { handleRelayClick(it) }
        ui.layoutTrackingMode.setOnClickListener { handlePersonaliseClick(it) }
        ui.layoutVoiceMonitoring.setOnClickListener { handleVoiceClick(it) }
    }

    private fun handleBackClick(view: View) {
        finish()
    }

    private fun handleDeleteClick(view: View) {
        // Only shows the question; the dialog is tagged REQUEST_DELETE_DEVICE, and the
        // dialogResult observer sends the decommission request when the answer's action is 0.
        val dialog = NewBaseConfirmationDialog()
        dialog.setContent(
            getString(StringRes.deleteDeviceConfirmation),
            getString(StringRes.confirmationNegative),
            getString(StringRes.confirmationPositive),
            REQUEST_DELETE_DEVICE
        )
        dialog.show(supportFragmentManager, REQUEST_DELETE_DEVICE_CONFIRMATION)
    }

    private fun handleVehicleClick(view: View) {
        val bundle = Bundle()
        val currentIntent = Intent(this, VehicleSettingDetailActivity::class.java)
        bundle.putString(AppConstants.DEVICE_UUID, deviceUuid)
        bundle.putString(KEY_NAME, deviceName)
        bundle.putInt(KEY_SPEED_LIMIT, speedLimit)
        bundle.putString(KEY_CATEGORY, category)
        bundle.putString(KEY_ICON, icon)
        currentIntent.putExtras(bundle)
        // Started through vehicleSettingLauncher so that a RESULT_OK return reloads the speed
        // limit.
        vehicleSettingLauncher.launch(currentIntent)
    }

    private fun handleEmergencyClick(view: View) {
        val bundle = Bundle()
        bundle.putString(AppConstants.DEVICE_UUID, deviceUuid)
        navigateWithOptionalBundle(EmergencyContactActivity::class.java, bundle)
    }

    private fun handleIncognitoClick(view: View) {
        // Turning incognito off is applied at once: both flags are cleared and the update is sent
        // with muted false. Turning it on is only requested here; the DIALOG_INCOGNITO_ENABLE
        // callback in onContactActionClick sets the flags and sends the update.
        if (incognitoEnabled) {
            incognitoEnabled = false
            muted = false
            updateIncognitoMode(deviceUuid)
            AnalyticsTracker.getInstance()
                ?.logEvent("Settings", "SettingsIncognitoMode", "IncognitoMode", "Disabled")
        } else {
            // The tap has already flipped the switch, so it is reset to unchecked until the arm
            // dialog confirms.
            ui.switchIncognito.isChecked = false
            DialogManager.showArmDialog(this, this, "enableIncognito", 0)
        }
    }

    private fun handleEditClick(view: View) {
        val bundle = Bundle()
        // Sends the source value "foredit" together with the cached identity and vehicle fields of
        // this device.
        bundle.putString(KEY_SOURCE, "foredit")
        bundle.putString(AppConstants.DEVICE_UUID, deviceUuid)
        bundle.putString(KEY_NAME, deviceName)
        bundle.putString(KEY_BRAND, brand)
        bundle.putString(KEY_REGISTRATION_NO, registrationNo)
        bundle.putString(KEY_PRIMARY_USER, primaryUser)
        bundle.putString(KEY_CATEGORY, category)
        bundle.putString(KEY_ICON, icon)
        navigateWithOptionalBundle(AddDeviceDetailNewActivity::class.java, bundle)
    }

    private fun handleLogoutClick(view: View) {
        // The confirmation carries request type REQUEST_LOGOUT but is shown under the fragment tag
        // REQUEST_LOGOUT_SUCCESS; dialogResult matches on the request type.
        val dialog = NewBaseConfirmationDialog()
        dialog.setContent(
            getString(StringRes.logoutConfirmation),
            getString(StringRes.confirmationNegative),
            getString(StringRes.confirmationPositive),
            REQUEST_LOGOUT
        )
        dialog.show(supportFragmentManager, REQUEST_LOGOUT_SUCCESS)
    }

    private fun handleSelectUserClick(view: View) {
        val bundle = Bundle()
        bundle.putString(AppConstants.DEVICE_UUID, deviceUuid)
        navigateWithOptionalBundle(SelectUserActivity::class.java, bundle)
    }

    private fun handleShareClick(view: View) {
        AppUtils.shareText(shareText, this)
    }

    private fun handleWorkWithAlexaClick(view: View) {
        val bundle = Bundle()
        // The purpose follows the label text that authStatusSkillResult writes: "Enabled" gives
        // WWA_UPDATE, any other text, including the label's initial text, gives WWA_SETUP.
        if (ui.tvAlexaStatus.text == "Enabled") {
            bundle.putString(KEY_FOR_WHAT_PURPOSE, WWA_UPDATE)
        } else {
            bundle.putString(KEY_FOR_WHAT_PURPOSE, WWA_SETUP)
        }
        bundle.putString(AppConstants.DEVICE_UUID, deviceUuid)
        // KEY_FROM is 1 for the same two model numbers that get the device-settings layout in the
        // deviceList observer, and 0 for every other model.
        if (modelNumber == AppConstants.getSecondaryModel() || modelNumber == AppConstants.getProductCode()) {
            bundle.putInt(KEY_FROM, 1)
        } else {
            bundle.putInt(KEY_FROM, 0)
        }
        navigateWithOptionalBundle(WorkWithAlexaActivity::class.java, bundle)
    }

    private fun handleRelayClick(view: View) {
        // Both branches build the same Bundle; only the target differs, ImmobilizerActivity when
        // the relay is not available and ImmobilizerOnOffActivity when it is.
        if (!relayAvailable) {
            val bundle = Bundle()
            bundle.putString(KEY_CATEGORY, category)
            bundle.putString(AppConstants.DEVICE_UUID, deviceUuid)
            bundle.putString(KEY_RELAY_STATE, relayState)
            bundle.putBoolean(KEY_RELAY_AVAILABLE, relayAvailable)
            bundle.putBoolean(KEY_CONNECTED, connected)
            navigateWithOptionalBundle(ImmobilizerActivity::class.java, bundle)
        } else {
            val bundle = Bundle()
            bundle.putString(KEY_CATEGORY, category)
            bundle.putString(AppConstants.DEVICE_UUID, deviceUuid)
            bundle.putString(KEY_RELAY_STATE, relayState)
            bundle.putBoolean(KEY_RELAY_AVAILABLE, relayAvailable)
            bundle.putBoolean(KEY_CONNECTED, connected)
            navigateWithOptionalBundle(ImmobilizerOnOffActivity::class.java, bundle)
        }
    }

    private fun handlePersonaliseClick(view: View) {
        val bundle = Bundle()
        bundle.putString(AppConstants.DEVICE_UUID, deviceUuid)
        bundle.putString(KEY_SOURCE, SOURCE_TRACKER_SETTING)
        // Passes the raw value, not the renamed label text shown in tvTrackingModeValue.
        bundle.putString(KEY_TRACKING_MODE, trackingMode)
        navigateWithOptionalBundle(PersonaliseDevicePerformanceActivity::class.java, bundle)
    }

    private fun handleVoiceClick(view: View) {
        val bundle = Bundle()
        bundle.putString(AppConstants.DEVICE_UUID, deviceUuid)
        navigateWithOptionalBundle(VoiceMonitoringContactActivity::class.java, bundle)
    }

    // ===================== ViewModels =====================

    private fun observeViewModels() {
        // Observers are tied to this activity's lifecycle; nearly each one starts by dismissing
        // the loading dialog, so any result ends the spinner shown before decommission or logout.
        deviceViewModel.apply {
            // A decommission result opens a success dialog tagged REQUEST_DELETE_DEVICE_SUCCESS;
            // acknowledging it continues the flow in the dialogResult observer.
            decommissionDevice.observe(this@TrackerSettingDetailActivity) {
                dismissLoadingDialog()
                val dialog = BaseSuccessDialog()
                dialog.setRequest(
                    getString(StringRes.deviceDeletedSuccess),
                    REQUEST_DELETE_DEVICE_SUCCESS
                )
                dialog.show(supportFragmentManager, REQUEST_DELETE_DEVICE_SUCCESS)
            }

            deviceList.observe(this@TrackerSettingDetailActivity) { result ->
                dismissLoadingDialog()
                if(!deviceDeleted){
                    ViewUtils.show(ui.ivDeviceShare)
                    // Only the entry whose uuid equals deviceUuid updates fields and views; if
                    // none matches, everything keeps its previous value but the follow-up requests
                    // below still run.
                    for (i in result.indices) {
                        val response = result[i]
                        if (deviceUuid == response.uuid) {
                            // Lowercased before comparison, so a state such as
                            // "PendingCommissioning" also hides the self-test row.
                            val currentState = response.lifecycleState?.lowercase(Locale.getDefault())
                            if (currentState.equals(STATE_PENDING_COMMISSIONING)) {
                                ViewUtils.hide(ui.layoutSelfTest)
                            } else {
                                ViewUtils.show(ui.layoutSelfTest)
                            }
                            // The relay flag is replaced only when a relay object exists;
                            // otherwise the value from the intent stays.
                            if (response.commissionCtx?.state?.relay != null) {
                                response.commissionCtx?.state?.relay?.let {
                                    relayAvailable = it.available
                                }
                            }
                            // Each toString on a nullable chain turns a missing value into the
                            // four-character text "null", not an empty string.
                            relayState = response.commissionCtx?.state?.relay?.state.toString()
                            primaryUser = response.commissionCtx?.primaryUser.toString()
                            icon = response.commissionCtx?.vehicle?.icon.toString()
                            registrationNo = response.commissionCtx?.vehicle?.registrationNo.toString()
                            category = response.commissionCtx?.vehicle?.category.toString()
                            deviceName = response.commissionCtx?.vehicle?.name.toString()
                            brand = response.commissionCtx?.vehicle?.brand.toString()
                            manufacturer = response.spec?.pManufacturer.toString()
                            modelNumber = response.spec?.pModelNo.toString()
                            serialNumber = response.spec?.serialNo.toString()
                            firmwareVersion = response.spec?.firmwareVer.toString()
                            this@TrackerSettingDetailActivity.lifecycleState = response.lifecycleState.toString()
                            imei = response.mobileNetInfo?.imei.toString()
                            // Shows the mode with its first character titlecased, for example
                            // "normal" becomes "Normal"; the two checks below rename "saver" to
                            // SMART_SAVER and "turbo" to ACTIVE.
                            ui.tvTrackingModeValue.text =
                                response.config?.trackingMode?.value?.replaceFirstChar { it.titlecase() }
                            // The string template turns a null mode into "null", so the
                            // comparisons never see null.
                            if("${response.config?.trackingMode?.value}" == "saver") {
                                ui.tvTrackingModeValue.text = SMART_SAVER
                            } else if("${response.config?.trackingMode?.value}" == "turbo") {
                                ui.tvTrackingModeValue.text = ACTIVE
                            }
                            trackingMode = response.config?.trackingMode?.value.toString()
                            ui.tvBrandValue.text = brand
                            ui.tvVehicleNameValue.text = deviceName
                            ui.tvManufacturerValue.text = manufacturer
                            ui.tvModelNumberValue.text = modelNumber
                            ui.tvSerialNumberValue.text = serialNumber
                            // The built message is stored in shareText for the share icon.
                            buildShareMessage(serialNumber, imei, ui.tvSoftwareVersionValue.text.toString(), modelNumber, manufacturer)
                            ui.tvImeiValue.text = imei

                            // Compared against the raw, non-lowercased state; only an exact
                            // "commissioned" fetches the limit, every other state shows a fixed
                            // "80 km/h" without a request.
                            if (this@TrackerSettingDetailActivity.lifecycleState == STATE_COMMISSIONED) {
                                fetchSpeedLimit(deviceUuid)
                            } else {
                                ui.tvSpeedLimitValue.text = "80 km/h"
                            }

                            // The icon value may hold several parts joined by "+"; only the first
                            // is loaded, for example "a.png+b.png" loads "a.png". With no icon,
                            // the category picks a bundled drawable.
                            if (icon.isNotEmpty()) {
                                Glide.with(ui.ivVehicleIcon)
                                    .load(icon.split("+")[0]).centerCrop()
                                    .into(ui.ivVehicleIcon)
                            } else if (category == "car") {
                                ui.ivVehicleIcon.setImageResource(DrawableRes.icCar)
                            } else if (category == "scooter"){
                                ui.ivVehicleIcon.setImageResource(DrawableRes.icScooter)
                            } else if (category == "motorcycle") {
                                ui.ivVehicleIcon.setImageResource(DrawableRes.icMotorcycle)
                            } else {
                                ui.ivVehicleIcon.setImageResource(DrawableRes.icVehicleDefault)
                            }
                            // These two models get the device-settings layout: voice monitoring
                            // and tracking mode rows shown, contacts, self-test and relay rows
                            // removed or hidden, and a different firmware part used as software
                            // version.
                            if (modelNumber == AppConstants.getSecondaryModel() || modelNumber == AppConstants.getProductCode()) {
                                ui.tvVehicleSetting.text = getString(StringRes.deviceSettings)
                                ViewUtils.show(ui.view4)
                                ViewUtils.show(ui.layoutVoiceMonitoring)
                                ViewUtils.show(ui.view14)
                                ViewUtils.show(ui.layoutTrackingMode)
                                ViewUtils.invisible(ui.layoutContact)
                                ViewUtils.hide(ui.layoutSelfTest)
                                ViewUtils.invisible(ui.view12)
                                ViewUtils.invisible(ui.view5)
                                ViewUtils.hide(ui.layoutRelay)
                                // The software version is one "_"-separated part of the firmware string
                                if(firmwareVersion.split("_").size>3){
                                    ui.tvSoftwareVersionValue.text = firmwareVersion.split("_")[3]
                                }else{
                                    ui.tvSoftwareVersionValue.text = firmwareVersion
                                }
                            } else {
                                ui.tvVehicleSetting.text = getString(StringRes.vehicleSettings)
                                ViewUtils.hide(ui.view14)
                                ViewUtils.show(ui.layoutRelay)
                                ViewUtils.hide(ui.layoutTrackingMode)
                                ViewUtils.show(ui.layoutContact)
                                ViewUtils.hide(ui.layoutVoiceMonitoring)
                                // Index 4 is used here, so "A_B_C_D_E" gives "E", while a
                                // four-part string is shown whole.
                                if(firmwareVersion.split("_").size>4){
                                    ui.tvSoftwareVersionValue.text = firmwareVersion.split("_")[4]
                                }else{
                                    ui.tvSoftwareVersionValue.text = firmwareVersion
                                }
                            }
                        }
                    }
                    // These run after every non-deleted device-list result; the emergency-contacts
                    // result then starts fetchVoiceNumbers.
                    fetchIncognitoState(deviceUuid)
                    fetchEmergencyContacts()
                    requestAuthorizationStatus()
                }else {
                    // After deletion the screen is no longer filled; the subscriptionLimited
                    // observer finishes by storing plans and going to the dashboard.
                    AppLogger.error("device_plan_List2inListOfDevice")
                    fetchUserDevices()
                }

            }

            subscriptionLimited.observe(this@TrackerSettingDetailActivity) {
                dismissLoadingDialog()
                // The non-null assertion throws if a null response is posted.
                updateDevicePlans(it!!)
            }

            overSpeedLimit.observe(this@TrackerSettingDetailActivity) {
                dismissLoadingDialog()
                ui.tvSpeedLimitValue.text = "${it.overspeedLimit} km/h"
                // Stored for the vehicle-settings Bundle; the label is set first, so a null limit
                // shows "null km/h" before the assertion throws.
                speedLimit = it.overspeedLimit!!

            }

            // Answers the GET_FILER_TIME callback in onContactActionClick; the returned URL goes
            // straight to the system share flow.
            deviceShareLink.observe(this@TrackerSettingDetailActivity) {
                dismissLoadingDialog()
                val linkUrl = it.url
                AppUtils.shareText(linkUrl, this@TrackerSettingDetailActivity)
            }

            phoneCallNumbers.observe(this@TrackerSettingDetailActivity) {
                dismissLoadingDialog()
                val listSize = it.size
                // Zero hides the count label; otherwise it reads, for example, "2 Added" for two
                // numbers.
                if (listSize == 0) {
                    ViewUtils.hide(ui.tvVoiceAddedValue)
                } else {
                    ViewUtils.show(ui.tvVoiceAddedValue)
                    ui.tvVoiceAddedValue.text = "${listSize} Added"
                }
            }

            emergencyContacts.observe(this@TrackerSettingDetailActivity) {
                dismissLoadingDialog()
                val contactsCount = it.size
                // Same counting rule as the voice numbers: zero hides the label, three contacts
                // show "3 Added".
                if (contactsCount == 0) {
                    ViewUtils.hide(ui.tvAddedValue)
                } else {
                    ViewUtils.show(ui.tvAddedValue)
                    ui.tvAddedValue.text = "${contactsCount} Added"
                }
                // Chained here so the voice-number count is requested only after the contacts
                // result arrives.
                fetchVoiceNumbers()
            }

            trackerOnOffUpdate.observe(this@TrackerSettingDetailActivity) {
                dismissLoadingDialog()
            }

            trackerOnOffState.observe(this@TrackerSettingDetailActivity) {
                dismissLoadingDialog()
                muted = it.mute
                AppLogger.errorTagged("MuteValue", "${it.mute}")
                // The server mute flag is the source of truth: it sets the switch and both local
                // flags together.
                if (it.mute) {
                    ui.switchIncognito.isChecked = true
                    incognitoEnabled = true
                } else {
                    ui.switchIncognito.isChecked = false
                    incognitoEnabled = false
                }
            }

            errors.observe(this@TrackerSettingDetailActivity) {
                dismissLoadingDialog()
                // Only the first message is checked; a null message list makes this null, which
                // never equals the string resource.
                val msgIncognito = it.message?.get(0)
                // An error matching the incognito message turns the switch and flag off; any other
                // error is toasted unless its code is CODE_USE003.
                if (msgIncognito.equals(this@TrackerSettingDetailActivity.getString(StringRes.incognitoErrorMessage))) {
                    ui.switchIncognito.isChecked = false
                    incognitoEnabled = false
                } else if (it.code != CODE_USE003) {
                    AppUtils.showToast(it.message?.get(0))
                }
            }
        }

        contactViewModel.apply {
            userLogoutResult.observe(this@TrackerSettingDetailActivity) {
                dismissLoadingDialog()
                // Order matters: the email is read for the logout event before
                // AppPreferences.clear wipes the stored user, then caches and the device key are
                // reset before going to login.
                trackLogout(AppPreferences.getUser()?.email)
                AnalyticsTracker.getInstance()?.logEvent("Login", "LoginSignout", "Signout", "Normal")
                AppConstants.setLoading(false)
                AppPreferences.clear()
                AppConstants.getCache().clear()
                AppConstants.setDeviceUuidKey(null)
                navigateTo(LoginActivity::class.java)
                finish()
            }
        }

        authViewModel.apply {
            authStatusSkillResult.observe(this@TrackerSettingDetailActivity) {
                dismissLoadingDialog()
                // A null body leaves the label unchanged; a count above 0 shows "Enabled", which
                // handleWorkWithAlexaClick later reads to choose update over setup.
                if (it.body != null) {
                    if (it.body?.count!! > 0) {
                        ui.tvAlexaStatus.text = "Enabled"
                    } else {
                        ui.tvAlexaStatus.text = "Not Enabled"
                    }
                }
            }

            sessionResult.observe(this@TrackerSettingDetailActivity) {
                dismissLoadingDialog()
                AppUtils.showToast(it.message?.get(0))
            }
        }

        dialogVM.apply {
            dialogResult.observe(this@TrackerSettingDetailActivity) { response ->
                when {
                    response.requestType.equals(REQUEST_DELETE_DEVICE_SUCCESS) -> {
                        // Setting deviceDeleted before the refresh makes the next device-list
                        // result take the deleted branch.
                        if (response.action == 0) {
                            deviceDeleted = true
                            refreshDeviceList()
                            AppLogger.error("device_plan_List1$deviceDeleted")
                        }
                    }

                    response.requestType.equals(REQUEST_DELETE_DEVICE) -> {
                        // Shows the loading dialog, which the decommissionDevice observer
                        // dismisses.
                        if (response.action == 0) {
                            showLoadingDialog(false)
                            deviceViewModel.requestDecommissionDevice(deviceUuid)
                        }
                    }

                    response.requestType.equals(REQUEST_LOGOUT) -> {
                        if (response.action == 0) {
                            showLoadingDialog(false)
                            contactViewModel.requestUserLogout(ArrayList())
                        }
                    }
                }
            }
        }
    }

    /**
     * s1 to s4 are serial number, IMEI, software version and model number; null arguments or a
     * missing user name appear as "null" in the text.
     */
    private fun buildShareMessage(s1: String?, s2: String?, s3: String?,s4: String, manufacturer: String): String {
        val user = AppPreferences.getUser()
        shareText = "${user?.name} is sharing Trackly device information:\n\n" +
                "Serial Number : ${s1}\n" +
                "IMEI Number : ${s2}\n" +
                "Software Version : ${s3}\n" +
                "Model Number : ${s4}\n" +
                "Manufacturer Name : ${manufacturer}"
        return shareText
    }

    private fun requestAuthorizationStatus() {
        if (AppUtils.isNetworkAvailable(true)) {
            val request = GetAuthorizationStatusRequest()
            // The templates turn missing stored values into the text "null" rather than leaving
            // the fields null.
            request.access_token_oss = "${AppPreferences.getString(KEY_ACCESS_TOKEN)}"
            request.user_uuid = "${AppPreferences.getString(KEY_USER_ID)}"
            authViewModel.requestAuthStatusSkill(request)
        }
    }

    /**
     * Builds one plan name per commissioned device stored in preferences, index-aligned with that
     * list. A base plan whose product code matches the device gives the name (the last match
     * wins); a subscription for the device's uuid with a non-null planId replaces it; with neither
     * the entry is empty. Example: base plan "Basic" matches, subscription planId "P2" exists, so
     * the entry is "P2".
     */
    private fun updateDevicePlans(it: SubscriptionLimitedResponse) {
        AppLogger.error("device_plan_List3$it")
        val planList: ArrayList<String> = ArrayList()
        for (position in 0 until AppPreferences.getCommissionDevices().size) {
            var planName = ""
            for (listPosition in it.base_plan.indices) {
                if ("${it.base_plan[listPosition].product_Code}" == AppPreferences.getCommissionDevices()[position].spec?.productCode) {
                    planName = "${it.base_plan[listPosition].name}"
                }
            }
            for (listPosition in it.subscriptions.indices) {
                if (AppPreferences.getCommissionDevices()[position].uuid == "${it.subscriptions[listPosition].device_UUID}") {
                    // planId passes through a string template, so a null id arrives as the text
                    // "null" and is skipped here.
                    if ("${it.subscriptions[listPosition].planId}" != "null") {
                        planName = "${it.subscriptions[listPosition].planId}"
                    }
                }
            }
            planList.add(planName)
        }
        AppLogger.error("device_plan_List4$planList")
        onDeviceRemoved(planList)
    }

    private fun onDeviceRemoved(planList: ArrayList<String>) {
        // Any exception is printed and the task is still cleared to the dashboard, so the screen
        // always leaves after a removal.
        try {
            val commissionedDeviceList = arrayListOf<String>()
            val params: EventParams = EventParams()
            // Event parameters hold only non-empty fields; the email is added only when it is
            // non-null and non-empty.
            if (deviceUuid.isNotEmpty()) params.put("deviceUUID", deviceUuid)
            if (serialNumber.isNotEmpty()) params.put("serialNumber", serialNumber)
            if (deviceName.isNotEmpty()) params.put("deviceName", deviceName)
            if (brand.isNotEmpty()) params.put("vehicleBrand", brand)
            AppPreferences.getUser()?.email.let {
                if (it?.isNotEmpty() == true) {
                    params.put("emailId", it)
                }
            }
            (0 until AppPreferences.getCommissionDevices().size).forEach { position ->
                commissionedDeviceList.add("${AppPreferences.getCommissionDevices()[position].spec?.modelNo}_${AppPreferences.getCommissionDevices()[position].commissionCtx?.vehicle?.category}")
            }
            // Each saved entry is "modelNo_category", for example "X1_car"; missing parts become
            // "null". Both lists follow the order of the stored commissioned devices.
            PreferenceStore.saveList(
                App.INSTANCE.applicationContext,
                "Devices_Commissioned",
                commissionedDeviceList
            )
            AppLogger.error("device_plan_List5$commissionedDeviceList")
            PreferenceStore.saveList(
                App.INSTANCE.applicationContext,
                "Devices_plan",
                planList
            )
            AppLogger.error("device_plan_List6$planList")
            // The removal event is sent after both lists are saved and before the dashboard is
            // started.
            MoEngageSdkHelper.addMoEngageEvent(EVENT_REMOVE_DEVICE, params)
            startActivityClearTask(this, DashboardActivity::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
            startActivityClearTask(this, DashboardActivity::class.java)
        }
    }

    private fun fetchShareLink(s1: String, s2: String) {
        // s1 is the device UUID and s2 the value chosen in the dialog that raised GET_FILER_TIME.
        if (AppUtils.isNetworkAvailable(true)) {
            deviceViewModel.fetchDeviceShareLink(s1, s2)
        }
    }

    private fun fetchEmergencyContacts() {
        if (AppUtils.isNetworkAvailable(true)) {
            deviceViewModel.fetchEmergencyContacts(deviceUuid)
        }
    }

    private fun fetchSpeedLimit(uuid: String) {
        if (AppUtils.isNetworkAvailable(true)) {
            deviceViewModel.fetchOverSpeedLimit(uuid)
        }
    }

    private fun refreshDeviceList() {
        // Like each fetch helper here, nothing is requested while AppUtils.isNetworkAvailable
        // returns false, so no matching observer fires.
        if (AppUtils.isNetworkAvailable(true)) {
            deviceViewModel.fetchListOfDevices()
        }
    }

    private fun fetchVoiceNumbers() {
        if (AppUtils.isNetworkAvailable(true)) {
            deviceViewModel.fetchPhoneCallNumbers(deviceUuid)
        }
    }

    private fun fetchUserDevices() {
        if (AppUtils.isNetworkAvailable(true)) {
            // Requests subscription plans for the stored user UUID; a missing user sends the text
            // "null".
            deviceViewModel.fetchSubscriptionLimited("${AppPreferences.getUser()?.uuid}")
        }
    }

    private fun fetchIncognitoState(deviceUuid: String) {
        if (AppUtils.isNetworkAvailable(true)) {
            deviceViewModel.fetchTrackerOnOffState(deviceUuid)
        }
    }

    private fun updateIncognitoMode(deviceUuid: String) {
        // Sends the current muted value, so callers must set muted before calling.
        if (AppUtils.isNetworkAvailable(true)) {
            deviceViewModel.updateTrackerOnOffState(deviceUuid, muted)
        }
    }

    private fun sendRelayCommand(disconnect: String) {
        if (AppUtils.isNetworkAvailable(true)) {
            deviceViewModel.requestRelay(deviceUuid,  RelayRequest().apply {
                // The requested state comes from the caller while available is always sent as
                // "true".
                state = disconnect
                available = "true"
            })
        }
    }

    private fun readIntentExtras() {
        // With no extras nothing here runs; with extras, each missing key falls back to false or
        // an empty string.
        intent.extras?.apply {
            connected = getBoolean(KEY_CONNECTED)
            modelNumber = getString(KEY_MODELNUMBER, "")
            sku = getString(KEY_SKU, "")
            relayState = getString(KEY_RELAY_STATE, "")
            relayAvailable = getBoolean(KEY_RELAY_AVAILABLE)
            AppLogger.error("relay_available$relayAvailable$relayState")
            deviceUuid = getString(AppConstants.DEVICE_UUID, "")
            // The source decides the layout: home, side menu and diagnose show device editing and
            // hide sign-out; any other source, including none, shows the account-style view with
            // sign-out.
            val isFromHome = getString(KEY_SOURCE, "") == SOURCE_FROM_HOME
            // Opened from home, side menu or diagnose: device settings; otherwise account view with sign-out
            if (isFromHome || getString(KEY_SOURCE, "") == SOURCE_FROM_SIDEMENU || getString(
                    KEY_SOURCE,
                    ""
                ) == SOURCE_FROM_DIAGNOSE
            ) {
                ViewUtils.hide(ui.cardSignout)
                ViewUtils.show(ui.layoutContact)
                ViewUtils.show(ui.cardEdit)
            } else {
                ViewUtils.hide(ui.tvVehicleSetting)
                ViewUtils.hide(ui.cardVehicleSetting)
                ViewUtils.show(ui.cardSignout)
                ViewUtils.hide(ui.layoutContact)
                ViewUtils.hide(ui.cardEdit)
            }
        }
    }

    /**
     * Registered as a property initializer, so it exists before the activity starts, as the
     * Activity Result API requires; the disconnect is sent only when the credential check returns
     * RESULT_OK.
     */
    private val keyguardLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            sendRelayCommand(DISCONNECT)
        }
    }

    /**
     * Only RESULT_OK reloads the speed limit; any other result is ignored.
     */
    private val vehicleSettingLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()) { result ->
        when (result.resultCode) {
            Activity.RESULT_OK -> {
                fetchSpeedLimit(deviceUuid)
            }
        }
    }

    private fun launchDeviceCredentialCheck() {
        val km = getSystemService(KEYGUARD_SERVICE) as KeyguardManager
        // A secure lock screen must be confirmed before disconnecting the relay; without one the
        // disconnect is sent straight away.
        if (km.isKeyguardSecure) {
            val intent = km.createConfirmDeviceCredentialIntent(
                "Authentication for 'Trackly'",
                "Authentication is required to continue"
            )
            keyguardLauncher.launch(intent)
        } else {
            sendRelayCommand(DISCONNECT)
        }
    }

    override fun onContactActionClick(position: Int, item: Any?, type: ItemAction, view: View) {
        when (type) {
            ItemAction.GET_FILER_TIME -> {
                // The cast throws if the item for this action is not a String.
                val value = item as String
                fetchShareLink(deviceUuid, value)
            }
            ItemAction.DIALOG_INCOGNITO_ENABLE -> {
                // Confirmation from the arm dialog opened in handleIncognitoClick; flags and
                // switch are set before sending the update so it carries muted true.
                incognitoEnabled = true
                muted = true
                ui.switchIncognito.isChecked = true
                AnalyticsTracker.getInstance()?.logEvent("Settings", "SettingsIncognitoMode", "IncognitoMode", "Enabled")
                updateIncognitoMode(deviceUuid)
            }
            else -> {}
        }
    }

    override fun onActionCancelled(type: ItemAction) {
        when (type) {
            ItemAction.DIALOG_DECOMMISSION_OK -> {
                // Clears the task and returns to the dashboard.
                startActivityClearTask(this, DashboardActivity::class.java)
            }
            ItemAction.IMMOBILIZER_CONNECTED -> {
                // CONNECT is sent at once without a credential check, then the immobilizer dialog
                // is shown again.
                immobilizerAction = "connected"
                sendRelayCommand(CONNECT)
                DialogManager.showImmobilizerDialog(this, this)
            }
            ItemAction.IMMOBILIZER_TURN_ON -> {
                // Turning the immobilizer on sends DISCONNECT, but only after
                // launchDeviceCredentialCheck passes.
                immobilizerAction = "turn_on"
                launchDeviceCredentialCheck()
            }
            else -> {}
        }
    }

    private fun trackLogout(emailid: String?) {
        AppLogger.error("SFM DashboardActivity.addMoLogoutEvent() email: " + emailid)
        val params = EventParams()
        params.put(KEY_EMAILID, emailid)
        // The non-null assertion throws when the user or email is missing, which ends the logout
        // observer before preferences are cleared.
        MoEngageSdkHelper.setUserEmail(emailid!!)
        MoEngageSdkHelper.addMoEngageEvent(EVENT_LOGOUT, params)
    }

    companion object {
        /**
         * Intent and Bundle keys exchanged with other screens; their values must match what those
         * screens read.
         */
        private const val KEY_SOURCE = "source"
        private const val KEY_FROM = "from"
        private const val KEY_NAME = "name"
        private const val KEY_BRAND = "brand"
        private const val KEY_CATEGORY = "category"
        private const val KEY_ICON = "icon"
        private const val KEY_PRIMARY_USER = "primary_user"
        private const val KEY_FOR_WHAT_PURPOSE = "FOR_WHAT_PURPOSE"
        private const val KEY_MODELNUMBER = "modelnumber"
        private const val KEY_CONNECTED = "connected"
        private const val KEY_RELAY_STATE = "relay_state"
        private const val KEY_RELAY_AVAILABLE = "relay_available"
        private const val KEY_SPEED_LIMIT = "speedlimit"
        private const val KEY_SKU = "sku"
        private const val KEY_REGISTRATION_NO = "registrationNo"
        private const val KEY_TRACKING_MODE = "tracking_mode"
        private const val KEY_USER_ID = "user_id"
        private const val KEY_ACCESS_TOKEN = "access_token"

        private const val WWA_SETUP = "WWA_SETUP"
        private const val WWA_UPDATE = "WWA_UPDATE"

        private const val KEY_EMAILID = "emailId"

        private const val EVENT_REMOVE_DEVICE = "Remove_Device"
        private const val EVENT_LOGOUT = "Logout"
        private const val CODE_USE003 = "USE003"

        private const val SOURCE_FROM_DIAGNOSE = "fromDiagnose"
        private const val SOURCE_FROM_SIDEMENU = "fromSidemenu"
        private const val SOURCE_FROM_HOME = "fromHome"
        private const val SOURCE_TRACKER_SETTING = "trackerSetting"
        /**
         * REQUEST_* values serve both as dialog request types matched in dialogResult and as
         * fragment tags.
         */
        const val REQUEST_DELETE_DEVICE_SUCCESS = "DeleteDeviceSuccess"
        const val REQUEST_DELETE_DEVICE_CONFIRMATION = "DeleteDeviceConfirmation"
        const val REQUEST_DELETE_DEVICE = "DeleteDevice"
        const val REQUEST_LOGOUT_SUCCESS = "LogoutSuccess"
        const val REQUEST_LOGOUT = "Logout"
        const val DISCONNECT = "disconnect"
        const val CONNECT = "connect"

        /**
         * PENDING is compared with the lowercased state, COMMISSIONED with the raw state string.
         */
        private const val STATE_PENDING_COMMISSIONING = "pendingcommissioning"
        private const val STATE_COMMISSIONED = "commissioned"

        /**
         * Display names that replace the raw "saver" and "turbo" tracking modes on the label.
         */
        private const val SMART_SAVER = "Smart Saver"
        private const val ACTIVE = "Active"

    }
}
