/*
 * Shows a tracked asset's geofences and three push-notification switches, and writes switch
 * changes back to the device's notification config. Loading starts in readIntentExtras, which
 * requests the geofence list, the group captions and the supported-notification catalogue. The
 * catalogue observer then requests the device's notification config. That observer sorts the
 * catalogue by group and channel, keeps the settable entries and sets the switches through
 * applyToggleStates. A switch tap changes every matching pushPrefs entry in configNotification and
 * sends the whole config through buildConfigRequest, while geofence deletion and the subscription
 * prompt come back as confirmation-dialog answers on dialogVM.response, keyed by request type.
 */
package app.ixralix.iot.ui.personalize

import analytics.EventParams
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import app.account.viewmodel.IotViewModel
import app.base.AppConstants
import app.base.BaseActivity
import app.ixralix.iot.databinding.ActivityPersonaliseVehicleAssetSafetyBinding
import app.ixralix.iot.model.commissiondevice.CommissionDeviceResponse
import app.ixralix.iot.model.notificationsetting.ConfigNotification
import app.ixralix.iot.model.notificationsetting.ConfigNotificationRequest
import app.ixralix.iot.model.notificationsetting.NotificationGroupModel
import app.ixralix.iot.model.notificationsetting.PrefsRequest
import app.ixralix.iot.model.notificationsetting.SupportedNotificationGroupsV2
import app.ixralix.iot.model.notificationsetting.SupportedNotificationV2
import app.ixralix.iot.model.notificationsetting.SupportedNotificationV2Response
import app.ixralix.iot.model.subscription.GetEntitlement
import app.ixralix.iot.model.tracker.GeofenceResponse
import app.ixralix.iot.ui.geofencesetting.GeofenceSettingDetailActivity
import app.ixralix.iot.ui.geofencesetting.ViewGeofenceActivity
import app.ixralix.iot.ui.subscription.SubscriptionActivity
import app.res.StringRes
import app.ui.adapter.GeofenceAdapter
import app.ui.dialog.ConfirmationDialog
import app.ui.dialog.DialogViewModel
import app.ui.dialog.NewBaseConfirmationDialog
import app.util.AnalyticsTracker
import app.util.AppUtils
import app.util.DialogManager
import app.util.MoEngageSdkHelper
import app.util.ViewUtils
import listener.ItemAction
import listener.ItemActionListener
import prefs.AppPreferences

/**
 * Implements ItemActionListener so GeofenceAdapter can report item clicks and delete taps through
 * onGeofenceAction; the other listener overrides only delegate to the defaults.
 */
class PersonaliseAssetSafetyActivity : BaseActivity(), ItemActionListener {

    /**
     * Assigned in onCreate before any listener or observer is attached, so every handler below can
     * use it.
     */
    private lateinit var ui: ActivityPersonaliseVehicleAssetSafetyBinding
    /**
     * Obtained with this activity as owner; its response stream carries the answers of the
     * confirmation dialogs shown here, told apart by request type.
     */
    private lateinit var dialogVM: DialogViewModel
    private val viewModel: IotViewModel by viewModels()
    /**
     * Holds only entitlements whose state is true. The entitlements observer appends to it on
     * every reload and nothing here clears it, but openGeofenceSetting stops at the first match,
     * so repeats do not change its result.
     */
    private val entitlements = ArrayList<GetEntitlement>()
    /**
     * Latest geofence list; onGeofenceAction indexes it by adapter position, which lines up
     * because the adapter is filled from the same emission.
     */
    var geofences: List<GeofenceResponse> = ArrayList()
    var deviceUuid: String = ""
        private set
    private var deviceName = ""
    /**
     * Uuid of the geofence whose delete dialog was opened last; the dialog-response observer reads
     * it when the positive answer arrives.
     */
    var geofenceUuid = ""
        private set
    private var commissionDevice: CommissionDeviceResponse = CommissionDeviceResponse()
    /**
     * Union of the gt08 and lg300 catalogues, with entries already present (by equals) skipped;
     * every grouping pass reads from it.
     */
    var supportedNotifications: MutableList<SupportedNotificationV2> = ArrayList()
        private set
    var supportedNotificationResponse: SupportedNotificationV2Response = SupportedNotificationV2Response()
    var configNotification: ConfigNotification = ConfigNotification()
    var notificationGroups: SupportedNotificationGroupsV2 = SupportedNotificationGroupsV2()

