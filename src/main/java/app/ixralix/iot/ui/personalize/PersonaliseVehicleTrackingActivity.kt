/*
 * Shows a vehicle's geofence list and three push-alert switches, and keeps those switches in step
 * with the device's notification config on the server. Intent extras set the device, name and
 * category, then start requests for geofences, notification groups and supported notifications.
 * Each reply arrives through a view-model observer and starts the next step: geofences lead to
 * entitlements, and supported notifications lead to the saved config. The config is then sorted
 * per channel (push, ivr, sms) into group lists, filtered to settable types and folded into group
 * models. Tapping a switch edits the matching push prefs in place and sends the whole config back.
 */
package app.ixralix.iot.ui.personalize

import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import app.ui.adapter.GeofenceAdapter
import analytics.EventParams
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
import app.base.AppConstants
import app.base.BaseActivity
import app.ixralix.iot.databinding.ActivityPersonaliseVehicleTrackingBinding
import app.ui.dialog.ConfirmationDialog
import app.ui.dialog.DialogViewModel
import app.ui.dialog.NewBaseConfirmationDialog
import app.util.ViewUtils
import listener.ItemAction
import listener.ItemActionListener
import prefs.AppPreferences
import app.res.DrawableRes
import app.res.StringRes
import app.util.AnalyticsTracker
import app.util.AppLogger
import app.util.AppUtils
import app.util.DialogManager
import app.util.MoEngageSdkHelper
import app.account.viewmodel.IotViewModel

/**
 * Acts as the ItemActionListener for the geofence adapter, so row taps and delete taps from the
 * list come back through onItemAction.
 */
