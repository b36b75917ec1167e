/*
 * Shows and edits a device's push, IVR and SMS notification preferences, along with the phone
 * number used as its IVR contact. Each resume reads the intent extras and starts a chain of
 * view-model requests. The supported-notifications response triggers the config fetch. The config
 * response sorts the supported items by group and channel into group models, and the last of those
 * steps fetches entitlements, whose arrival finally builds both list adapters and decides whether
 * the upgrade card shows. Group switches from the adapters write a group's enable flag into the
 * matching entries of configNotification and send the whole config back to the device.
 */
package app.ixralix.iot.ui.notificationsetting

import android.content.Intent
import android.os.Bundle
import android.provider.ContactsContract
import android.view.View

import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding

import app.notification.ui.NotificationGroupAdapter
import app.ixralix.iot.databinding.ActivityNewNotificationSettingBinding
import app.ixralix.iot.model.notificationsetting.ConfigNotification
import app.ixralix.iot.model.notificationsetting.ConfigNotificationRequest
import app.ixralix.iot.model.notificationsetting.NotificationGroupModel
import app.ixralix.iot.model.notificationsetting.PrefsRequest
import app.ixralix.iot.model.notificationsetting.SupportedNotificationGroupsV2
import app.ixralix.iot.model.notificationsetting.SupportedNotificationV2
import app.ixralix.iot.model.notificationsetting.SupportedNotificationV2Response
import app.ixralix.iot.model.subscription.GetEntitlement
import app.ixralix.iot.model.tracker.ContactInfo
import app.ixralix.iot.ui.subscription.SubscriptionActivity
import app.base.AppConstants
import app.base.BaseActivity
import contactpicker.ContactPickerSheet
import app.ui.dialog.ConfirmationDialog
import app.ui.dialog.DialogViewModel
import app.util.ViewUtils
import listener.ItemAction
import listener.ItemActionListener
import prefs.AppPreferences
import app.res.StringRes
import app.util.AppLogger
import app.util.AppUtils
import app.util.PermissionHelper
import app.account.viewmodel.IotViewModel

/**
 * Wireless notification settings screen.
 * Manages push, IVR, and SMS notification preferences and the IVR contact of the device.
 */