    /**
     * Catalogue entries per group before the IVR settable filter; only the exact group names
     * sound, ride and tamper land here.
     */
    private val soundGroupRaw  = ArrayList<SupportedNotificationV2>()
    private val rideGroupRaw   = ArrayList<SupportedNotificationV2>()
    private val tamperGroupRaw = ArrayList<SupportedNotificationV2>()

    /**
     * Same split as the IVR lists, kept separately for the SMS settable filter.
     */
    private val smsSoundRaw  = ArrayList<SupportedNotificationV2>()
    private val smsRideRaw   = ArrayList<SupportedNotificationV2>()
    private val smsTamperRaw = ArrayList<SupportedNotificationV2>()

    /**
     * Catalogue entries for the five push groups before the settable filter.
     */
    private val pushTamperRaw  = ArrayList<SupportedNotificationV2>()
    private val pushGeoFenceRaw = ArrayList<SupportedNotificationV2>()
    private val pushSoundRaw   = ArrayList<SupportedNotificationV2>()
    private val pushRideRaw    = ArrayList<SupportedNotificationV2>()
    private val pushPowerRaw   = ArrayList<SupportedNotificationV2>()

    /**
     * Entries whose channel is settable; these become the data of the matching group model.
     */
    private val pushSoundSettable   = ArrayList<SupportedNotificationV2>()
    private val pushRideSettable    = ArrayList<SupportedNotificationV2>()
    private val pushGeoFenceSettable = ArrayList<SupportedNotificationV2>()
    private val pushTamperSettable  = ArrayList<SupportedNotificationV2>()
    private val pushPowerSettable   = ArrayList<SupportedNotificationV2>()

    private val ivrSoundSettable  = ArrayList<SupportedNotificationV2>()
    private val ivrRideSettable   = ArrayList<SupportedNotificationV2>()
    private val ivrTamperSettable = ArrayList<SupportedNotificationV2>()

    private val smsSoundSettable  = ArrayList<SupportedNotificationV2>()
    private val smsRideSettable   = ArrayList<SupportedNotificationV2>()
    private val smsTamperSettable = ArrayList<SupportedNotificationV2>()

    /**
     * Index order is fixed by buildPushGroups: 0 sound, 1 ride, 2 geoFence, 3 power, 4 tamper. The
     * switch handlers and applyToggleStates depend on that order.
     */
    private val pushModels = Array(5) { NotificationGroupModel() }
    /**
     * IVR and SMS models use the order 0 sound, 1 ride, 2 tamper.
     */
    private val ivrModels  = Array(3) { NotificationGroupModel() }
    private val smsModels  = Array(3) { NotificationGroupModel() }

    /**
     * One request object is reused for every save; buildConfigRequest overwrites its lists and
     * flags each time.
     */
    private var configRequest: ConfigNotificationRequest? = ConfigNotificationRequest()
    /**
     * Mirror the checked state of the sound, power and tamper switches. They start true and are
     * overwritten by applyToggleStates once the config arrives; rideEnabled backs the power switch
     * and push group 3.
     */
    private var soundEnabled  = true
    private var rideEnabled   = true
    private var tamperEnabled = true

    /**
     * ui and dialogVM are set first because listener and observer setup use them; the requests
     * started in readIntentExtras are answered through the observers registered right after.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ui = initBinding() as ActivityPersonaliseVehicleAssetSafetyBinding
        dialogVM = ViewModelProvider(this).get(DialogViewModel::class.java)

        readIntentExtras()
        bindClickListeners()
        observeViewModel()
    }

    override fun onBackPressed() {
        // Back navigation is disabled on this screen.
    }

    /**
     * Shows the info dialog and reloads geofences only while the shared isVibrating flag is set;
     * onPause clears the flag, so this happens on one resume for each time the flag is set
     * elsewhere.
     */
    override fun onResume() {
        super.onResume()
        if (AppConstants.isVibrating) {
            DialogManager.instance.showInfoDialog(this@PersonaliseAssetSafetyActivity)
            fetchDeviceDetails(deviceUuid)
        }
    }

    override fun onPause() {
        super.onPause()
        AppConstants.isVibrating = false
    }

    /**
     * onCreate casts the result of initBinding to this binding type, so the two must agree.
     */
    override fun createBinding(): ViewBinding = ActivityPersonaliseVehicleAssetSafetyBinding.inflate(layoutInflater)