class PersonaliseVehicleTrackingActivity : BaseActivity(),
    ItemActionListener {
    private lateinit var binding:ActivityPersonaliseVehicleTrackingBinding
    private lateinit var dialogViewModel:DialogViewModel

    /**
     * Taken from the intent extras and used here only to fill the device event sent by
     * reportDeviceKyc.
     */
    private var commissionDeviceResponse = CommissionDeviceResponse()
    var deviceUuid = ""
        private set
    private var vehicleName = ""
    private var vehicleCategory = ""
    /**
     * Holds only the entitlements whose state is true. The entitlements observer adds to it, and
     * addGeofence reads it to find the geofence limit.
     */
    private val enabledEntitlements : ArrayList<GetEntitlement> = ArrayList()
    private val viewModel:IotViewModel by viewModels()
    /**
     * Holds the latest list from the geofences observer. Its size is compared with the entitlement
     * limit, and onItemAction indexes it by adapter position, so it must match what the adapter
     * shows.
     */
    var geofences: List<GeofenceResponse> = ArrayList()
    /**
     * Set when a delete dialog opens and read when the dialog answers with action 0, so a
     * confirmation always deletes the geofence whose row was tapped last.
     */
    var pendingDeleteUuid: String = ""
        private set
    /**
     * Merged gt08 and lg300 entries from the supported-notifications reply. Every channel's
     * grouping step reads from this one list.
     */
    var supportedNotifications: MutableList<SupportedNotificationV2> = ArrayList()
        private set
    var supportedNotificationResponse: SupportedNotificationV2Response =
        SupportedNotificationV2Response()
    /**
     * Holds the device's saved prefs per channel. The switch listeners change the enabled flags of
     * its push prefs in place, and saveNotificationPrefs copies from it when building the request.
     */
    var configNotification: ConfigNotification = ConfigNotification()
    /**
     * Supplies the captions for the group models. They are read from its gt08 part at build time,
     * so if the groups reply has not arrived yet the captions stay null.
     */
    var notificationGroups = SupportedNotificationGroupsV2()

    /**
     * First stage for each channel: every supported notification whose group string matches,
     * whether or not it can be changed.
     */
    private val ivrIgnitionNotifications: java.util.ArrayList<SupportedNotificationV2> =
        java.util.ArrayList()
    private val ivrTowingNotifications: java.util.ArrayList<SupportedNotificationV2> =
        java.util.ArrayList()
    private val ivrTamperNotifications: java.util.ArrayList<SupportedNotificationV2> =
        java.util.ArrayList()
    private val smsIgnitionNotifications: java.util.ArrayList<SupportedNotificationV2> =
        java.util.ArrayList()
    private val smsTowingNotifications: java.util.ArrayList<SupportedNotificationV2> =
        java.util.ArrayList()
    private val smsTamperNotifications: java.util.ArrayList<SupportedNotificationV2> =
        java.util.ArrayList()

    private val pushIgnitionNotifications: java.util.ArrayList<SupportedNotificationV2> =
        java.util.ArrayList()
    private val pushTowingNotifications: java.util.ArrayList<SupportedNotificationV2> =
        java.util.ArrayList()
    private val pushGeofenceNotifications: java.util.ArrayList<SupportedNotificationV2> =
        java.util.ArrayList()
    private val pushSosNotifications: java.util.ArrayList<SupportedNotificationV2> =
        java.util.ArrayList()
    private val pushAccidentNotifications: java.util.ArrayList<SupportedNotificationV2> =
        java.util.ArrayList()
    private val pushFallNotifications: java.util.ArrayList<SupportedNotificationV2> =
        java.util.ArrayList()
    private val pushTamperNotifications: java.util.ArrayList<SupportedNotificationV2> =
        java.util.ArrayList()
    private val pushVibrationNotifications: java.util.ArrayList<SupportedNotificationV2> =
        java.util.ArrayList()
    private val pushPowerNotifications: java.util.ArrayList<SupportedNotificationV2> =
        java.util.ArrayList()

    /**
     * Second stage: the first-stage entries whose channel block reports settable == true. These
     * lists become the data of the group models.
     */
    private val pushIgnitionEnabledList: ArrayList<SupportedNotificationV2> =
        ArrayList()
    private val pushTowingEnabledList: ArrayList<SupportedNotificationV2> =
        ArrayList()
    private val pushGeofenceEnabledList: ArrayList<SupportedNotificationV2> =
        ArrayList()
    private val pushSosEnabledList: ArrayList<SupportedNotificationV2> =
        ArrayList()
    private val pushAccidentEnabledList: ArrayList<SupportedNotificationV2> =
        ArrayList()
    private val pushFallEnabledList: ArrayList<SupportedNotificationV2> =
        ArrayList()
    private val pushTamperEnabledList: ArrayList<SupportedNotificationV2> =
        ArrayList()
    private val pushVibrationEnabledList: ArrayList<SupportedNotificationV2> =
        ArrayList()
    private val pushPowerEnabledList: ArrayList<SupportedNotificationV2> =
        ArrayList()

    private val ivrIgnitionEnabledList: ArrayList<SupportedNotificationV2> =
        ArrayList()
    private val ivrTowingEnabledList: ArrayList<SupportedNotificationV2> =
        ArrayList()
    private val ivrTamperEnabledList: ArrayList<SupportedNotificationV2> =
        ArrayList()
    private val smsIgnitionEnabledList: ArrayList<SupportedNotificationV2> =
        ArrayList()
    private val smsTowingEnabledList: ArrayList<SupportedNotificationV2> =
        ArrayList()
    private val smsTamperEnabledList: ArrayList<SupportedNotificationV2> =
        ArrayList()

    /**
     * Group models for push, by index: 0 ignition, 1 towing, 2 geoFence, 3 sos, 4 accident, 5
     * fall, 6 tamper, 7 vibration, 8 power. The switch code depends on this order.
     */
    private val pushGroupModels = arrayOf(NotificationGroupModel(), NotificationGroupModel(), NotificationGroupModel(),
        NotificationGroupModel(), NotificationGroupModel(), NotificationGroupModel(),
        NotificationGroupModel(), NotificationGroupModel(), NotificationGroupModel()
    )
    /**
     * Group models for ivr and sms, by index: 0 ignition, 1 towing, 2 tamper.
     */
    private val ivrGroupModels = arrayOf(NotificationGroupModel(),
        NotificationGroupModel(), NotificationGroupModel())
    private val smsGroupModels = arrayOf(NotificationGroupModel(), NotificationGroupModel(), NotificationGroupModel())
    private var configNotificationRequest: ConfigNotificationRequest? = ConfigNotificationRequest()
    /**
     * Mirror what switch1, switch2 and switch3 show. They start true, are overwritten by
     * buildPushGroups, and each click handler flips its flag to decide whether to enable or
     * disable.
     */
    private var ignitionPushEnabled = true
    private var towingPushEnabled = true
    private var tamperPushEnabled = true

    /**
     * Sorts the merged notifications into the three ivr groups, then starts the filter and build
     * steps. Groups other than these three are ignored for ivr.
     */
    private fun groupIvrNotifications() {
        for (notification in supportedNotifications) {
            // Group names are matched exactly, including case, so only the spelling "Towing"
            // reaches the towing list.
            when (notification.group) {
                "ignition" -> {
                    ivrIgnitionNotifications.add(notification)
                }
                "Towing" -> {
                    ivrTowingNotifications.add(notification)
                }
                "tamper" -> {
                    ivrTamperNotifications.add(notification)
                }
            }
        }
        filterIvrSettable()
    }
    private fun groupSmsNotifications() {
        for (notification in supportedNotifications) {
            when (notification.group) {
                "ignition" -> {
                    smsIgnitionNotifications.add(notification)
                }
                "Towing" -> {
                    smsTowingNotifications.add(notification)
                }
                "tamper" -> {
                    smsTamperNotifications.add(notification)
                }
            }
        }
        filterSmsSettable()
    }
    /**
     * Keeps an entry only when its ivr block exists and settable is true. An entry with no ivr
     * block, or with settable false or null, is left out.
     */
    private fun filterIvrSettable() {
        for (ignitionEnabled in ivrIgnitionNotifications) {
            if (ignitionEnabled.ivr?.settable == true) {
                ivrIgnitionEnabledList.add(ignitionEnabled)
            }
        }
        for (towingEnabled in ivrTowingNotifications) {
            if (towingEnabled.ivr?.settable == true) {
                ivrTowingEnabledList.add(towingEnabled)
            }
        }
        for (tamperEnabled in ivrTamperNotifications) {
            if (tamperEnabled.ivr?.settable == true) {
                ivrTamperEnabledList.add(tamperEnabled)
            }
        }
        buildIvrGroups()
    }
    /**
     * Applies the same settable test to the push block for all nine push groups, then builds the
     * push models and switches.
     */
    private fun filterPushSettable() {
        for (ignitionEnabled in pushIgnitionNotifications) {
            if (ignitionEnabled.push?.settable == true) {
                pushIgnitionEnabledList.add(ignitionEnabled)
            }
        }
        for (towingEnabled in pushTowingNotifications) {
            if (towingEnabled.push?.settable == true) {
                pushTowingEnabledList.add(towingEnabled)
            }
        }
        for (geofenceEnabled in pushGeofenceNotifications) {
            if (geofenceEnabled.push?.settable == true) {
                pushGeofenceEnabledList.add(geofenceEnabled)
            }
        }
        for (sosEnabled in pushSosNotifications) {
            if (sosEnabled.push?.settable == true) {
                pushSosEnabledList.add(sosEnabled)
            }
        }
        for (accidentEnabled in pushAccidentNotifications) {
            if (accidentEnabled.push?.settable == true) {
                pushAccidentEnabledList.add(accidentEnabled)
            }
        }
        for (fallEnabled in pushFallNotifications) {
            if (fallEnabled.push?.settable == true) {
                pushFallEnabledList.add(fallEnabled)
            }
        }
        for (tamperEnabled in pushTamperNotifications) {
            if (tamperEnabled.push?.settable == true) {
                pushTamperEnabledList.add(tamperEnabled)
            }
        }
        for (vibrationEnabled in pushVibrationNotifications) {
            if (vibrationEnabled.push?.settable == true) {
                pushVibrationEnabledList.add(vibrationEnabled)
            }
        }
        for (powerEnabled in pushPowerNotifications) {
            if (powerEnabled.push?.settable == true) {
                pushPowerEnabledList.add(powerEnabled)
            }
        }
        buildPushGroups()
    }
    /**
     * Applies the same settable test to the sms block of the three sms groups, then builds the sms
     * models.
     */
    private fun filterSmsSettable() {
        for (ignitionEnabled in smsIgnitionNotifications) {
            if (ignitionEnabled.sms?.settable == true) {
                smsIgnitionEnabledList.add(ignitionEnabled)
            }
        }
        for (towingEnabled in smsTowingNotifications) {
            if (towingEnabled.sms?.settable == true) {
                smsTowingEnabledList.add(towingEnabled)
            }
        }
        for (tamperEnabled in smsTamperNotifications) {
            if (tamperEnabled.sms?.settable == true) {
                smsTamperEnabledList.add(tamperEnabled)
            }
        }
        buildSmsGroups()
    }
    /**
     * Asks for the device's saved notification config. The notificationConfig observer then runs
     * the grouping for all three channels. Nothing is sent when the network check fails.
     */
    private fun requestNotificationSettings(deviceUuid: String) {
        if (AppUtils.instance.isNetworkAvailable(true)) {
            viewModel.fetchNotificationConfig(deviceUuid)
        }
    }
    /**
     * Despite the name, this shows the loading dialog and asks for entitlements for the stored
     * user's uuid and this device. The entitlements observer or the errors observer dismisses the
     * dialog.
     */
    private fun fetchNotificationConfig() {
        if (AppUtils.instance.isNetworkAvailable(true)) {
            showLoadingDialog(true)
            viewModel.fetchEntitlements(AppPreferences.instance.user?.uuid.toString(), deviceUuid)
        }
    }
    /**
     * Asks for the device's geofences. The geofences observer then chains on to the entitlements
     * request.
     */
    private fun loadDeviceConfig(deviceUuid: String) {
        if (AppUtils.instance.isNetworkAvailable(true)) {
            viewModel.fetchGeofenceConfig(deviceUuid)
        }
    }
    override fun createBinding(): ViewBinding {
        return ActivityPersonaliseVehicleTrackingBinding.inflate(layoutInflater)
    }
    /**
     * binding must be assigned before readIntentExtras, because that step sets images and text on
     * it. Observers are registered after the requests are sent; observe only delivers once the
     * activity is started, so replies are still handled.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = getBinding() as ActivityPersonaliseVehicleTrackingBinding
        dialogViewModel = ViewModelProvider(this).get(DialogViewModel::class.java)
        readIntentExtras()
        setupClickListeners()
        observeViewModel()
    }
    /**
     * If the extras are missing, no request is sent and deviceUuid stays empty. The muted check
     * below still runs.
     */
    private fun readIntentExtras() {
        intent.extras?.let {
            commissionDeviceResponse = it.getSerializable("commissionDeviceResponse") as CommissionDeviceResponse
            deviceUuid = it.getString(AppConstants.DEVICE_UUID,"")
            vehicleName = it.getString("name", "")
            vehicleCategory = it.getString("category", "")
            // Only the exact value "car" gets the tamper icon and text; every other category shows
            // vibration. switch3 follows the same split, using push group 6 or 7.
            if(vehicleCategory == "car") {
                binding.image5.setImageDrawable(AppUtils.instance.getDrawable(DrawableRes.car_ignition))
                binding.image7.setImageDrawable(AppUtils.instance.getDrawable(DrawableRes.car_towing))
                binding.image3.setImageDrawable(AppUtils.instance.getDrawable(DrawableRes.car_tamper))
                binding.text9.text = getString(StringRes.tamper_alert)
                binding.text5.text = getString(StringRes.tamper_alert_description)
            } else {
                binding.image5.setImageDrawable(AppUtils.instance.getDrawable(DrawableRes.ignition))
                binding.image7.setImageDrawable(AppUtils.instance.getDrawable(DrawableRes.towing))
                binding.image3.setImageDrawable(AppUtils.instance.getDrawable(DrawableRes.vibration))
                binding.text9.text = getString(StringRes.vibration_alert)
                binding.text5.text = getString(StringRes.vibration_alert_description)
            }
            // The three requests run independently. Only the supported-notifications reply leads
            // on to the config request, and only the geofences reply leads on to entitlements.
            loadDeviceConfig(deviceUuid)
            fetchSupportedNotifications()
            fetchNotificationGroups()
        }
        // When the muted flag is set, this sends the device event with isKyc true, shows the power
        // dialog, and clears the flag so this happens once.
        if (AppConstants.isMuted()) {
            reportDeviceKyc(commissionDeviceResponse, commissionDeviceResponse.spec?.serialNo.toString(),true)
            DialogManager.instance.showPowerDialog(this)
            AppConstants.setMuted(false)
        }
    }
    /**
     * Calls the view model for supported notifications V2. The reply comes through the
     * supportedNotificationsV2 observer.
     */
    private fun fetchNotificationGroups() {
        if (AppUtils.instance.isNetworkAvailable(true)) {
            viewModel.fetchSupportedNotificationsV2()
        }
    }
    /**
     * Calls the view model for notification groups V2. The reply comes through the
     * notificationGroupsV2 observer and fills notificationGroups.
     */
    private fun fetchSupportedNotifications() {
        if (AppUtils.instance.isNetworkAvailable(true)) {
            viewModel.fetchNotificationGroupsV2()
        }
    }
    /**
     * Sends the full request. The notificationConfigUpdate observer does nothing with the reply,
     * so the switches keep their local state whatever the result.
     */
    private fun saveNotificationConfig(deviceUuid: String, request: ConfigNotificationRequest) {
        if (AppUtils.instance.isNetworkAvailable(true)) {
            viewModel.updateNotificationConfig(deviceUuid,request)
        }
    }
    /**
     * The ignition caption is a fixed string. The other two captions come from notificationGroups,
     * and every group starts enabled until the prefs below say otherwise.
     */
    private fun buildIvrGroups() {
        ivrGroupModels[0].data = ivrIgnitionEnabledList
        ivrGroupModels[0].caption = "Ignition On"
        ivrGroupModels[0].enable = true
        ivrGroupModels[1].data = ivrTowingEnabledList
        ivrGroupModels[1].caption = notificationGroups.gt08?.towing?.caption
        ivrGroupModels[1].enable = true
        ivrGroupModels[2].data = ivrTamperEnabledList
        ivrGroupModels[2].caption = notificationGroups.gt08?.tamper?.caption
        ivrGroupModels[2].enable = true

        // Derive each group's state from the saved prefs of its notification types
        for(i in ivrGroupModels.indices) {
            // Worked example: data types A then B, with prefs A false and B true. A sets enable to
            // false, then B sets it to true and breaks out of the pref scan. With the order B then
            // A the result is false, so the last item that has a matching pref decides. Empty
            // data, or no matching pref, leaves it true.
            for(item in ivrGroupModels[i].data) {
                for (pref in configNotification.ivrPrefs){
                    if(item.type == pref.type){
                        if(pref.enabled == true){
                            ivrGroupModels[i].enable = true
                            break
                        } else {
                            ivrGroupModels[i].enable = false
                        }
                    }
                }
            }
        }
    }
    /**
     * Same layout as the ivr build but with nine push groups. It also pushes the results onto the
     * three switches and the toggle flags.
     */
    private fun buildPushGroups() {
        pushGroupModels[0].data = pushIgnitionEnabledList
        pushGroupModels[0].caption = notificationGroups.gt08?.ignition?.caption
        pushGroupModels[0].enable = true
        pushGroupModels[1].data = pushTowingEnabledList
        pushGroupModels[1].caption = notificationGroups.gt08?.towing?.caption
        pushGroupModels[1].enable = true
        pushGroupModels[2].data = pushGeofenceEnabledList
        pushGroupModels[2].caption = notificationGroups.gt08?.geoFence?.caption
        pushGroupModels[2].enable = true
        pushGroupModels[3].data = pushSosEnabledList
        pushGroupModels[3].caption = notificationGroups.gt08?.sos?.caption
        pushGroupModels[3].enable = true
        pushGroupModels[4].data = pushAccidentEnabledList
        pushGroupModels[4].caption = notificationGroups.gt08?.accident?.caption
        pushGroupModels[4].enable = true
        pushGroupModels[5].data = pushFallEnabledList
        pushGroupModels[5].caption = notificationGroups.gt08?.fall?.caption
        pushGroupModels[5].enable = true
        pushGroupModels[6].data = pushTamperEnabledList
        pushGroupModels[6].caption = notificationGroups.gt08?.tamper?.caption
        pushGroupModels[6].enable = true
        pushGroupModels[7].data = pushVibrationEnabledList
        pushGroupModels[7].caption = notificationGroups.gt08?.vibration?.caption
        pushGroupModels[7].enable = true
        pushGroupModels[8].data = pushPowerEnabledList
        pushGroupModels[8].caption = notificationGroups.gt08?.power?.caption
        pushGroupModels[8].enable = true

        // Derive each group's state from the saved prefs of its notification types
        for(i in pushGroupModels.indices) {
            // Uses the same rule as the ivr loop: for each group, the last data item with a
            // matching push pref sets the enable flag.
            for(item in pushGroupModels[i].data) {
                for (pref in configNotification.pushPrefs){
                    if(item.type == pref.type){
                        if(pref.enabled == true){
                            pushGroupModels[i].enable = true
                            break
                        } else {
                            pushGroupModels[i].enable = false
                        }
                    }
                }
            }
        }
        // Only three of the nine push groups are shown: ignition on switch1, towing on switch2,
        // and tamper or vibration on switch3.
        binding.switch1.isChecked = pushGroupModels[0].enable
        binding.switch2.isChecked = pushGroupModels[1].enable
        binding.switch3.isChecked = if(vehicleCategory == "car") pushGroupModels[6].enable else pushGroupModels[7].enable
        // Keep the toggle state in line with what the switches show
        ignitionPushEnabled = binding.switch1.isChecked
        towingPushEnabled = binding.switch2.isChecked
        tamperPushEnabled = binding.switch3.isChecked
    }
    /**
     * Same as the ivr build, but for sms models and smsPrefs. The results are stored in the models
     * and are not shown on any switch here.
     */
    private fun buildSmsGroups() {
        smsGroupModels[0].data = smsIgnitionEnabledList
        smsGroupModels[0].caption = "Ignition On"
        smsGroupModels[0].enable = true
        smsGroupModels[1].data = smsTowingEnabledList
        smsGroupModels[1].caption = notificationGroups.gt08?.towing?.caption
        smsGroupModels[1].enable = true
        smsGroupModels[2].data = smsTamperEnabledList
        smsGroupModels[2].caption = notificationGroups.gt08?.tamper?.caption
        smsGroupModels[2].enable = true

        // Derive each group's state from the saved prefs of its notification types
        for(i in smsGroupModels.indices) {
            for(item in smsGroupModels[i].data) {
                for (pref in configNotification.smsPrefs){
                    if(item.type == pref.type){
                        if(pref.enabled == true){
                            smsGroupModels[i].enable = true
                            break
                        } else {
                            smsGroupModels[i].enable = false
                        }
                    }
                }
            }
        }
    }
    private fun setupClickListeners() {
        // Uses the entitlements gathered so far. If none have arrived, addGeofence finds no limit
        // entry and the tap does nothing.
        binding.firstButton.setOnClickListener {
            addGeofence(enabledEntitlements)
        }
        // Passes the device uuid and category on to the personal safety screen.
        binding.secondButton.setOnClickListener {
            val bundle = Bundle()
            bundle.putString(AppConstants.DEVICE_UUID, deviceUuid)
            bundle.putString("category", vehicleCategory)
            navigateWithOptionalBundle(PersonalisePersonalSafetyActivity::class.java, bundle)
        }
        // Flips the flag and then sets the switch from it, so the shown state always follows the
        // flag. Every push pref whose type is in group 0 gets the new value, and the whole config
        // is then sent.
        binding.switch1.setOnClickListener {
            if (ignitionPushEnabled) {
                ignitionPushEnabled = false
                binding.switch1.isChecked = ignitionPushEnabled
                for (pref in configNotification.pushPrefs){
                    for(item in pushGroupModels[0].data) {
                        if(pref.type == item.type) {
                            pref.enabled = false
                        }
                    }
                }
                // Sends all push, ivr and sms prefs, not just the changed ones, because
                // saveNotificationPrefs rebuilds the request from configNotification.
                saveNotificationPrefs()
            } else {
                ignitionPushEnabled = true
                binding.switch1.isChecked = ignitionPushEnabled
                for (pref in configNotification.pushPrefs){
                    for(item in pushGroupModels[0].data) {
                        if(pref.type == item.type) {
                            pref.enabled = true
                        }
                    }
                }
                saveNotificationPrefs()
            }
        }
        // Same flow as switch1, applied to push group 1, towing.
        binding.switch2.setOnClickListener {
            if (towingPushEnabled) {
                towingPushEnabled = false
                binding.switch2.isChecked = towingPushEnabled
                for (pref in configNotification.pushPrefs){
                    for(item in pushGroupModels[1].data) {
                        if(pref.type == item.type) {
                            pref.enabled = false
                        }
                    }
                }
                saveNotificationPrefs()
            } else {
                towingPushEnabled = true
                binding.switch2.isChecked = towingPushEnabled
                for (pref in configNotification.pushPrefs){
                    for(item in pushGroupModels[1].data) {
                        if(pref.type == item.type) {
                            pref.enabled = true
                        }
                    }
                }
                saveNotificationPrefs()
            }
        }
        binding.switch3.setOnClickListener {
            // Cars use the tamper group, other vehicles the vibration group
            val groupIndex = if(vehicleCategory == "car") 6 else 7
            // Same flow as switch1, applied to the group chosen above. For "car" that is group 6;
            // otherwise it is group 7.
            if (tamperPushEnabled) {
                tamperPushEnabled = false
                binding.switch3.isChecked = tamperPushEnabled
                for (pref in configNotification.pushPrefs){
                    for(item in pushGroupModels[groupIndex].data) {
                        if(pref.type == item.type) {
                            pref.enabled = false
                        }
                    }
                }
                saveNotificationPrefs()
            } else {
                tamperPushEnabled = true
                binding.switch3.isChecked = tamperPushEnabled
                for (pref in configNotification.pushPrefs){
                    for(item in pushGroupModels[groupIndex].data) {
                        if(pref.type == item.type) {
                            pref.enabled = true
                        }
                    }
                }
                saveNotificationPrefs()
            }
        }
        // Back is disabled on this screen, so tapping container is the only place in this screen
        // that calls finish.
        binding.container.setOnClickListener {
            finish()
        }
    }
    /**
     * Wires up the reply chain. Geofences lead to entitlements, supported notifications lead to
     * the config, and the config leads to grouping and the switch states.
     */
    private fun observeViewModel() {
        viewModel.geofences.observe(this, Observer{geofenceList ->
            dismissLoadingDialog()
            // Each delivery replaces the stored list and builds a new adapter, so the list and its
            // positions stay in step.
            geofences = geofenceList
            if (geofences.isNotEmpty()) {
                ViewUtils.show(binding.rvGeofence)
                setupGeofenceRecycler(geofences)
            } else {
                ViewUtils.hide(binding.rvGeofence)
            }
            // Entitlements are requested after every geofence delivery, including the reload that
            // follows a delete.
            fetchNotificationConfig()
        })
        viewModel.geofenceDelete.observe(this, Observer {
            AnalyticsTracker.getInstance()?.logEvent("Settings", "SettingsGeoFence", "GeoFence", "Delete")
            dismissLoadingDialog()
            // Reloads the geofences after a delete, which refreshes the list and then asks for
            // entitlements again.
            loadDeviceConfig(deviceUuid)
        })
        dialogViewModel.dialogResponse.observe(this, Observer{
            // Replies are told apart by their request type text. Only action 0 acts: it deletes
            // the pending geofence, or it opens the subscription screen when the limit was
            // reached.
            if(it.requestType.contains("GeofenceDelete")){
                if (it.action == 0) {
                    showLoadingDialog(false)
                    deleteGeofence(pendingDeleteUuid)
                }
            } else if(it.requestType.contains("entitlement_limit_reached")){
                if ((it.action as Int) == 0) {
                    navigateTo(SubscriptionActivity::class.java)
                }
            }
        })
        viewModel.entitlements.observe(this, Observer{ entitlements ->
            dismissLoadingDialog()
            // Appends each entitlement whose state is true. The list is not cleared here, but
            // addGeofence stops at its first matching entry.
            for(i in entitlements.indices) {
                if(entitlements[i].state == true) {
                    enabledEntitlements.add(entitlements[i])
                }
            }
        })
        viewModel.notificationGroupsV2.observe(this, Observer { groupList ->
            notificationGroups = groupList
            AppLogger.instance.errorTagged("supportedNotificationGroupList", "$notificationGroups")
        })
        viewModel.supportedNotificationsV2.observe(this, Observer { itemList ->
            supportedNotificationResponse = itemList
            // gt08 entries are added first, then lg300 entries. contains relies on the model's
            // equals, so an entry equal to one already present is skipped.
            for (i in 0 until  supportedNotificationResponse.gt08.size ){
                if (!supportedNotifications.contains(supportedNotificationResponse.gt08[i])){
                    supportedNotifications.add(supportedNotificationResponse.gt08[i])
                }
            }
            for (i in 0 until  supportedNotificationResponse.lg300.size ){
                if (!supportedNotifications.contains(supportedNotificationResponse.lg300[i])){
                    supportedNotifications.add(supportedNotificationResponse.lg300[i])
                }
            }
            // The saved config is asked for only after the supported list is known, because the
            // grouping run by the config observer reads that list.
            requestNotificationSettings(deviceUuid)

        })
        viewModel.notificationConfig.observe(this, Observer {
            // Grouping must run after configNotification is set, because the build steps read its
            // prefs to decide each group's enable flag.
            configNotification = it
            groupPushNotifications()
            groupIvrNotifications()
            groupSmsNotifications()
        })
        viewModel.notificationConfigUpdate.observe(this, Observer { })
        viewModel.errors.observe(this, Observer {errorList ->
            dismissLoadingDialog()
            // Dismisses the loading dialog and shows only the first message of the error.
            AppUtils.instance.showToast(errorList.message?.get(0))
        })
    }
    /**
     * Builds a new adapter on every call and registers this activity as its callback, which routes
     * row actions to onItemAction.
     */
    private fun setupGeofenceRecycler(geofences: List<GeofenceResponse>) {
        val adapter = GeofenceAdapter(this)
        binding.rvGeofence.setHasFixedSize(true)
        binding.rvGeofence.adapter = adapter
        adapter.setItems(geofences)
        adapter.setCallback(this)
    }
    /**
     * Looks for the first entitlement whose featureIdentifier contains "noOfGeoFences" and reads
     * its first constraint as the limit. If no entitlement matches, nothing happens.
     */
    fun addGeofence(getEntitlementList: ArrayList<GetEntitlement>) {
        for(i in getEntitlementList.indices) {
            if (getEntitlementList[i].featureIdentifier.contains("noOfGeoFences")) {
                val geofenceLimit = getEntitlementList[i].constraints[0].value
                // Example: with a limit of 3 and 3 geofences, the limit dialog opens. With 2
                // geofences, the detail screen opens instead. A null limit always goes to the
                // detail screen.
                if(geofenceLimit != null && geofenceLimit.toInt() == geofences.size) {
                    val confirmationDialog = ConfirmationDialog()
                    confirmationDialog.configure(
                        getString(StringRes.entitlement_limit_title),
                        getString(StringRes.entitlement_limit_message),
                        getString(StringRes.entitlement_limit_positive),
                        getString(StringRes.entitlement_limit_negative),
                        "CreateGeofenceActivity",
                        "entitlement_limit_reached",
                        null
                    )
                    confirmationDialog.show(supportFragmentManager, "entitlement_limit_reached")
                } else {
                    val bundle = Bundle()
                    bundle.putString(AppConstants.DEVICE_UUID, deviceUuid)
                    bundle.putString("name", vehicleName)
                    navigateWithOptionalBundle(GeofenceSettingDetailActivity::class.java, bundle)
                }
                // Stops at the first match, so later entitlements with the same identifier are
                // never checked.
                break
            }
        }
    }
    private fun deleteGeofence(geofenceUUID: String) {
        if (AppUtils.instance.isNetworkAvailable(true)) {
            viewModel.deleteGeofence(deviceUuid, geofenceUUID)
        }
    }
    /**
     * Rebuilds each channel's list from configNotification and copies only type and enabled. The
     * request object is reused from one save to the next.
     */
    private fun saveNotificationPrefs() {
        val pushPrefs: ArrayList<PrefsRequest> = ArrayList()
        val ivrPrefs: ArrayList<PrefsRequest> = ArrayList()
        val smsPrefs: ArrayList<PrefsRequest> = ArrayList()
        for (i in 0 until configNotification.pushPrefs.size) {
            pushPrefs.add(PrefsRequest(type = configNotification.pushPrefs[i].type, enabled = configNotification.pushPrefs[i].enabled ))
            // The assignment runs inside the loop, so an empty prefs list never sets its field.
            // The request then keeps whatever value that field held before.
            configNotificationRequest?.pushPrefs = pushPrefs
        }
        for (i in 0 until configNotification.ivrPrefs.size) {
            ivrPrefs.add(PrefsRequest(type = configNotification.ivrPrefs[i].type, enabled = configNotification.ivrPrefs[i].enabled ))
            configNotificationRequest?.ivrPrefs = ivrPrefs
        }
        for (i in 0 until configNotification.smsPrefs.size) {
            smsPrefs.add(PrefsRequest(type = configNotification.smsPrefs[i].type, enabled = configNotification.smsPrefs[i].enabled ))
            configNotificationRequest?.smsPrefs = smsPrefs
        }
        // The top-level enabled and sosCall values are copied unchanged, so a switch tap can only
        // change per-type push prefs.
        configNotificationRequest?.enabled = configNotification.enabled
        configNotificationRequest?.sosCall = configNotification.sosCall
        saveNotificationConfig(deviceUuid,configNotificationRequest!!)
    }
    /**
     * Row taps open the geofence viewer with the row's details. Delete taps open a confirmation
     * dialog whose reply reaches the dialogResponse observer.
     */
    override fun onItemAction(position: Int, data: Any?, type: ItemAction, view: View) {
        when (type) {
            ItemAction.GEOFENCE_ITEM_CLICK -> {
                val bundle = Bundle()
                // position is used to index geofences, so it relies on the adapter holding the
                // same list in the same order.
                bundle.putString("name", geofences[position].name)
                bundle.putString("previous_type", geofences[position].shape)
                bundle.putString("trigger", geofences[position].trigger)
                bundle.putInt("geofence_radius", geofences[position].radius)
                bundle.putSerializable("geofence_point", geofences[position].points)
                bundle.putString("type", geofences[position].type)
                navigateWithOptionalBundle(ViewGeofenceActivity::class.java, bundle)
            }
            ItemAction.GEOFENCE_ITEM_DELETE -> {
                // A delete tap must carry a GeofenceResponse as its data, because the cast fails
                // on any other type.
                val geofence = data as GeofenceResponse
                val confirmationDialog = NewBaseConfirmationDialog()
                confirmationDialog.setContentWithTitle(
                    getString(StringRes.delete_geofence_title),
                    getString(StringRes.delete_geofence_message),
                    getString(StringRes.delete_geofence_positive),
                    getString(StringRes.delete_geofence_negative),
                    "GeofenceDelete"
                )

                confirmationDialog.show(supportFragmentManager, "GeofenceDeleteSuccess")
                // The uuid is stored after the dialog is shown, but before the user can answer, so
                // the dialogResponse observer always reads this value.
                pendingDeleteUuid = geofence.geoFenceUuid.toString()
            }
            else -> {}
        }
    }
    /**
     * Sorts the merged notifications into the nine push groups using exact, case-sensitive group
     * names. Any other group is ignored.
     */
    private fun groupPushNotifications() {
        for (notification in supportedNotifications) {
            when (notification.group) {
                "ignition" -> {
                    pushIgnitionNotifications.add(notification)
                }
                "Towing" -> {
                    pushTowingNotifications.add(notification)
                }
                "geoFence" -> {
                    pushGeofenceNotifications.add(notification)
                }
                "sos" -> {
                    pushSosNotifications.add(notification)
                }
                "accident" -> {
                    pushAccidentNotifications.add(notification)
                }
                "fall" -> {
                    pushFallNotifications.add(notification)
                }
                "tamper" -> {
                    pushTamperNotifications.add(notification)
                }
                "vibration" -> {
                    pushVibrationNotifications.add(notification)
                }
                "power" -> {
                    pushPowerNotifications.add(notification)
                }
            }
        }
        // Push is grouped first, so the switch states are set before the ivr and sms models are
        // built.
        filterPushSettable()
    }
    /**
     * Adds each device, user and commission detail only when it is non-empty, always adds
     * isDeviceKYC, and sends the whole set as a "Device_KYC" event.
     */
    private fun reportDeviceKyc(commissionDeviceResponse: CommissionDeviceResponse, serialNo: String, isKyc: Boolean) {
        // Any exception while building or sending the event is caught and printed, so a failure
        // here does not stop the screen from loading.
        try {
            val eventParams = EventParams()
            if (!commissionDeviceResponse.spec?.modelNo.isNullOrEmpty()) {
                eventParams.put("modelNo", commissionDeviceResponse.spec?.modelNo)
            }
            if (!commissionDeviceResponse.spec?.pModelNo.isNullOrEmpty()) {
                eventParams.put("pModelNo", commissionDeviceResponse.spec?.pModelNo)
            }
            if (!serialNo.isNullOrEmpty()) {
                eventParams.put("serialNumber", serialNo)
            }
            if (!vehicleName.isNullOrEmpty()) {
                eventParams.put("deviceName", vehicleName)
            }
            if (!AppPreferences.instance.user?.email.isNullOrEmpty()) {
                eventParams.put("emailId", AppPreferences.instance.user?.email)
            }
            if (!commissionDeviceResponse.commissionCtx?.createdAt.isNullOrEmpty()) {
                eventParams.put("createDate", commissionDeviceResponse.commissionCtx?.createdAt)
            }
            eventParams.put("isDeviceKYC", isKyc)
            MoEngageSdkHelper.instance.addMoEngageEvent("Device_KYC", eventParams)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    /**
     * While the vibrating flag is set, each resume shows the info dialog and reloads the
     * geofences. That reload also triggers the entitlements request again.
     */
    override fun onResume() {
        super.onResume()
        if (AppConstants.isVibrating()) {
            DialogManager.instance.showInfoDialog(this)
            loadDeviceConfig(deviceUuid)
        }
    }
    /**
     * Clears the flag on pause, so the info dialog appears on at most one resume after the flag is
     * set.
     */
    override fun onPause() {
        super.onPause()
        AppConstants.setVibrating(false)
    }
    // Back navigation is disabled on this screen
    override fun onBackPressed() {
        return
    }
}