class NewNotificationSettingWirlessActivity: BaseActivity(), ItemActionListener {
    /**
     * Starts from the "showUpgrade" intent extra and can be overwritten by an armModeCall
     * entitlement; it decides whether the upgrade card shows and whether the IVR groups stay
     * enabled.
     */
    private var showUpgrade: Boolean=false
    /**
     * Set true by applyEntitlements whenever an entitlement whose feature identifier contains
     * armModeCall is present.
     */
    private var hasArmModeCall: Boolean=false
    /**
     * Assigned only in showContactSelectDialog, so reading it before a multi-number contact was
     * picked throws UninitializedPropertyAccessException.
     */
    private lateinit var selectContactDialog: ContactPickerSheet
    private lateinit var dialogVM: DialogViewModel
    private val viewModel by viewModels<IotViewModel>()
    private lateinit var ui: ActivityNewNotificationSettingBinding
    /**
     * Target of every device request; it stays empty until readIntentExtras finds extras.
     */
    var deviceUuid: String = ""
    /**
     * Union of the gt08 and lg300 entries, de-duplicated with contains, so equal items from both
     * lists or from repeated responses are held once; it is never cleared.
     */
    val supportedNotifications = mutableListOf<SupportedNotificationV2>()
    var supportedResponse: SupportedNotificationV2Response = SupportedNotificationV2Response()
    /**
     * Mutated in place by the toggle handlers and read by both submit methods, so it is the
     * screen's working copy of the device config.
     */
    var configNotification: ConfigNotification = ConfigNotification()
    /**
     * Source of every group caption; it stays the empty default until the groups response arrives.
     */
    var supportedGroups: SupportedNotificationGroupsV2 = SupportedNotificationGroupsV2()
    /**
     * The raw lists hold every supported item of one group for a channel, and the settable lists
     * below keep only items whose channel block has settable == true; only settable lists become
     * group data.
     */
    private val ivrSoundList = ArrayList<SupportedNotificationV2>()
    private val ivrRideList = ArrayList<SupportedNotificationV2>()
    private val ivrTamperList = ArrayList<SupportedNotificationV2>()
    private val smsSoundList = ArrayList<SupportedNotificationV2>()
    private val smsRideList = ArrayList<SupportedNotificationV2>()
    private val smsTamperList = ArrayList<SupportedNotificationV2>()
    private val pushTamperList = ArrayList<SupportedNotificationV2>()
    private val pushGeoFenceList = ArrayList<SupportedNotificationV2>()
    private val pushSoundList = ArrayList<SupportedNotificationV2>()
    private val pushRideList = ArrayList<SupportedNotificationV2>()
    private val pushPowerList = ArrayList<SupportedNotificationV2>()
    private val settablePushSoundList = ArrayList<SupportedNotificationV2>()
    private val settablePushRideList = ArrayList<SupportedNotificationV2>()
    private val settablePushGeoFenceList = ArrayList<SupportedNotificationV2>()
    private val settablePushTamperList = ArrayList<SupportedNotificationV2>()
    private val settablePushPowerList = ArrayList<SupportedNotificationV2>()
    private val settableIvrSoundList = ArrayList<SupportedNotificationV2>()
    private val settableIvrRideList = ArrayList<SupportedNotificationV2>()
    private val settableIvrTamperList = ArrayList<SupportedNotificationV2>()
    private val settableSmsSoundList = ArrayList<SupportedNotificationV2>()
    private val settableSmsRideList = ArrayList<SupportedNotificationV2>()
    private val settableSmsTamperList = ArrayList<SupportedNotificationV2>()
    // push 0 = ride, 1 = geofence, 2 = sound, 3 = tamper, 4 = power
    private val pushGroupModels = Array(5){ NotificationGroupModel() }
    // ivr 0 = sound, 1 = ride, 2 = tamper
    private val ivrGroupModels = Array(3){ NotificationGroupModel() }
    /**
     * Same order as the IVR groups: 0 = sound, 1 = ride, 2 = tamper.
     */
    private val smsGroupModels = Array(3){ NotificationGroupModel() }
    /**
     * Read from the "category" extra and handed to the push adapter as its product model.
     */
    private var category = ""
    /**
     * Holds only entitlements whose state is true; applyEntitlements scans it for armModeCall.
     */
    private val entitlements = ArrayList<GetEntitlement>()
    /**
     * One request object reused by both submit methods; each submit overwrites its fields before
     * sending.
     */
    private var configRequest: ConfigNotificationRequest? = ConfigNotificationRequest()
    private var selectedContacts = ArrayList<ContactInfo>()
    private var selectedContact = ContactInfo()
    /**
     * The contacts sent by configIvrContacts; its first phone is what the contact row displays.
     */
    var contactInfos = ArrayList<ContactInfo>()
    private var modelNumber: String = ""
    /**
     * Registered as a field initializer because the Activity Result API requires registration
     * before the activity reaches STARTED.
     */
    private val contactPickerLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == RESULT_OK) {
            selectedContacts.clear()
            contactInfos.clear()
            // The non-null assertion throws if the picker returns RESULT_OK without a contact URI.
            val contactUri = result.data?.data!!
            selectedContacts = AppUtils.getSelectedContacts(this, contactUri)
            // A contact with several numbers opens the bottom sheet, and the number chosen there
            // comes back through onNotificationToggle with CONTACT_CATEGORY.
            if (selectedContacts.size > 1) {
                showContactSelectDialog(selectedContacts)
            } else {
                // The contacts are queried again here; a zero count shows the no-contact toast and
                // nothing is saved.
                if (AppUtils.getSelectedContacts(this, contactUri).size!=0) {
                    selectedContact = AppUtils.getSelectedContacts(this, contactUri)[0]
                    contactInfos.add(selectedContact)
                    addContactToDevice()
                }else{
                    AppUtils.showToast(getString(StringRes.noContactFound))
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast expects binding to be the ActivityNewNotificationSettingBinding that
        // createBinding inflates.
        ui = binding as ActivityNewNotificationSettingBinding
        dialogVM = ViewModelProvider(this)[DialogViewModel::class.java]
        setupClickListeners()
        // Observers are registered once here, before onResume starts any request, so no response
        // is missed.
        observeViewModel()
    }

    override fun onResume() {
        super.onResume()
        // Every return to the screen, for example from the subscription screen or the contact
        // picker, re-runs the whole fetch chain.
        refreshOnResume()
    }

    /** Load static metadata and screen context from navigation input. */
    private fun readIntentExtras(){
        // With no extras the whole fetch chain is skipped and the lists stay empty.
        intent.extras?.let {
            modelNumber = it.getString("modelnumber", "")
            deviceUuid = it.getString(AppConstants.DEVICE_UUID, "")
            category = it.getString("category", "")
            // Read from the intent itself rather than the bundle; an armModeCall entitlement can
            // later override it.
            showUpgrade = intent.getBooleanExtra("showUpgrade", false)
            // This requests notification groups, the next call requests supported notifications
            // and the third requests IVR contacts; the notification config itself is requested
            // later from the supported-notifications observer.
            fetchSupportedNotifications()
            fetchSupportedGroups()
            fetchNotificationConfig()
        }
    }

    private fun fetchNotificationConfig(){
        // Offline, nothing is requested and nothing retries until the next resume.
        if (AppUtils.isNetworkAvailable(true)) {
            // The result arrives in the ivrContacts observer.
            viewModel.fetchIvrContacts(deviceUuid)
        }
    }

    private fun fetchSupportedGroups() {
        if (AppUtils.isNetworkAvailable(true)){
            // Its observer requests the notification config next, so the config always arrives
            // after supportedNotifications is filled.
            viewModel.fetchSupportedNotificationsV2()
        }
    }

    private fun fetchSupportedNotifications(){
        if (AppUtils.isNetworkAvailable(true)) {
            // Its observer stores the captions and pushes them into the group models through
            // applyGroupCaptions.
            viewModel.fetchNotificationGroupsV2()
        }
    }

    /** Refresh dynamic values whenever the screen returns to foreground. */
    private fun refreshOnResume() {
        readIntentExtras()
    }

    private fun setupClickListeners() {
        ui.backButton.setOnClickListener {
            finish()
        }

        ui.contactNumber.setOnClickListener {
            // When permission is missing the request is shown and the picker does not open, so the
            // user must tap again after granting.
            val hasPermission = checkContactsPermission()
            if (hasPermission) {
                openContactPicker()
            }
        }

        ui.upgradeButton.setOnClickListener {
            navigateTo(SubscriptionActivity::class.java)
        }
    }

    private fun checkContactsPermission(): Boolean {
        // Returns true only when permission is already held; the onGranted callback below is
        // empty.
        return if (PermissionHelper.hasContactsPermission()) {
            true
        } else {
            PermissionHelper.requestContactsPermission(this, object : PermissionHelper.GrantListener {
                override fun onGranted() {
                }
            })
            false
        }
    }

    private fun openContactPicker() {
        // ACTION_PICK on the contacts URI returns one contact URI, which the launcher above
        // resolves into numbers.
        val pickContact = Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI)
        contactPickerLauncher.launch(pickContact)
    }

    override fun createBinding(): ViewBinding {
        return ActivityNewNotificationSettingBinding.inflate(layoutInflater)
    }

    private fun observeViewModel() {
        viewModel.supportedNotificationsV2.observe(this) { response ->
            supportedResponse = response
            // Example: if gt08 and lg300 both carry an equal item, the second contains check finds
            // it and it is added once.
            for (i in supportedResponse.gt08.indices) {
                if (!supportedNotifications.contains(supportedResponse.gt08[i]))
                    supportedNotifications.add(supportedResponse.gt08[i])
            }
            for (i in supportedResponse.lg300.indices) {
                if (!supportedNotifications.contains(supportedResponse.lg300[i]))
                    supportedNotifications.add(supportedResponse.lg300[i])
            }
            // Fetching the config only after this merge means categorisation always sees the
            // supported items.
            loadDeviceDetails(
                deviceUuid
            )
        }
        viewModel.notificationConfig.observe(this) { notification ->
            configNotification = notification
            // All three channels are rebuilt from scratch on each config response; the SMS rebuild
            // is last and triggers the entitlement fetch.
            refreshPushList()
            refreshIvrList()
            refreshSmsList()
        }
        viewModel.notificationGroupsV2.observe(this) { v ->
            supportedGroups = v
            AppLogger.errorTagged("supportedNotificationGroupList", supportedGroups.toString())
            // Captions also update models that were bound before this response, because the bind
            // methods read supportedGroups at bind time.
            applyGroupCaptions()
        }
        viewModel.entitlements.observe(this) { list ->
            for (i in list.indices) {
                // A null or false state is dropped.
                if (list[i].state == true) {
                    entitlements.add(list[i])
                }
            }
            applyEntitlements(entitlements)
        }
        viewModel.notificationConfigUpdate.observe(this) {
        }
        viewModel.ivrContactConfig.observe(this){
            // The saved-contact response payload is ignored; the row shows the locally chosen
            // contact, falling back to the account phone.
            if (contactInfos.size==0){
                ui.contactNumber.text=AppPreferences.getUser()?.phone
            }
            else{
                ui.contactNumber.text=contactInfos[0].phone
            }
        }
        viewModel.ivrContacts.observe(this) { notification ->
            contactInfos=notification as ArrayList<ContactInfo>
            if (contactInfos.size==0){
                ui.contactNumber.text=AppPreferences.getUser()?.phone
            }
            else{
                ui.contactNumber.text=contactInfos[0].phone
            }
        }
        dialogVM.responses.observe(this) { o ->
            if (o.requestType.contains("entitlement_limit_reached")) {
                if ((o.action as Int) == 0) {
                    navigateTo(SubscriptionActivity::class.java)
                }
            }
        }

        viewModel.errors.observe(this){ errors ->
            dismissLoadingDialog()
            AppUtils.showToast(errors.message?.get(0))
        }
    }

    private fun showContactSelectDialog(infos: java.util.ArrayList<ContactInfo>) {
        selectContactDialog = ContactPickerSheet()
        // The sheet reports the chosen number back through onNotificationToggle.
        selectContactDialog.setListener(this)
        selectContactDialog.setData(infos)
        selectContactDialog.show(this.supportFragmentManager, selectContactDialog.tag)
    }


    /** Rebind push notification list with current configuration state. */
    private fun refreshPushList() {
        // Each refresh clears and rebuilds one channel's lists and group models from
        // supportedNotifications and configNotification.
        categorizePushNotifications2()
    }

    /** Rebind ivr notification list with current configuration state. */
    private fun refreshIvrList(){
        categorizeIvrNotifications()
    }

    /** Rebind sms notification list with current configuration state. */
    private fun refreshSmsList() {
        categorizeSmsNotificationsList()
    }

    /** Handles on/off clicks of the groups and the contact chosen in the picker. */
    override fun onNotificationToggle(position: Int, enable: Any?, type: ItemAction, view: View) {
        // The adapters report group switches with their type, and the contact sheet reports its
        // choice as CONTACT_CATEGORY; other types are ignored.
        when (type) {
            // For push, the enable argument is not read; each pushPrefs entry whose type equals a
            // child type of group position gets that group's current enable flag. Example:
            // position 1 with children of types X and Y sets the X and Y prefs to
            // pushGroupModels[1].enable and leaves every other entry unchanged.
            ItemAction.NOTIFICATION_TOGGLE_CLICK_PUSH ->
                when(position){
                    0 -> {
                        for (i in configNotification.pushPrefs.indices) {
                            for (j in pushGroupModels[0].data.indices) {
                                if (this.configNotification.pushPrefs[i].type== pushGroupModels[0].data[j].type)
                                    this.configNotification.pushPrefs[i].enabled= this.pushGroupModels[position].enable
                            }
                        }
                        // Sends all three channels, not only push, so IVR and SMS prefs go out
                        // unchanged.
                        submitPushPreferences()
                    }

                    1 -> {
                        for (i in configNotification.pushPrefs.indices) {
                            for (j in pushGroupModels[1].data.indices) {
                                if (this.configNotification.pushPrefs[i].type== pushGroupModels[1].data[j].type)
                                    this.configNotification.pushPrefs[i].enabled= this.pushGroupModels[position].enable
                            }
                        }
                        submitPushPreferences()
                    }

                    2 -> {
                        for (i in configNotification.pushPrefs.indices) {
                            for (j in pushGroupModels[2].data.indices) {
                                if (this.configNotification.pushPrefs[i].type== pushGroupModels[2].data[j].type)
                                    this.configNotification.pushPrefs[i].enabled= this.pushGroupModels[position].enable
                            }
                        }
                        submitPushPreferences()
                    }

                    3 -> {
                        for (i in configNotification.pushPrefs.indices) {
                            for (j in pushGroupModels[3].data.indices) {
                                if (this.configNotification.pushPrefs[i].type== pushGroupModels[3].data[j].type)
                                    this.configNotification.pushPrefs[i].enabled= this.pushGroupModels[position].enable
                            }
                        }
                        submitPushPreferences()
                    }

                    4 -> {
                        for (i in configNotification.pushPrefs.indices) {
                            for (j in pushGroupModels[4].data.indices) {
                                if (this.configNotification.pushPrefs[i].type== pushGroupModels[4].data[j].type)
                                    this.configNotification.pushPrefs[i].enabled= this.pushGroupModels[position].enable
                            }
                        }
                        submitPushPreferences()
                    }

                    else -> {}

                }

            ItemAction.NOTIFICATION_TOGGLE_CLICK_IVR ->
                if (enable as Boolean){
                    when(position){
                        0 -> {
                            // One IVR switch also updates the SMS group at the same position, each
                            // channel getting its own group's flag. smsPrefs is indexed with the
                            // ivrPrefs index, so smsPrefs needs at least as many entries as
                            // ivrPrefs, and SMS entries past that count are never visited.
                            for (i in configNotification.ivrPrefs.indices) {
                                for (j in ivrGroupModels[0].data.indices) {
                                    if (this.configNotification.ivrPrefs[i].type == ivrGroupModels[0].data[j].type)
                                        this.configNotification.ivrPrefs[i].enabled= this.ivrGroupModels[position].enable
                                }
                                for (j in smsGroupModels[0].data.indices) {
                                    if (this.configNotification.smsPrefs[i].type == smsGroupModels[0].data[j].type)
                                        this.configNotification.smsPrefs[i].enabled= this.smsGroupModels[position].enable
                                }
                            }

                            // Sends the whole config, so push prefs are resent unchanged.
                            submitIvrPreferences()
                        }

                        1 -> {
                            for (i in configNotification.ivrPrefs.indices) {
                                for (j in ivrGroupModels[1].data.indices) {
                                    if (this.configNotification.ivrPrefs[i].type== ivrGroupModels[1].data[j].type)
                                        this.configNotification.ivrPrefs[i].enabled= this.ivrGroupModels[position].enable
                                }
                                for (j in smsGroupModels[1].data.indices) {
                                    if (this.configNotification.smsPrefs[i].type == smsGroupModels[1].data[j].type)
                                        this.configNotification.smsPrefs[i].enabled= this.smsGroupModels[position].enable
                                }
                            }
                            submitIvrPreferences()
                        }

                        2 -> {
                            for (i in configNotification.ivrPrefs.indices) {
                                for (j in ivrGroupModels[2].data.indices) {
                                    if (this.configNotification.ivrPrefs[i].type== ivrGroupModels[2].data[j].type)
                                        this.configNotification.ivrPrefs[i].enabled= this.ivrGroupModels[position].enable
                                }
                                for (j in smsGroupModels[2].data.indices) {
                                    if (this.configNotification.smsPrefs[i].type == smsGroupModels[2].data[j].type)
                                        this.configNotification.smsPrefs[i].enabled= this.smsGroupModels[position].enable
                                }
                            }

                            submitIvrPreferences()
                        }

                        else -> {
                        }
                    }
                }else{
                        // Its request type "entitlement_limit_reached" is what the dialogVM
                        // observer checks before opening the subscription screen.
                        val confirmationDialog = ConfirmationDialog()
                        confirmationDialog.configure(getString(StringRes.entitlementLimitTitle), getString(
                            StringRes.entitlementLimitMessage), getString(StringRes.entitlementLimitPositive), getString(
                            StringRes.entitlementLimitNegative),"CallNotificationsSettingActivity","entitlement_limit_reached",null )
                        confirmationDialog.show(supportFragmentManager, "entitlement_limit_reached")
                }


            ItemAction.CONTACT_CATEGORY ->{
                // Clearing first means the device ends up with exactly one IVR contact.
                contactInfos.clear()
                // Only the phone is copied; the other two fields are sent as empty strings.
                selectedContact = ContactInfo("", (enable as ContactInfo).phone, "")
                contactInfos.add(selectedContact)
                addContactToDevice()
            }

            else -> {
            }
        }
    }

    /** Save the selected contacts as IVR contacts of the device. */
    private fun addContactToDevice() {
        if (AppUtils.isNetworkAvailable(true)) {
            // The response arrives in the ivrContactConfig observer, which redraws the contact
            // row.
            viewModel.configIvrContacts(deviceUuid, contactInfos)
        }
    }

    /** save notification config toggle. */
    private fun saveNotificationConfig(uuid: String, request: ConfigNotificationRequest){
        if (AppUtils.isNetworkAvailable(true)) {
            // The update observer does nothing, so the screen is not refreshed after a save; the
            // local configNotification already holds the new values.
            viewModel.updateNotificationConfig(uuid, request)
        }
    }

    /** get notification groups. */
    private fun categorizePushNotifications2() {
        // All ten push lists are cleared first, so a repeated config response does not duplicate
        // entries.
        listOf(pushTamperList, pushRideList, pushPowerList, pushSoundList, pushGeoFenceList,
            settablePushSoundList, settablePushRideList, settablePushGeoFenceList,
            settablePushTamperList, settablePushPowerList).forEach { it.clear() }
        for (i in supportedNotifications.indices){
            // Groups are matched by exact string, so "geofence" in another case would not land in
            // pushGeoFenceList; groups other than these five are dropped.
            when (supportedNotifications[i].group) {
                "tamper" -> {
                    pushTamperList.add(supportedNotifications[i])
                }
                "ride" -> {
                    pushRideList.add(supportedNotifications[i])
                }
                "power" -> {
                    pushPowerList.add(supportedNotifications[i])
                }
                "sound" -> {
                    pushSoundList.add(supportedNotifications[i])
                }
                "geoFence" -> {
                    pushGeoFenceList.add(supportedNotifications[i])
                }

            }
        }
        // Example: an item with group "ride" and push.settable true lands in pushRideList, then in
        // settablePushRideList, and finally becomes a child of pushGroupModels[0].
        categorizePushNotifications()
    }

    private fun categorizeIvrNotifications() {
        // IVR offers only sound, ride and tamper, so power and geofence items never reach the IVR
        // groups.
        listOf(ivrSoundList, ivrRideList, ivrTamperList, settableIvrSoundList,
            settableIvrRideList, settableIvrTamperList).forEach { it.clear() }
        for (i in supportedNotifications.indices) {
            when {
                supportedNotifications[i].group == "sound" -> {
                    ivrSoundList.add(supportedNotifications[i])
                }
                supportedNotifications[i].group == "ride" -> {
                    ivrRideList.add(supportedNotifications[i])
                }
                supportedNotifications[i].group == "tamper" -> {
                    ivrTamperList.add(supportedNotifications[i])
                }
            }
        }
        categorizeSettableIvrNotification()
    }
    private fun categorizeSmsNotificationsList() {
        // SMS uses the same three groups as IVR, matching the shared index used by the IVR toggle.
        listOf(smsSoundList, smsRideList, smsTamperList, settableSmsSoundList,
            settableSmsRideList, settableSmsTamperList).forEach { it.clear() }
        for (i in supportedNotifications.indices) {
            when {
                supportedNotifications[i].group == "sound" -> {
                    smsSoundList.add(supportedNotifications[i])
                }
                supportedNotifications[i].group == "ride" -> {
                    smsRideList.add(supportedNotifications[i])
                }
                supportedNotifications[i].group == "tamper" -> {
                    smsTamperList.add(supportedNotifications[i])
                }
            }
        }
        categorizeSmsNotifications()
    }

    /** get settable notification groups. */
    private fun categorizeSettableIvrNotification() {
        // Only ivr?.settable == true passes; an item with no ivr block or a null or false flag is
        // left out, so a group can end up with no children.
        for (i in ivrSoundList.indices){
            if (ivrSoundList[i].ivr?.settable != null && ivrSoundList[i].ivr?.settable == true) {
                    settableIvrSoundList.add(ivrSoundList[i])
            }
        }
        for (i in ivrRideList.indices){
            if (ivrRideList[i].ivr?.settable != null && ivrRideList[i].ivr?.settable == true) {
                    settableIvrRideList.add(ivrRideList[i])
            }
        }
        for (i in ivrTamperList.indices){
            if (ivrTamperList[i].ivr?.settable != null && ivrTamperList[i].ivr?.settable == true) {
                settableIvrTamperList.add(ivrTamperList[i])
            }
        }
        bindIvrGroups()
    }

    /** get settable notification groups. */
    private fun categorizeSmsNotifications() {
        // Same filter on the sms block: a missing block or a non-true flag excludes the item.
        for (i in smsSoundList.indices){
            if (smsSoundList[i].sms?.settable != null && smsSoundList[i].sms?.settable == true) {
                settableSmsSoundList.add(smsSoundList[i])
            }
        }
        for (i in smsRideList.indices){
            if (smsRideList[i].sms?.settable != null && smsRideList[i].sms?.settable == true) {
                settableSmsRideList.add(smsRideList[i])
            }
        }
        for (i in smsTamperList.indices){
            if (smsTamperList[i].sms?.settable != null && smsTamperList[i].sms?.settable == true) {
                settableSmsTamperList.add(smsTamperList[i])
            }
        }
        bindSmsGroups()
    }

    /** get settable notification groups. */
    private fun categorizePushNotifications() {
        // Same filter on the push block; the push group models receive these lists in
        // bindPushGroups.
        for (i in pushSoundList.indices){
            if (pushSoundList[i].push?.settable != null && pushSoundList[i].push?.settable == true) {
                settablePushSoundList.add(pushSoundList[i])
            }
        }

        for (i in pushRideList.indices){
            if (pushRideList[i].push?.settable != null && pushRideList[i].push?.settable == true) {
                settablePushRideList.add(pushRideList[i])
            }
        }

        for (i in pushGeoFenceList.indices){
            if (pushGeoFenceList[i].push?.settable != null && pushGeoFenceList[i].push?.settable == true) {
                settablePushGeoFenceList.add(pushGeoFenceList[i])
            }
        }

        for (i in pushPowerList.indices){
            if (pushPowerList[i].push?.settable != null && pushPowerList[i].push?.settable == true) {
                settablePushPowerList.add(pushPowerList[i])
            }
        }

        for (i in pushTamperList.indices){
            if (pushTamperList[i].push?.settable != null && pushTamperList[i].push?.settable == true) {
                settablePushTamperList.add(pushTamperList[i])
            }
        }
        bindPushGroups()
    }

    /** bind ivr notification group. */
    private fun bindIvrGroups(){
        // Group indices must match the order the toggle handler uses: 0 = sound, 1 = ride, 2 =
        // tamper.
        ivrGroupModels[0].data = settableIvrSoundList
        // Captions read supportedGroups as it stands at bind time and are set again when the
        // groups response arrives.
        ivrGroupModels[0].caption = supportedGroups.lg300?.sound?.caption
        // A group starts enabled, so one with no children or no matching preference stays on.
        ivrGroupModels[0].enable = true
        ivrGroupModels[1].data = settableIvrRideList
        ivrGroupModels[1].caption = supportedGroups.lg300?.ride?.caption
        ivrGroupModels[1].enable = true
        ivrGroupModels[2].data = settableIvrTamperList
        ivrGroupModels[2].caption = supportedGroups.lg300?.tamper?.caption
        ivrGroupModels[2].enable = true

        // Group switch state from the preferences matching its children
        for (i in ivrGroupModels.indices) {                  // group
            for (j in ivrGroupModels[i].data.indices) {    // child list
                // The break leaves only the preference loop, so the last child with a matching
                // preference decides the flag. Example: children A, B with A enabled and B
                // disabled gives true then false, so the group is off; with A disabled and B
                // enabled, the group is on.
                for (k in configNotification.ivrPrefs.indices) { // preference
                    if (ivrGroupModels[i].data[j].type== configNotification.ivrPrefs[k].type) {  // type verify
                        if (configNotification.ivrPrefs[k].enabled == true) {
                            ivrGroupModels[i].enable = true
                            break
                            // An enabled preference ends the search for this child
                        } else {
                            ivrGroupModels[i].enable = false
                            // false and continue checking others
                        }
                    }
                }
            }
        }
    }

    private fun applyGroupCaptions() {
        // SMS captions are not refreshed here; they are set only when bindSmsGroups runs.
        val lg300 = supportedGroups.lg300
        pushGroupModels[0].caption = lg300?.ride?.caption
        pushGroupModels[1].caption = lg300?.geoFence?.caption
        pushGroupModels[2].caption = lg300?.sound?.caption
        pushGroupModels[3].caption = lg300?.tamper?.caption
        pushGroupModels[4].caption = lg300?.power?.caption
        ivrGroupModels[0].caption = lg300?.sound?.caption
        ivrGroupModels[1].caption = lg300?.ride?.caption
        ivrGroupModels[2].caption = lg300?.tamper?.caption
        // The adapters are null until applyEntitlements first runs, and the safe calls then skip
        // the refresh.
        ui.pushNotificationList.adapter?.notifyDataSetChanged()
        ui.ivrNotificationList.adapter?.notifyDataSetChanged()
    }

    /** bind push notification group. */
    private fun bindPushGroups(){
        // Order follows pushGroupModels: 0 = ride, 1 = geofence, 2 = sound, 3 = tamper, 4 = power,
        // which is also what the toggle positions refer to.
        pushGroupModels[0].data = settablePushRideList
        pushGroupModels[0].caption = supportedGroups.lg300?.ride?.caption
        pushGroupModels[0].enable = true
        pushGroupModels[1].data = settablePushGeoFenceList
        pushGroupModels[1].caption = supportedGroups.lg300?.geoFence?.caption
        pushGroupModels[1].enable = true
        pushGroupModels[2].data = settablePushSoundList
        pushGroupModels[2].caption = supportedGroups.lg300?.sound?.caption
        pushGroupModels[2].enable = true
        pushGroupModels[3].data = settablePushTamperList
        pushGroupModels[3].caption = supportedGroups.lg300?.tamper?.caption
        pushGroupModels[3].enable = true
        pushGroupModels[4].data = settablePushPowerList
        pushGroupModels[4].caption = supportedGroups.lg300?.power?.caption
        pushGroupModels[4].enable = true

        // Group switch state from the preferences matching its children
        for (i in pushGroupModels.indices) {
            // Same rule as the IVR groups: the last child with a matching preference decides the
            // switch, and a group without matches stays on.
            for (j in pushGroupModels[i].data.indices) {
                for (k in configNotification.pushPrefs.indices) {
                    if (pushGroupModels[i].data[j].type== configNotification.pushPrefs[k].type) {
                        if (configNotification.pushPrefs[k].enabled == true) {
                            pushGroupModels[i].enable = true
                            break
                            // An enabled preference ends the search for this child
                        } else {
                            pushGroupModels[i].enable = false
                            // If false and continue checking others
                        }
                    }
                }
            }
        }

    }

    /** bind sms notification group. */
    private fun bindSmsGroups(){
        // Same order and switch rule as the IVR groups; the toggle handler updates smsPrefs
        // through these models.
        smsGroupModels[0].data = settableSmsSoundList
        smsGroupModels[0].caption = supportedGroups.lg300?.sound?.caption
        smsGroupModels[0].enable = true
        smsGroupModels[1].data = settableSmsRideList
        smsGroupModels[1].caption = supportedGroups.lg300?.ride?.caption
        smsGroupModels[1].enable = true
        smsGroupModels[2].data = settableSmsTamperList
        smsGroupModels[2].caption = supportedGroups.lg300?.tamper?.caption
        smsGroupModels[2].enable = true

        // Group switch state from the preferences matching its children
        for (i in smsGroupModels.indices) {                  // group
            for (j in smsGroupModels[i].data.indices) {    // child list
                for (k in configNotification.smsPrefs.indices) { // preference
                    if (smsGroupModels[i].data[j].type == configNotification.smsPrefs[k].type) {  // type verify
                        if (configNotification.smsPrefs[k].enabled == true) {
                            smsGroupModels[i].enable = true
                            break
                            // An enabled preference ends the search for this child
                        } else {
                            smsGroupModels[i].enable = false
                            // false and continue checking others
                        }
                    }
                }
            }

        }
        // Entitlements are fetched only after the last channel is bound, so the adapters built on
        // their arrival see complete group models.
        loadUserNotificationData()
    }

    /** apply status of entitlements of arm mode. */
    fun applyEntitlements(getEntitlementList: java.util.ArrayList<GetEntitlement>){
        // The last matching armModeCall entitlement wins; without one, showUpgrade keeps the
        // intent value.
        for (i in getEntitlementList.indices) {
            if (getEntitlementList[i].featureIdentifier.contains("armModeCall")){
                // Reading constraints[0] throws if the entitlement has no constraints. Example: a
                // first constraint value of "true" sets showUpgrade, so the upgrade card shows and
                // the IVR groups keep their state.
                showUpgrade = getEntitlementList[i].constraints[0].value.contains("true")
                hasArmModeCall = true
            }
        }
        // Each call builds a fresh push adapter over the current group models.
        setupPushList(pushGroupModels,
            category
        )


        setupIvrList(ivrGroupModels, showUpgrade)

        // When false, the card is hidden, every IVR group is switched off in the models only, and
        // the IVR list is rebuilt over those models, replacing the adapter just set.
        if (showUpgrade){
            ViewUtils.show(ui.cardUpgradePlan)
        }else{
            ViewUtils.hide(ui.cardUpgradePlan)
            for (i in ivrGroupModels.indices){
                ivrGroupModels[i].enable = false
            }
            setupIvrList(ivrGroupModels, showUpgrade)
        }
        // Closes the loading dialog opened by loadUserNotificationData.
        dismissLoadingDialog()
    }

    /** setup push notification list. */
    private fun setupPushList(data: Array<NotificationGroupModel>, productModel: String) {
        // A new adapter replaces any previous one, so the list always shows the latest model
        // state.
        val adapter = NotificationGroupAdapter(this)
        ui.pushNotificationList.setHasFixedSize(true)
        ui.pushNotificationList.adapter = adapter
        adapter.setData(data, "push", productModel, true,  modelNumber)
        adapter.setListener(this)
    }

    /** setup ivr notification list. */
    private fun setupIvrList(data: Array<NotificationGroupModel>, showUpgrade: Boolean) {
        // Also used twice in a row by applyEntitlements when showUpgrade is false; the second
        // adapter is the one that stays.
        val adapter = NotificationGroupAdapter(this)
        ui.ivrNotificationList.setHasFixedSize(true)
        ui.ivrNotificationList.adapter = adapter
        adapter.setData(data, "ivr", "", showUpgrade,modelNumber)
        adapter.setListener(this)
    }

    /** load entitlements details. */
    private fun loadUserNotificationData() {
        // Offline, no entitlements are fetched, so the adapters are never built and the loading
        // dialog never opens.
        if (AppUtils.isNetworkAvailable(true)) {
            showLoadingDialog(false)
            // With no stored user, the safe call yields null and toString sends the text "null" as
            // the user id.
            viewModel.fetchEntitlements(AppPreferences.getUser()?.uuid.toString(), this.deviceUuid)
        }
    }

    /** get notification config. */
    private fun loadDeviceDetails(deviceUuid: String) {
        if (AppUtils.isNetworkAvailable(true)) {
            // Its response drives the config observer, which rebuilds all three channels.
            viewModel.fetchNotificationConfig(deviceUuid)
        }
    }

    /** submit push notification config. */
    private fun submitPushPreferences(){
        // Builds a full snapshot of all three channels from configNotification. Each assignment
        // sits inside its loop, so a channel with no prefs leaves configRequest holding that
        // channel's previous value.
        val pushPrefs = java.util.ArrayList<PrefsRequest>()
        val ivrPrefs = java.util.ArrayList<PrefsRequest>()
        val smsPrefs = java.util.ArrayList<PrefsRequest>()
        for (i in configNotification.pushPrefs.indices) {
            pushPrefs.add(
                PrefsRequest(
                    configNotification.pushPrefs[i].type,
                    configNotification.pushPrefs[i].enabled
                )
            )
            configRequest?.pushPrefs = pushPrefs
        }
        for (i in configNotification.ivrPrefs.indices) {
            ivrPrefs.add(
                PrefsRequest(
                    configNotification.ivrPrefs[i].type,
                    configNotification.ivrPrefs[i].enabled
                )
            )
            configRequest?.ivrPrefs = ivrPrefs
        }
        for (i in configNotification.smsPrefs.indices) {
            smsPrefs.add(
                PrefsRequest(
                    configNotification.smsPrefs[i].type,
                    configNotification.smsPrefs[i].enabled
                )
            )
            configRequest?.smsPrefs = smsPrefs
        }
        // The master switch and sosCall are copied unchanged; toggles here never change them.
        configRequest?.enabled = configNotification.enabled
        configRequest?.sosCall = configNotification.sosCall
        // The assertion holds because configRequest starts non-null and nothing in this class sets
        // it to null.
        saveNotificationConfig(deviceUuid,configRequest!!)
    }

    /** submit ivr notification config. */
    private fun submitIvrPreferences(){
        // Same snapshot as submitPushPreferences: the full config is sent whichever channel
        // changed.
        val pushPrefs = java.util.ArrayList<PrefsRequest>()
        val ivrPrefs = java.util.ArrayList<PrefsRequest>()
        val smsPrefs = java.util.ArrayList<PrefsRequest>()
        for (i in configNotification.pushPrefs.indices) {
            pushPrefs.add(
                PrefsRequest(
                    configNotification.pushPrefs[i].type,
                    configNotification.pushPrefs[i].enabled
                )
            )
            configRequest?.pushPrefs = pushPrefs
        }
        for (i in configNotification.ivrPrefs.indices) {
            ivrPrefs.add(
                PrefsRequest(
                    configNotification.ivrPrefs[i].type,
                    configNotification.ivrPrefs[i].enabled
                )
            )
            configRequest?.ivrPrefs = ivrPrefs
        }
        for (i in configNotification.smsPrefs.indices) {
            smsPrefs.add(
                PrefsRequest(
                    configNotification.smsPrefs[i].type,
                    configNotification.smsPrefs[i].enabled
                )
            )
            configRequest?.smsPrefs = smsPrefs

        }
        configRequest?.enabled = configNotification.enabled
        configRequest?.sosCall = configNotification.sosCall
        saveNotificationConfig(deviceUuid,configRequest!!)
    }

}