    /**
     * A click opens the geofence viewer with the item's name, shape (as previous_type), trigger,
     * radius, points and type. A delete tap only opens a confirmation and remembers the uuid; the
     * deletion starts in the dialog-response observer on a positive (0) answer. Other action types
     * are ignored.
     */
    override fun onGeofenceAction(position: Int, data: Any?, type: ItemAction, view: View) {
        if (type == ItemAction.GEOFENCE_ITEM_CLICK) {
            val bundle = Bundle()
            bundle.putString("name", geofences[position].name)
            bundle.putString("previous_type", geofences[position].shape)
            bundle.putString("trigger", geofences[position].trigger)
            bundle.putInt("geofence_radius", geofences[position].radius)
            bundle.putSerializable("geofence_point", geofences[position].points)
            bundle.putString("type", geofences[position].type)
            navigateWithOptionalBundle(ViewGeofenceActivity::class.java, bundle)
        } else if (type == ItemAction.GEOFENCE_ITEM_DELETE) {
            // The delete path takes the geofence from data, not from position, and a value of any
            // other type throws ClassCastException.
            val data0 = data as GeofenceResponse
            val baseConfirmationDialog = NewBaseConfirmationDialog()
            baseConfirmationDialog.setContentWithTitle(
                getString(StringRes.geofenceDeleteTitle),
                getString(StringRes.geofenceDeleteMessage),
                getString(StringRes.geofenceDeletePositive),
                getString(StringRes.geofenceDeleteNegative),
                "GeofenceDelete"
            )
            baseConfirmationDialog.show(supportFragmentManager, "GeofenceDeleteSuccess")
            // Set after show; it is read only later, when the user answers the dialog.
            geofenceUuid = data0.geoFenceUuid.toString()
        }
    }

    private fun bindClickListeners() {
        ui.btnAddGeofence.setOnClickListener(View.OnClickListener {
            // Passes the live entitlements list. If it has no noOfGeoFences entry yet, for example
            // before the entitlement response, the tap does nothing.
            openGeofenceSetting(entitlements)
        })

        ui.ivBack.setOnClickListener(View.OnClickListener {
            finish()
        })

        ui.btnDevicePerformance.setOnClickListener {
            val bundle = Bundle()
            bundle.putString(AppConstants.DEVICE_UUID, deviceUuid)
            navigateWithOptionalBundle(PersonaliseDevicePerformanceActivity::class.java, bundle)
        }

        // Each switch handler flips its flag, forces the switch to the new state, and sets enabled
        // on every pushPrefs entry whose type appears in its push group, here pushModels[4]
        // (tamper). Example: the group holds types A and B, and the prefs A, B and C are all on.
        // Turning the switch off sets A and B off, leaves C alone, and the save sends all three.
        ui.switchTamper.setOnClickListener(View.OnClickListener {
            if (tamperEnabled) {
                tamperEnabled = false
                ui.switchTamper.isChecked = false
                for (m in 0 until configNotification.pushPrefs.size) {
                    for (k in 0 until pushModels[4].data.size) {
                        if (configNotification.pushPrefs[m].type == pushModels[4].data[k].type) {
                            configNotification.pushPrefs[m].enabled = false
                        }
                    }
                }
                // Saves the whole config, not just the changed entries.
                buildConfigRequest()
            } else {
                tamperEnabled = true
                ui.switchTamper.isChecked = true
                for (m in 0 until configNotification.pushPrefs.size) {
                    for (k in 0 until pushModels[4].data.size) {
                        if (configNotification.pushPrefs[m].type == pushModels[4].data[k].type) {
                            configNotification.pushPrefs[m].enabled = true
                        }
                    }
                }
                buildConfigRequest()
            }
        })

        // Power switch: uses the rideEnabled flag and pushModels[3], the power group.
        ui.switchPower.setOnClickListener(View.OnClickListener {
            if (rideEnabled) {
                rideEnabled = false
                ui.switchPower.isChecked = false
                for (m in 0 until configNotification.pushPrefs.size) {
                    for (k in 0 until pushModels[3].data.size) {
                        if (configNotification.pushPrefs[m].type == pushModels[3].data[k].type) {
                            configNotification.pushPrefs[m].enabled = false
                        }
                    }
                }
                buildConfigRequest()
            } else {
                rideEnabled = true
                ui.switchPower.isChecked = true
                for (m in 0 until configNotification.pushPrefs.size) {
                    for (k in 0 until pushModels[3].data.size) {
                        if (configNotification.pushPrefs[m].type == pushModels[3].data[k].type) {
                            configNotification.pushPrefs[m].enabled = true
                        }
                    }
                }
                buildConfigRequest()
            }
        })

        // Sound switch: uses soundEnabled and pushModels[0].
        ui.switchSound.setOnClickListener(View.OnClickListener {
            if (soundEnabled) {
                soundEnabled = false
                ui.switchSound.isChecked = false
                for (m in 0 until configNotification.pushPrefs.size) {
                    for (k in 0 until pushModels[0].data.size) {
                        if (configNotification.pushPrefs[m].type == pushModels[0].data[k].type) {
                            configNotification.pushPrefs[m].enabled = false
                        }
                    }
                }
                buildConfigRequest()
            } else {
                soundEnabled = true
                ui.switchSound.isChecked = true
                // Only the turn-on path of the sound switch shows the empty dialog before saving.
                DialogManager.instance.showEmptyDialog(this)
                for (m in 0 until configNotification.pushPrefs.size) {
                    for (k in 0 until pushModels[0].data.size) {
                        if (configNotification.pushPrefs[m].type == pushModels[0].data[k].type) {
                            configNotification.pushPrefs[m].enabled = true
                        }
                    }
                }
                buildConfigRequest()
            }
        })
    }

    /**
     * With no extras nothing is fetched and deviceUuid stays empty. When extras exist,
     * commissionDeviceResponse must be present and of that type, because the cast does not allow
     * null.
     */
    private fun readIntentExtras() {
        val bundle = intent.extras
        if (bundle != null) {
            commissionDevice = bundle.getSerializable("commissionDeviceResponse") as CommissionDeviceResponse
            deviceUuid = bundle.getString(AppConstants.DEVICE_UUID, "")
            deviceName = bundle.getString("name", "")
            // Requests the geofence config, the notification group captions and the
            // supported-notification catalogue, in that order; each answer arrives on its own
            // observer.
            fetchDeviceDetails(deviceUuid)
            fetchSupportedNotifications()
            fetchGeofences()
        }

        // Runs whether or not extras exist.
        val config = AppConstants
        if (config.isMuted) {
            val commissionDeviceResponse = commissionDevice
            // While isMuted is set, sends the Device_KYC event with isDeviceKYC true and shows the
            // power dialog, then clears the flag so this happens once per setting. A null serial
            // number is sent as the string "null", because toString is called on the nullable
            // value.
            sendCommissionAnalytics(
                commissionDeviceResponse,
                commissionDeviceResponse.spec?.serialNo.toString(),
                true
            )
            DialogManager.instance.showPowerDialog(this)
            config.isMuted = false
        }
    }

    private fun observeViewModel() {
        // Each emission rebuilds the adapter, or hides the list when it is empty, and then reloads
        // entitlements, so the geofence limit check always sees a fresh count.
        viewModel.geofences.observe(this) {
            dismissLoadingDialog()
            geofences = it
            if (geofences.size != 0) {
                ViewUtils.show(ui.rvGeofence)
                showGeofenceList(geofences)
            } else {
                ViewUtils.hide(ui.rvGeofence)
            }
            loadSubscriptionState()
        }

        // After a delete succeeds, logs the analytics event and reloads geofences, which in turn
        // reloads entitlements.
        viewModel.geofenceDelete.observe(this) {
            AnalyticsTracker.getInstance()
                ?.logEvent("Settings", "SettingsGeoFence", "GeoFence", "Delete")
            dismissLoadingDialog()
            fetchDeviceDetails(deviceUuid)
        }

        // Request types are matched with contains, so any type holding these substrings is routed
        // here. Action 0 is the positive answer for both dialogs.
        dialogVM.response.observe(this) { response ->
            val requestType = response.requestType
            if (requestType.contains("GeofenceDelete")) {
                if (response.action == 0) {
                    showLoadingDialog(false)
                    requestDeviceNameUpdate(geofenceUuid)
                }
            } else if (requestType.contains("entitlement_limit_reached")) {
                if (response.action as Int == 0) {
                    navigateTo(SubscriptionActivity::class.java)
                }
            }
        }

        // Keeps only entries whose state is true; a null state counts as false.
        viewModel.entitlements.observe(this) { result ->
            dismissLoadingDialog()
            for (i in result.indices) {
                if (result[i].state == true) {
                    entitlements.add(result[i])
                }
            }
        }

        // Captions are read from here when groups are built. A config that arrives before this
        // response is built with the captions of the default-constructed object.
        viewModel.notificationGroupsV2.observe(this) {
            notificationGroups = it
        }

        // Adds gt08 entries first, then lg300, skipping any already present, so a repeated
        // emission adds only new entries. The notification config is requested only after this, so
        // grouping always runs with the catalogue in place.
        viewModel.supportedNotificationsV2.observe(this) {
            supportedNotificationResponse = it
            for (i in 0 until supportedNotificationResponse.gt08.size) {
                if (!supportedNotifications.contains(supportedNotificationResponse.gt08[i])) {
                    supportedNotifications.add(supportedNotificationResponse.gt08[i])
                }
            }
            for (i in 0 until supportedNotificationResponse.lg300.size) {
                if (!supportedNotifications.contains(supportedNotificationResponse.lg300[i])) {
                    supportedNotifications.add(supportedNotificationResponse.lg300[i])
                }
            }
            fetchDeviceStatus(deviceUuid)
        }

        // Stores the config and classifies the catalogue for push, IVR and SMS; only the push pass
        // updates the switches. The raw and settable lists are only appended to, so each emission
        // adds its entries again.
        viewModel.notificationConfig.observe(this) {
            configNotification = it
            groupPushNotifications()
            groupIvrNotifications()
            groupSmsNotifications()
        }

        // A finished save changes nothing on screen, because the switches were already set before
        // the request.
        viewModel.notificationConfigUpdate.observe(this) { }

        // Shows only the first error message.
        viewModel.errors.observe(this) {
            dismissLoadingDialog()
            AppUtils.instance.showToast(it.message?.get(0))
        }
    }

    // --- Fetch & UI helpers ---

    private fun fetchDeviceDetails(uuid: String) {
        // Requests the geofence config for the given device; with no network nothing is requested
        // and the list keeps its contents.
        if (AppUtils.instance.isNetworkAvailable(true)) {
            viewModel.fetchGeofenceConfig(uuid)
        }
    }

    /**
     * Requests the device's notification config; only the catalogue observer calls this.
     */
    private fun fetchDeviceStatus(uuid: String) {
        if (AppUtils.instance.isNetworkAvailable(true)) {
            viewModel.fetchNotificationConfig(uuid)
        }
    }

    /**
     * Creates a new adapter on every call and registers this activity for its item callbacks.
     */
    private fun showGeofenceList(geofenceResponses: List<GeofenceResponse>?) {
        val adapter = GeofenceAdapter(this)
        ui.rvGeofence.setHasFixedSize(true)
        ui.rvGeofence.setAdapter(adapter)
        adapter.setItems(geofenceResponses)
        adapter.setCallback(this)
    }

    /**
     * The loading dialog shown here is dismissed by the entitlements or errors observer. A missing
     * user uuid is sent as the string "null".
     */
    private fun loadSubscriptionState() {
        if (AppUtils.instance.isNetworkAvailable(true)) {
            showLoadingDialog(true)
            viewModel.fetchEntitlements(AppPreferences.instance.getUser()?.uuid.toString(), deviceUuid)
        }
    }

    /**
     * Requests the supported-notification catalogue, which the supportedNotificationsV2 observer
     * handles.
     */
    private fun fetchGeofences() {
        if (AppUtils.instance.isNetworkAvailable(true)) {
            viewModel.fetchSupportedNotificationsV2()
        }
    }

    /**
     * Requests the notification group captions.
     */
    private fun fetchSupportedNotifications() {
        if (AppUtils.instance.isNetworkAvailable(true)) {
            viewModel.fetchNotificationGroupsV2()
        }
    }

    /**
     * Deletes the geofence whose uuid is passed as assetName from this device. Without network, it
     * dismisses the loading dialog that the dialog observer opened, because no response will
     * arrive to do it.
     */
    private fun requestDeviceNameUpdate(assetName: String) {
        if (AppUtils.instance.isNetworkAvailable(true)) {
            viewModel.deleteGeofence(deviceUuid, assetName)
        } else {
            dismissLoadingDialog()
        }
    }

    /**
     * Sends the request for the given device only when the network is available; otherwise the
     * change stays local.
     */
    private fun saveNotificationConfig(deviceGuid: String, settingName: ConfigNotificationRequest) {
        if (AppUtils.instance.isNetworkAvailable(true)) {
            viewModel.updateNotificationConfig(deviceGuid, settingName)
        }
    }

    /**
     * Uses the first entitlement whose identifier contains noOfGeoFences and compares its first
     * constraint value with the current geofence count. Example: with value "3" and 3 geofences,
     * the limit dialog opens and a positive answer leads to subscriptions; with 2 geofences, the
     * editor opens with the device uuid and name. A non-numeric value throws in toInt, and an
     * empty constraints list throws too.
     */
    fun openGeofenceSetting(getEntitlementList: ArrayList<GetEntitlement>) {
        for (i in getEntitlementList.indices) {
            if (getEntitlementList[i].featureIdentifier.contains("noOfGeoFences")) {
                val value = getEntitlementList[i].constraints[0].value
                if (value != null && value.toInt() == geofences.size) {
                    val dialog = ConfirmationDialog()
                    dialog.configure(
                        getString(StringRes.geofenceLimitTitle),
                        getString(StringRes.geofenceLimitMessage),
                        getString(StringRes.geofenceLimitPositive),
                        getString(StringRes.geofenceLimitNegative),
                        "CreateGeofenceActivity",
                        "entitlement_limit_reached",
                        null
                    )
                    dialog.show(supportFragmentManager, "entitlement_limit_reached")
                } else {
                    val bundle = Bundle()
                    bundle.putString(AppConstants.DEVICE_UUID, deviceUuid)
                    bundle.putString("name", deviceName)
                    navigateWithOptionalBundle(
                        GeofenceSettingDetailActivity::class.java,
                        bundle
                    )
                }
                // Only the first geofence-count entitlement is considered.
                break
            }
        }
    }

    // --- Notification classification ---

    private fun groupPushNotifications() {
        // Sorts the catalogue into five push lists by exact group name; entries with any other
        // group are dropped.
        for (i in 0 until supportedNotifications.size) {
            when (supportedNotifications[i].group) {
                "geoFence" -> pushGeoFenceRaw.add(supportedNotifications[i])
                "sound"    -> pushSoundRaw.add(supportedNotifications[i])
                "tamper"   -> pushTamperRaw.add(supportedNotifications[i])
                "ride"     -> pushRideRaw.add(supportedNotifications[i])
                "power"    -> pushPowerRaw.add(supportedNotifications[i])
            }
        }
        filterPushSettable()
    }

    /**
     * IVR only covers the sound, ride and tamper groups.
     */
    private fun groupIvrNotifications() {
        for (i in 0 until supportedNotifications.size) {
            when (supportedNotifications[i].group) {
                "sound"  -> soundGroupRaw.add(supportedNotifications[i])
                "ride"   -> rideGroupRaw.add(supportedNotifications[i])
                "tamper" -> tamperGroupRaw.add(supportedNotifications[i])
            }
        }
        filterIvrSettable()
    }

    /**
     * SMS covers the same three groups as IVR.
     */
    private fun groupSmsNotifications() {
        for (i in 0 until supportedNotifications.size) {
            when (supportedNotifications[i].group) {
                "sound"  -> smsSoundRaw.add(supportedNotifications[i])
                "ride"   -> smsRideRaw.add(supportedNotifications[i])
                "tamper" -> smsTamperRaw.add(supportedNotifications[i])
            }
        }
        filterSmsSettable()
    }

    /**
     * Keeps the entries whose push channel exists and is settable; a null push channel counts as
     * not settable.
     */
    private fun filterPushSettable() {
        for (i in pushSoundRaw.indices) {
            if (pushSoundRaw[i].push?.settable == true) {
                pushSoundSettable.add(pushSoundRaw[i])
            }
        }
        for (i in pushRideRaw.indices) {
            if (pushRideRaw[i].push?.settable == true) {
                pushRideSettable.add(pushRideRaw[i])
            }
        }
        for (i in pushGeoFenceRaw.indices) {
            if (pushGeoFenceRaw[i].push?.settable == true) {
                pushGeoFenceSettable.add(pushGeoFenceRaw[i])
            }
        }
        for (i in pushPowerRaw.indices) {
            if (pushPowerRaw[i].push?.settable == true) {
                pushPowerSettable.add(pushPowerRaw[i])
            }
        }
        for (i in pushTamperRaw.indices) {
            if (pushTamperRaw[i].push?.settable == true) {
                pushTamperSettable.add(pushTamperRaw[i])
            }
        }
        buildPushGroups()
    }

    /**
     * An entry stays only if its ivr channel exists and is settable.
     */
    private fun filterIvrSettable() {
        for (i in soundGroupRaw.indices) {
            if (soundGroupRaw[i].ivr != null && soundGroupRaw[i].ivr?.settable == true) {
                ivrSoundSettable.add(soundGroupRaw[i])
            }
        }
        for (i in rideGroupRaw.indices) {
            if (rideGroupRaw[i].ivr != null && rideGroupRaw[i].ivr?.settable == true) {
                ivrRideSettable.add(rideGroupRaw[i])
            }
        }
        for (i in tamperGroupRaw.indices) {
            if (tamperGroupRaw[i].ivr != null && tamperGroupRaw[i].ivr?.settable == true) {
                ivrTamperSettable.add(tamperGroupRaw[i])
            }
        }
        buildIvrGroups()
    }

    /**
     * An entry stays only if its sms channel exists and is settable.
     */
    private fun filterSmsSettable() {
        for (i in smsSoundRaw.indices) {
            if (smsSoundRaw[i].sms != null && smsSoundRaw[i].sms?.settable == true) {
                smsSoundSettable.add(smsSoundRaw[i])
            }
        }
        for (i in smsRideRaw.indices) {
            if (smsRideRaw[i].sms != null && smsRideRaw[i].sms?.settable == true) {
                smsRideSettable.add(smsRideRaw[i])
            }
        }
        for (i in smsTamperRaw.indices) {
            if (smsTamperRaw[i].sms != null && smsTamperRaw[i].sms?.settable == true) {
                smsTamperSettable.add(smsTamperRaw[i])
            }
        }
        buildSmsGroups()
    }

    /**
     * Fills the five push models from the settable lists with captions from the lg300 section,
     * then derives each group's enable flag from pushPrefs before syncing the switches.
     */
    private fun buildPushGroups() {
        pushModels[0].data = pushSoundSettable
        pushModels[0].caption = notificationGroups.lg300?.sound?.caption
        pushModels[0].enable = true

        pushModels[1].data = pushRideSettable
        pushModels[1].caption = notificationGroups.lg300?.ride?.caption
        pushModels[1].enable = true

        pushModels[2].data = pushGeoFenceSettable
        pushModels[2].caption = notificationGroups.lg300?.geoFence?.caption
        pushModels[2].enable = true

        pushModels[3].data = pushPowerSettable
        pushModels[3].caption = notificationGroups.lg300?.power?.caption
        pushModels[3].enable = true

        pushModels[4].data = pushTamperSettable
        pushModels[4].caption = notificationGroups.lg300?.tamper?.caption
        pushModels[4].enable = true

        // Each model starts enabled. For each data item, a matching enabled pref sets true and
        // stops that item's search, while a matching disabled pref sets false, so the last item
        // with any match decides. Example: items A (on) and B (off) give false; A (off) and B (on)
        // give true. A group with no matching pref, or no data, stays true.
        for (i in pushModels.indices) {
            for (j in 0 until pushModels[i].data.size) {
                for (k in 0 until configNotification.pushPrefs.size) {
                    if (pushModels[i].data[j].type == configNotification.pushPrefs[k].type) {
                        if (configNotification.pushPrefs[k].enabled == true) {
                            pushModels[i].enable = true
                            break
                        } else {
                            pushModels[i].enable = false
                        }
                    }
                }
            }
        }
        // Only the push models drive the switches.
        applyToggleStates(pushModels)
    }

    /**
     * Same enable rule as the push groups, checked against ivrPrefs; the result is not passed to
     * applyToggleStates.
     */
    private fun buildIvrGroups() {
        ivrModels[0].data = ivrSoundSettable
        ivrModels[0].caption = notificationGroups.lg300?.sound?.caption
        ivrModels[0].enable = true

        ivrModels[1].data = ivrRideSettable
        ivrModels[1].caption = notificationGroups.lg300?.ride?.caption
        ivrModels[1].enable = true

        ivrModels[2].data = ivrTamperSettable
        ivrModels[2].caption = notificationGroups.lg300?.tamper?.caption
        ivrModels[2].enable = true

        for (i in ivrModels.indices) {
            for (j in 0 until ivrModels[i].data.size) {
                for (k in 0 until configNotification.ivrPrefs.size) {
                    if (ivrModels[i].data[j].type == configNotification.ivrPrefs[k].type) {
                        if (configNotification.ivrPrefs[k].enabled == true) {
                            ivrModels[i].enable = true
                            break
                        } else {
                            ivrModels[i].enable = false
                        }
                    }
                }
            }
        }
    }

    /**
     * Same enable rule, checked against smsPrefs.
     */
    private fun buildSmsGroups() {
        smsModels[0].data = smsSoundSettable
        smsModels[0].caption = notificationGroups.lg300?.sound?.caption
        smsModels[0].enable = true

        smsModels[1].data = smsRideSettable
        smsModels[1].caption = notificationGroups.lg300?.ride?.caption
        smsModels[1].enable = true

        smsModels[2].data = smsTamperSettable
        smsModels[2].caption = notificationGroups.lg300?.tamper?.caption
        smsModels[2].enable = true

        for (i in smsModels.indices) {
            for (j in 0 until smsModels[i].data.size) {
                for (k in 0 until configNotification.smsPrefs.size) {
                    if (smsModels[i].data[j].type == configNotification.smsPrefs[k].type) {
                        if (configNotification.smsPrefs[k].enabled == true) {
                            smsModels[i].enable = true
                            break
                        } else {
                            smsModels[i].enable = false
                        }
                    }
                }
            }
        }
    }

    /**
     * Expects the array filled by buildPushGroups, with at least five entries in that method's
     * order. Each switch and the flag its handler branches on are read from the group it writes.
     */
    private fun applyToggleStates(modelArray: Array<NotificationGroupModel>) {
        tamperEnabled = modelArray[4].enable
        rideEnabled = modelArray[3].enable
        soundEnabled = modelArray[0].enable
        ui.switchTamper.isChecked = tamperEnabled
        ui.switchPower.isChecked = rideEnabled
        ui.switchSound.isChecked = soundEnabled
    }

    /**
     * Copies every pref of all three channels, plus the enabled and sosCall flags, into the shared
     * configRequest and saves it for deviceUuid.
     */
    private fun buildConfigRequest() {
        val pushPrefsRequest = ArrayList<PrefsRequest>()
        val ivrPrefsRequest  = ArrayList<PrefsRequest>()
        val smsPrefsRequest  = ArrayList<PrefsRequest>()

        for (i in 0 until configNotification.pushPrefs.size) {
            pushPrefsRequest.add(PrefsRequest(configNotification.pushPrefs[i].type, configNotification.pushPrefs[i].enabled))
            // The list is assigned inside the loop, so a channel with no prefs leaves the
            // request's previous list for that channel in place.
            configRequest?.pushPrefs = pushPrefsRequest
        }
        for (i in 0 until configNotification.ivrPrefs.size) {
            ivrPrefsRequest.add(PrefsRequest(configNotification.ivrPrefs[i].type, configNotification.ivrPrefs[i].enabled))
            configRequest?.ivrPrefs = ivrPrefsRequest
        }
        for (i in 0 until configNotification.smsPrefs.size) {
            smsPrefsRequest.add(PrefsRequest(configNotification.smsPrefs[i].type, configNotification.smsPrefs[i].enabled))
            configRequest?.smsPrefs = smsPrefsRequest
        }

        configRequest?.enabled  = configNotification.enabled
        configRequest?.sosCall  = configNotification.sosCall
        // configRequest is created non-null and never reassigned in this class, so the assertion
        // holds.
        saveNotificationConfig(deviceUuid, configRequest!!)
    }

    /**
     * Adds only values that are non-empty, always adds isDeviceKYC, and sends the Device_KYC
     * event. Any exception is printed and swallowed, so a failure here does not stop
     * readIntentExtras.
     */
    private fun sendCommissionAnalytics(deviceModel: CommissionDeviceResponse, serialNo: String?, isDeviceKYC: Boolean) {
        try {
            val commissionDeviceEvents = EventParams()
            if (!deviceModel.spec?.modelNo.isNullOrEmpty()) {
                commissionDeviceEvents.put("modelNo", deviceModel.spec?.modelNo)
            }
            if (!deviceModel.spec?.pModelNo.isNullOrEmpty()) {
                commissionDeviceEvents.put("pModelNo", deviceModel.spec?.pModelNo)
            }
            if (!serialNo.isNullOrEmpty()) {
                commissionDeviceEvents.put("serialNumber", serialNo)
            }
            if (!deviceName.isNullOrEmpty()) {
                commissionDeviceEvents.put("deviceName", deviceName)
            }
            val email = AppPreferences.instance.getUser()?.email
            if (!email.isNullOrEmpty()) {
                commissionDeviceEvents.put("emailId", email)
            }
            if (!deviceModel.commissionCtx?.createdAt.isNullOrEmpty()) {
                commissionDeviceEvents.put("createDate", deviceModel.commissionCtx?.createdAt)
            }
            commissionDeviceEvents.put("isDeviceKYC", isDeviceKYC)

            MoEngageSdkHelper.instance.addMoEngageEvent("Device_KYC", commissionDeviceEvents)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Delegates to the ItemActionListener default, named explicitly with
     * super<ItemActionListener>.
     */
    override fun onItemSelected(position: Int, actionType: ItemAction?) {
        super<ItemActionListener>.onItemSelected(position, actionType)
    }

    override fun onItemCheck(actionType: ItemAction?) {
        super.onItemCheck(actionType)
    }

    override fun onItemSwipe(position: Int, data: Any?, actionType: ItemAction?) {
        super.onItemSwipe(position, data, actionType)
    }

    override fun onItemAction(data: Any?, actionType: ItemAction?) {
        super.onItemAction(data, actionType)
    }
}
