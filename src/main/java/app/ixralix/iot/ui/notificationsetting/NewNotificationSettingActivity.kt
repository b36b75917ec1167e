/*
 * Shows and edits a device's notification settings for the push, IVR call and SMS channels, plus
 * the IVR contact number. On each resume it reads the device from the Intent extras and requests
 * three things: the supported notification list, the group captions and the device's current
 * config. Each config response clears the per-group lists and rebuilds them. It keeps only
 * settable entries, derives each group's on/off flag from the stored prefs, and then requests
 * entitlements, whose response installs the two RecyclerView adapters. Toggles from the adapters
 * write a group's flag back into configNotification and send the whole config. Contact picking
 * goes through the system picker, an optional ContactPickerSheet and a server update of IVR
 * contacts.
 */
package app.ixralix.iot.ui.notificationsetting

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.provider.ContactsContract
import android.view.View
import androidx.activity.result.ActivityResult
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
import app.util.hide
import app.util.show
import listener.ItemAction
import listener.ItemActionListener
import prefs.AppPreferences
import app.res.StringRes
import app.util.AppLogger
import app.util.AppUtils
import app.util.PermissionHelper
import app.account.viewmodel.IotViewModel

/**
 * Both notification adapters and the contact sheet report back through onItemSelectedForAction.
 * Every view-model result arrives through LiveData observers registered once in onCreate.
 */
class NewNotificationSettingActivity : BaseActivity(), ItemActionListener {

    /**
     * Assigned in onCreate from the base class binding; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var ui: ActivityNewNotificationSettingBinding
    /**
     * Activity-scoped view model; every network request and every observed result in this class
     * goes through it.
     */
    private val viewModel: IotViewModel by viewModels()
    /**
     * Carries ConfirmationDialog results; only the entitlement_limit_reached request type is acted
     * on.
     */
    private lateinit var dialogVM: DialogViewModel
    /**
     * Recreated each time a picked contact yields more than one entry; its choice comes back as
     * ItemAction.CONTACT_CATEGORY.
     */
    private lateinit var selectContactDialog: ContactPickerSheet

    /**
     * Refilled from the Intent extras on every resume and used as the target of every fetch and
     * save; stays empty when the extra is missing.
     */
    var deviceUuid = ""
        private set
    /**
     * modelNumber is handed to both adapters, while category goes only to the push adapter as its
     * device type.
     */
    private var modelNumber = ""
    private var category = ""
    /**
     * Starts from the showUpgrade extra and is overwritten by applyEntitlements when an
     * armModeCall entitlement is present; it decides whether the upgrade card is shown.
     */
    private var showUpgrade = false
    private var armModeCallEnabled = false

    /**
     * Created once and reused across saves; each save overwrites its prefs lists, enabled and
     * sosCall from configNotification before sending.
     */
    private var configRequest: ConfigNotificationRequest? = ConfigNotificationRequest()
    /**
     * Contacts read from the last picker result; more than one opens the choice sheet.
     */
    private var selectedContacts = ArrayList<ContactInfo>()
    private var selectedContact = ContactInfo()
    /**
     * Contacts sent as the device's IVR contacts. The ivrContacts observer replaces it with the
     * server list, and a pick replaces it with one contact before updateContacts; its first
     * entry's phone is what tvContactNumber shows.
     */
    var contactList = ArrayList<ContactInfo>()

    /**
     * Registered as a property initializer because the Activity Result API needs registration
     * before the activity starts. A result other than RESULT_OK leaves both contact lists as they
     * were.
     */
    private val contactPickerLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->
        if (result.resultCode == Activity.RESULT_OK) {
            // Both lists are cleared first so a new pick replaces the previous contact instead of
            // adding to it.
            selectedContacts.clear()
            contactList.clear()
            val contactData = result.data?.data
            // Reads every contact entry behind the returned URI.
            selectedContacts = AppUtils.getSelectedContacts(this, contactData!!)
            // Example: a URI giving two entries opens the sheet and nothing is sent yet; one entry
            // is sent at once; zero shows the contactNotFound toast.
            if (selectedContacts.size > 1) {
                showContactDialog(selectedContacts)
            } else {
                // The URI is read again here instead of reusing selectedContacts; a size of 0
                // takes the toast branch.
                if (AppUtils.getSelectedContacts(this, contactData).size != 0) {
                    selectedContact = AppUtils.getSelectedContacts(this, contactData)[0]
                    contactList.add(selectedContact)
                    updateContacts()
                } else {
                    AppUtils.showToast(getString(StringRes.contactNotFound))
                }
            }
        }
    }

    /**
     * Union of the gt08 and lg300 entries from every supported-notifications response, without
     * entries equal to ones already held; every per-group list is filled from it.
     */
    val allNotifications = mutableListOf<SupportedNotificationV2>()
    var supportedResponse = SupportedNotificationV2Response()
    /**
     * Current device config. Its pushPrefs, ivrPrefs and smsPrefs set the group flags, and toggles
     * mutate them in place before each save.
     */
    var configNotification = ConfigNotification()
    /**
     * Caption source; only its gt08 entry is read, so captions come from there whatever the model
     * number.
     */
    var supportedGroups = SupportedNotificationGroupsV2()

    // Notification Groupings
    private val ignitionIvr = ArrayList<SupportedNotificationV2>()
    private val towingIvr = ArrayList<SupportedNotificationV2>()
    private val tamperIvr = ArrayList<SupportedNotificationV2>()

    /**
     * Raw per-channel lists are filled from allNotifications by group name; IVR and SMS only have
     * the ignition, Towing and tamper groups.
     */
    private val ignitionSms = ArrayList<SupportedNotificationV2>()
    private val towingSms = ArrayList<SupportedNotificationV2>()
    private val tamperSms = ArrayList<SupportedNotificationV2>()

    /**
     * Nine push lists, each matched to one group name in groupPushNotifications and paired with a
     * settable list below.
     */
    private val ignitionPush = ArrayList<SupportedNotificationV2>()
    private val towingPush = ArrayList<SupportedNotificationV2>()
    private val tamperPush = ArrayList<SupportedNotificationV2>()
    private val vibrationPush = ArrayList<SupportedNotificationV2>()
    private val fallPush = ArrayList<SupportedNotificationV2>()
    private val geoFencePush = ArrayList<SupportedNotificationV2>()
    private val sosPush = ArrayList<SupportedNotificationV2>()
    private val accidentPush = ArrayList<SupportedNotificationV2>()
    private val powerPush = ArrayList<SupportedNotificationV2>()

    // Settable groupings
    private val ignitionPushSettable = ArrayList<SupportedNotificationV2>()
    /**
     * Settable lists keep only entries whose channel block is present with settable true. They
     * become the data of the group models, so a group with no settable entry has empty data.
     */
    private val towingPushSettable = ArrayList<SupportedNotificationV2>()
    private val geoFencePushSettable = ArrayList<SupportedNotificationV2>()
    private val sosPushSettable = ArrayList<SupportedNotificationV2>()
    private val accidentPushSettable = ArrayList<SupportedNotificationV2>()
    private val fallPushSettable = ArrayList<SupportedNotificationV2>()
    private val tamperPushSettable = ArrayList<SupportedNotificationV2>()
    private val vibrationPushSettable = ArrayList<SupportedNotificationV2>()
    private val powerPushSettable = ArrayList<SupportedNotificationV2>()

    private val ignitionIvrSettable = ArrayList<SupportedNotificationV2>()
    private val towingIvrSettable = ArrayList<SupportedNotificationV2>()
    private val tamperIvrSettable = ArrayList<SupportedNotificationV2>()

    private val ignitionSmsSettable = ArrayList<SupportedNotificationV2>()
    private val towingSmsSettable = ArrayList<SupportedNotificationV2>()
    private val tamperSmsSettable = ArrayList<SupportedNotificationV2>()

    /**
     * Nine models in fixed positions: 0 ignition, 1 towing, 2 geoFence, 3 sos, 4 accident, 5 fall,
     * 6 tamper, 7 vibration, 8 power. buildPushGroups, applyGroupCaptions and the push toggle
     * branches all rely on these positions.
     */
    private var pushGroups = arrayOf(
        NotificationGroupModel(),
        NotificationGroupModel(),
        NotificationGroupModel(),
        NotificationGroupModel(),
        NotificationGroupModel(),
        NotificationGroupModel(),
        NotificationGroupModel(),
        NotificationGroupModel(),
        NotificationGroupModel()
    )

    /**
     * Positions 0 ignition, 1 towing, 2 tamper; smsGroups uses the same positions, which lets an
     * IVR toggle at index i also update smsGroups[i].
     */
    private var ivrGroups = arrayOf(
        NotificationGroupModel(),
        NotificationGroupModel(),
        NotificationGroupModel()
    )

    private var smsGroups = arrayOf(
        NotificationGroupModel(),
        NotificationGroupModel(),
        NotificationGroupModel()
    )

    /**
     * Holds only entitlements whose state is true; applyEntitlements scans it for armModeCall.
     */
    private val entitlementList = ArrayList<GetEntitlement>()

    /**
     * onCreate reads this binding back from viewBinding after super.onCreate and casts it to the
     * concrete type.
     */
    override fun createBinding(): ViewBinding {
        return ActivityNewNotificationSettingBinding.inflate(layoutInflater)
    }

    /**
     * Observers are registered here while requests start in onResume, so every LiveData result has
     * a listener before the first request goes out.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ui = viewBinding as ActivityNewNotificationSettingBinding
        dialogVM = ViewModelProvider(this)[DialogViewModel::class.java]
        bindClickListeners()
        observeViewModel()
    }

    /**
     * Each return to the screen reloads all data; the config observer clears its lists first, so
     * repeated loads don't duplicate entries.
     */
    override fun onResume() {
        super.onResume()
        refreshFromIntent()
    }

    /**
     * Copies from each raw push list the entries whose push block is non-null and settable, then
     * builds the push group models. Example: ignitionPush holding one entry with push.settable
     * true and one with push null leaves one entry in ignitionPushSettable.
     */
    private fun filterPushSettable() {
        for (k in ignitionPush.indices) {
            if (ignitionPush[k].push != null && ignitionPush[k].push!!.settable) {
                ignitionPushSettable.add(ignitionPush[k])
            }
        }

        for (k in towingPush.indices) {
            if (towingPush[k].push != null && towingPush[k].push!!.settable) {
                towingPushSettable.add(towingPush[k])
            }
        }

        for (k in geoFencePush.indices) {
            if (geoFencePush[k].push != null && geoFencePush[k].push!!.settable) {
                geoFencePushSettable.add(geoFencePush[k])
            }
        }

        for (k in sosPush.indices) {
            if (sosPush[k].push != null && sosPush[k].push!!.settable) {
                sosPushSettable.add(sosPush[k])
            }
        }

        for (k in accidentPush.indices) {
            if (accidentPush[k].push != null && accidentPush[k].push!!.settable) {
                accidentPushSettable.add(accidentPush[k])
            }
        }

        for (k in fallPush.indices) {
            if (fallPush[k].push != null && fallPush[k].push!!.settable) {
                fallPushSettable.add(fallPush[k])
            }
        }

        for (k in tamperPush.indices) {
            if (tamperPush[k].push != null && tamperPush[k].push!!.settable) {
                tamperPushSettable.add(tamperPush[k])
            }
        }

        for (k in vibrationPush.indices) {
            if (vibrationPush[k].push != null && vibrationPush[k].push!!.settable) {
                vibrationPushSettable.add(vibrationPush[k])
            }
        }

        for (k in powerPush.indices) {
            if (powerPush[k].push != null && powerPush[k].push!!.settable) {
                powerPushSettable.add(powerPush[k])
            }
        }

        // Group models are built only after all nine settable lists are filled.
        buildPushGroups()
    }

    /**
     * Same filter as the push one, keyed on the sms block of each entry.
     */
    private fun filterSmsSettable() {
        for (k in ignitionSms.indices) {
            if (ignitionSms[k].sms != null && ignitionSms[k].sms!!.settable) {
                ignitionSmsSettable.add(ignitionSms[k])
            }
        }

        for (k in towingSms.indices) {
            if (towingSms[k].sms != null && towingSms[k].sms!!.settable) {
                towingSmsSettable.add(towingSms[k])
            }
        }

        for (k in tamperSms.indices) {
            if (tamperSms[k].sms != null && tamperSms[k].sms!!.settable) {
                tamperSmsSettable.add(tamperSms[k])
            }
        }

        // buildSmsGroups ends by requesting entitlements, so this SMS path is what leads to the
        // adapters being attached.
        buildSmsGroups()
    }

    /**
     * Sends the same request as loadNotificationConfig; it runs after the supported list arrives
     * so the config is processed again with allNotifications filled.
     */
    private fun fetchNotifications(deviceUuid: String) {
        if (AppUtils.isNetworkAvailable(true)) {
            viewModel.fetchNotificationConfig(deviceUuid)
        }
    }

    /**
     * Sends contactList as the device's IVR contacts; the reply reaches the ivrContactConfig
     * observer, which shows the first number.
     */
    private fun updateContacts() {
        if (AppUtils.isNetworkAvailable(true)) {
            viewModel.configIvrContacts(deviceUuid, contactList)
        }
    }

    /**
     * Shows the loading dialog and requests entitlements for the stored user and this device;
     * applyEntitlements or the errors observer dismisses the dialog. With no stored user,
     * user?.uuid.toString() yields the text null.
     */
    private fun fetchContacts() {
        if (AppUtils.isNetworkAvailable(true)) {
            showLoadingDialog(false)
            val user = AppPreferences.getUser()
            viewModel.fetchEntitlements(user?.uuid.toString(), deviceUuid)
        }
    }

    /**
     * Without extras nothing is requested and the fields keep their earlier values. The three
     * requests go out in this order, but their results can arrive in any order, so captions are
     * set both while groups are built and when the groups response lands.
     */
    private fun readIntentExtras() {
        val bundle = intent.extras
        if (bundle != null) {
            modelNumber = bundle.getString("modelnumber", "")
            deviceUuid = bundle.getString(AppConstants.DEVICE_UUID, "")
            category = bundle.getString("category", "")
            // Read from the Intent directly instead of the bundle; it is reset on every resume
            // before entitlements can change it again.
            showUpgrade = intent.getBooleanExtra("showUpgrade", false)
            loadSupportedNotifications()
            loadSupportedGroups()
            loadNotificationConfig()
        }
    }

    private fun loadNotificationConfig() {
        if (AppUtils.isNetworkAvailable(true)) {
            viewModel.fetchNotificationConfig(deviceUuid)
        }
    }

    private fun loadSupportedGroups() {
        if (AppUtils.isNetworkAvailable(true)) {
            viewModel.fetchNotificationGroupsV2()
        }
    }

    private fun loadSupportedNotifications() {
        if (AppUtils.isNetworkAvailable(true)) {
            viewModel.fetchSupportedNotificationsV2()
        }
    }

    private fun refreshFromIntent() {
        readIntentExtras()
    }

    /**
     * Opens the system contact picker over ContactsContract.Contacts; the result comes back in
     * contactPickerLauncher.
     */
    private fun pickContact() {
        val contactPickerIntent = Intent(
            Intent.ACTION_PICK,
            ContactsContract.Contacts.CONTENT_URI
        )
        contactPickerLauncher.launch(contactPickerIntent)
    }

    /**
     * Sends the full request for the device; the update result is observed but not acted on.
     */
    private fun saveNotificationConfig(deviceUuid: String, request: ConfigNotificationRequest) {
        if (AppUtils.isNetworkAvailable(true)) {
            viewModel.updateNotificationConfig(deviceUuid, request)
        }
    }

    /**
     * "Ignition On" is a literal here, while the other captions come from supportedGroups.
     * Captions are read when the groups are built and set again when groups data arrives.
     */
    private fun buildIvrGroups() {
        // Position 0 takes the ignition IVR list; these positions must match the index used by the
        // IVR toggle branches.
        ivrGroups[0].data = ignitionIvrSettable
        ivrGroups[0].caption = "Ignition On"
        ivrGroups[0].enable = true
        ivrGroups[1].data = towingIvrSettable
        ivrGroups[1].caption = supportedGroups.gt08?.towing?.caption
        ivrGroups[1].enable = true
        ivrGroups[2].data = tamperIvrSettable
        ivrGroups[2].caption = supportedGroups.gt08?.tamper?.caption
        ivrGroups[2].enable = true

        // Each group starts enabled and then takes its flag from the stored ivrPrefs. For each
        // data entry, a matching enabled pref sets true and ends the prefs scan, and a matching
        // disabled pref sets false; the last data entry with any matching pref decides. Example:
        // data types [A, B] with A enabled and B disabled ends false; a group with no matching
        // pref stays true.
        for (i in ivrGroups.indices) {
            for (j in ivrGroups[i].data.indices) {
                for (k in configNotification.ivrPrefs.indices) {
                    if (ivrGroups[i].data[j].type == configNotification.ivrPrefs[k].type) {
                        if (configNotification.ivrPrefs[k].enabled == true) {
                            ivrGroups[i].enable = true
                            break
                        } else {
                            ivrGroups[i].enable = false
                        }
                    }
                }
            }
        }
    }

    /**
     * Assigns each settable push list and its gt08 caption to its fixed position and resets enable
     * to true before the prefs decide it.
     */
    private fun buildPushGroups() {
        pushGroups[0].data = ignitionPushSettable
        pushGroups[0].caption = supportedGroups.gt08?.ignition?.caption
        pushGroups[0].enable = true
        pushGroups[1].data = towingPushSettable
        pushGroups[1].caption = supportedGroups.gt08?.towing?.caption
        pushGroups[1].enable = true
        pushGroups[2].data = geoFencePushSettable
        pushGroups[2].caption = supportedGroups.gt08?.geoFence?.caption
        pushGroups[2].enable = true
        pushGroups[3].data = sosPushSettable
        pushGroups[3].caption = supportedGroups.gt08?.sos?.caption
        pushGroups[3].enable = true
        pushGroups[4].data = accidentPushSettable
        pushGroups[4].caption = supportedGroups.gt08?.accident?.caption
        pushGroups[4].enable = true
        pushGroups[5].data = fallPushSettable
        pushGroups[5].caption = supportedGroups.gt08?.fall?.caption
        pushGroups[5].enable = true
        pushGroups[6].data = tamperPushSettable
        pushGroups[6].caption = supportedGroups.gt08?.tamper?.caption
        pushGroups[6].enable = true
        pushGroups[7].data = vibrationPushSettable
        pushGroups[7].caption = supportedGroups.gt08?.vibration?.caption
        pushGroups[7].enable = true
        pushGroups[8].data = powerPushSettable
        pushGroups[8].caption = supportedGroups.gt08?.power?.caption
        pushGroups[8].enable = true

        // Same flag rule as the IVR groups, applied against pushPrefs.
        for (i in pushGroups.indices) {
            for (j in pushGroups[i].data.indices) {
                for (k in configNotification.pushPrefs.indices) {
                    if (pushGroups[i].data[j].type == configNotification.pushPrefs[k].type) {
                        if (configNotification.pushPrefs[k].enabled == true) {
                            pushGroups[i].enable = true
                            break
                        } else {
                            pushGroups[i].enable = false
                        }
                    }
                }
            }
        }
    }

    /**
     * Position 0 gets a literal caption like the IVR groups; positions 1 and 2 read gt08 captions.
     */
    private fun buildSmsGroups() {
        smsGroups[0].data = ignitionSmsSettable
        smsGroups[0].caption = "Ignition On"
        smsGroups[0].enable = true
        smsGroups[1].data = towingSmsSettable
        smsGroups[1].caption = supportedGroups.gt08?.towing?.caption
        smsGroups[1].enable = true
        smsGroups[2].data = tamperSmsSettable
        smsGroups[2].caption = supportedGroups.gt08?.tamper?.caption
        smsGroups[2].enable = true

        // Same flag rule as the IVR groups, applied against smsPrefs.
        for (i in smsGroups.indices) {
            for (j in smsGroups[i].data.indices) {
                for (k in configNotification.smsPrefs.indices) {
                    if (smsGroups[i].data[j].type == configNotification.smsPrefs[k].type) {
                        if (configNotification.smsPrefs[k].enabled == true) {
                            smsGroups[i].enable = true
                            break
                        } else {
                            smsGroups[i].enable = false
                        }
                    }
                }
            }
        }

        // The entitlements request is reached only through this path, once per config response.
        fetchContacts()
    }

    /**
     * Handles captions that arrive after the groups were built with null captions. Adapters are
     * refreshed only if already attached, which happens in applyEntitlements; the SMS groups have
     * no adapter of their own here.
     */
    private fun applyGroupCaptions() {
        val gt08 = supportedGroups.gt08
        ivrGroups[1].caption = gt08?.towing?.caption
        ivrGroups[2].caption = gt08?.tamper?.caption
        smsGroups[1].caption = gt08?.towing?.caption
        smsGroups[2].caption = gt08?.tamper?.caption
        pushGroups[0].caption = gt08?.ignition?.caption
        pushGroups[1].caption = gt08?.towing?.caption
        pushGroups[2].caption = gt08?.geoFence?.caption
        pushGroups[3].caption = gt08?.sos?.caption
        pushGroups[4].caption = gt08?.accident?.caption
        pushGroups[5].caption = gt08?.fall?.caption
        pushGroups[6].caption = gt08?.tamper?.caption
        pushGroups[7].caption = gt08?.vibration?.caption
        pushGroups[8].caption = gt08?.power?.caption
        ui.rvPushNotifications.adapter?.notifyDataSetChanged()
        ui.rvIvrNotifications.adapter?.notifyDataSetChanged()
    }

    /**
     * Wires the back arrow, the contact number and the upgrade button.
     */
    private fun bindClickListeners() {
        ui.ivBack.setOnClickListener { v ->
            onBackClicked(v)
        }
        ui.tvContactNumber.setOnClickListener { v ->
            onContactClicked(v)
        }
        ui.btnUpgrade.setOnClickListener { v ->
            onUpgradeClicked(v)
        }
    }

    private fun onBackClicked(view: View) {
        finish()
    }

    /**
     * Without the contacts permission this only requests it; onGranted is empty, so the picker
     * opens only on a later tap.
     */
    private fun onContactClicked(view: View) {
        if (checkPermissionsGranted()) {
            pickContact()
        }
    }

    /**
     * Opens the subscription screen through the base class navigation helper.
     */
    private fun onUpgradeClicked(view: View) {
        navigateTo(SubscriptionActivity::class.java)
    }

    private fun observeViewModel() {
        viewModel.supportedNotificationsV2.observe(this) { response ->
            supportedResponse = response
            // Merging uses contains, so an entry equal to one already held is skipped; the list is
            // not cleared here, so entries from earlier responses stay.
            for (i in supportedResponse.gt08.indices) {
                if (!allNotifications.contains(supportedResponse.gt08[i]))
                    allNotifications.add(supportedResponse.gt08[i])
            }

            for (i in supportedResponse.lg300.indices) {
                if (!allNotifications.contains(supportedResponse.lg300[i]))
                    allNotifications.add(supportedResponse.lg300[i])
            }
            // Requests the config again so the groups are rebuilt now that allNotifications is
            // filled; a config that arrived earlier found it empty.
            fetchNotifications(deviceUuid)
        }

        viewModel.notificationConfig.observe(this) { notification ->
            configNotification = notification
            // All fifteen raw and fifteen settable lists are cleared before regrouping, since the
            // grouping and filter steps only append.
            listOf(
                ignitionIvr, towingIvr, tamperIvr, ignitionSms, towingSms, tamperSms,
                ignitionPush, towingPush, tamperPush, vibrationPush, fallPush, geoFencePush,
                sosPush, accidentPush, powerPush, ignitionPushSettable, towingPushSettable,
                geoFencePushSettable, sosPushSettable, accidentPushSettable, fallPushSettable,
                tamperPushSettable, vibrationPushSettable, powerPushSettable, ignitionIvrSettable,
                towingIvrSettable, tamperIvrSettable, ignitionSmsSettable, towingSmsSettable,
                tamperSmsSettable
            ).forEach { it.clear() }
            // Runs push, then IVR, then SMS; each chain builds its groups, and the SMS chain ends
            // with the entitlements request, so all three group arrays are built before the
            // adapters are attached.
            groupPushNotifications()
            groupIvrNotifications()
            groupSmsNotifications()
        }

        viewModel.notificationGroupsV2.observe(this) { v ->
            supportedGroups = v
            // Logs the received groups at error level under a fixed tag.
            AppLogger.errorTagged("supportedNotificationGroupList", supportedGroups.toString())
            applyGroupCaptions()
        }

        // Adds every entitlement whose state is exactly true, then applies them.
        viewModel.entitlements.observe(this) { entitlements ->
            for (k in entitlements.indices) {
                if (entitlements[k].state == true) {
                    entitlementList.add(entitlements[k])
                }
            }
            applyEntitlements(entitlementList)
        }

        viewModel.notificationConfigUpdate.observe(this) { _ -> }
        // After a contact update, shows the first contact's phone, or the stored user's phone when
        // contactList is empty.
        viewModel.ivrContactConfig.observe(this) { _ ->
            if (contactList.size == 0) {
                ui.tvContactNumber.setText(AppPreferences.getUser()?.phone)
            } else {
                ui.tvContactNumber.setText(contactList[0].phone)
            }
        }

        // Replaces contactList with the server's list; the cast requires that list to be an
        // ArrayList at runtime.
        viewModel.ivrContacts.observe(this) { ivrContact ->
            contactList = ivrContact as ArrayList<ContactInfo>
            if (contactList.size == 0) {
                ui.tvContactNumber.setText(AppPreferences.getUser()?.phone)
            } else {
                ui.tvContactNumber.setText(contactList[0].phone)
            }
        }

        // Only the entitlement dialog is handled; action 0 opens SubscriptionActivity, and any
        // other action does nothing.
        dialogVM.dialogResult.observe(this) { result ->
            if (result.requestType.contains("entitlement_limit_reached")) {
                if (result.action as Int == 0) {
                    navigateTo(SubscriptionActivity::class.java)
                }
            }
        }

        // Closes any loading dialog and toasts the first error message.
        viewModel.errors.observe(this) { errors ->
            dismissLoadingDialog()
            AppUtils.showToast(errors.message?.get(0))
        }
    }

    /**
     * A new sheet each time, with this activity as listener, so the chosen contact returns as
     * ItemAction.CONTACT_CATEGORY.
     */
    private fun showContactDialog(contactsList: ArrayList<ContactInfo>) {
        selectContactDialog = ContactPickerSheet()
        selectContactDialog.setListener(this)
        selectContactDialog.setData(contactsList)
        selectContactDialog.show(supportFragmentManager, selectContactDialog.tag)
    }

    /**
     * Each call creates a fresh adapter over the pushGroups models, passing the device category as
     * type and true as the fourth argument.
     */
    private fun setupPushList(pushGroups: Array<NotificationGroupModel>, deviceType: String) {
        val adapter = NotificationGroupAdapter(this)
        ui.rvPushNotifications.setHasFixedSize(true)
        ui.rvPushNotifications.adapter = adapter
        adapter.setData(pushGroups, "push", deviceType, true, modelNumber)
        adapter.setListener(this)
    }

    /**
     * The IVR adapter gets an empty type and the current showUpgrade flag; applyEntitlements may
     * call this twice in a row.
     */
    private fun setupIvrList(ivrGroups: Array<NotificationGroupModel>, showUpgrade: Boolean) {
        val adapter = NotificationGroupAdapter(this)
        ui.rvIvrNotifications.setHasFixedSize(true)
        ui.rvIvrNotifications.adapter = adapter
        adapter.setData(ivrGroups, "ivr", "", showUpgrade, modelNumber)
        adapter.setListener(this)
    }

    /**
     * Copies every type and enabled pair from configNotification into fresh request lists, then
     * sends configRequest. The field assignment sits inside each loop, so an empty prefs list
     * leaves that field holding its value from the last save or from construction. Example: two
     * pushPrefs and no smsPrefs replace pushPrefs with two entries and keep the previous smsPrefs.
     */
    private fun savePrefsForDevice() {
        val pushPrefs = ArrayList<PrefsRequest>()
        val ivrprefs = ArrayList<PrefsRequest>()
        val smsprefs = ArrayList<PrefsRequest>()

        for (i in configNotification.pushPrefs.indices) {
            pushPrefs.add(PrefsRequest(configNotification.pushPrefs[i].type, configNotification.pushPrefs[i].enabled))
            if (configRequest != null) {
                configRequest!!.pushPrefs = pushPrefs
            }
        }

        for (j in configNotification.ivrPrefs.indices) {
            ivrprefs.add(PrefsRequest(configNotification.ivrPrefs[j].type, configNotification.ivrPrefs[j].enabled))
            if (configRequest != null) {
                configRequest!!.ivrPrefs = ivrprefs
            }
        }

        for (k in configNotification.smsPrefs.indices) {
            smsprefs.add(PrefsRequest(configNotification.smsPrefs[k].type, configNotification.smsPrefs[k].enabled))
            if (configRequest != null) {
                configRequest!!.smsPrefs = smsprefs
            }
        }

        if (configRequest != null) {
            configRequest!!.enabled = configNotification.enabled
        }

        if (configRequest != null) {
            configRequest!!.sosCall = configNotification.sosCall
        }

        // configRequest is created non-null at its declaration and not reassigned anywhere in this
        // class.
        saveNotificationConfig(deviceUuid, configRequest!!)
    }

    /**
     * Builds and sends the same request as savePrefsForDevice; the IVR toggle branches call this
     * one.
     */
    private fun savePrefsRequest() {
        val pushPrefs = ArrayList<PrefsRequest>()
        val ivrprefs = ArrayList<PrefsRequest>()
        val smsprefs = ArrayList<PrefsRequest>()

        for (i in configNotification.pushPrefs.indices) {
            pushPrefs.add(PrefsRequest(configNotification.pushPrefs[i].type, configNotification.pushPrefs[i].enabled))
            if (configRequest != null) {
                configRequest!!.pushPrefs = pushPrefs
            }
        }

        for (j in configNotification.ivrPrefs.indices) {
            ivrprefs.add(PrefsRequest(configNotification.ivrPrefs[j].type, configNotification.ivrPrefs[j].enabled))
            if (configRequest != null) {
                configRequest!!.ivrPrefs = ivrprefs
            }
        }

        for (k in configNotification.smsPrefs.indices) {
            smsprefs.add(PrefsRequest(configNotification.smsPrefs[k].type, configNotification.smsPrefs[k].enabled))
            if (configRequest != null) {
                configRequest!!.smsPrefs = smsprefs
            }
        }

        if (configRequest != null) {
            configRequest!!.enabled = configNotification.enabled
        }

        if (configRequest != null) {
            configRequest!!.sosCall = configNotification.sosCall
        }

        saveNotificationConfig(deviceUuid, configRequest!!)
    }

    /**
     * Returns true only when contacts permission is already held; otherwise it starts the request
     * and returns false.
     */
    private fun checkPermissionsGranted(): Boolean {
        if (!PermissionHelper.hasContactsPermission()) {
            PermissionHelper.requestContactsPermission(this, object : PermissionHelper.GrantListener {
                override fun onGranted() { }
            })
            return false
        }
        return true
    }

    /**
     * Sorts allNotifications into the nine push lists by exact, case-sensitive group name; the
     * towing group matches only as Towing, and any other name is dropped. The settable filter runs
     * next.
     */
    private fun groupPushNotifications() {
        for (i in allNotifications.indices) {
            when (allNotifications[i].group) {
                "ignition" -> {
                    ignitionPush.add(allNotifications[i])
                }
                "Towing" -> {
                    towingPush.add(allNotifications[i])
                }
                "geoFence" -> {
                    geoFencePush.add(allNotifications[i])
                }
                "sos" -> {
                    sosPush.add(allNotifications[i])
                }
                "accident" -> {
                    accidentPush.add(allNotifications[i])
                }
                "fall" -> {
                    fallPush.add(allNotifications[i])
                }
                "tamper" -> {
                    tamperPush.add(allNotifications[i])
                }
                "vibration" -> {
                    vibrationPush.add(allNotifications[i])
                }
                "power" -> {
                    powerPush.add(allNotifications[i])
                }
            }
        }
        filterPushSettable()
    }

    /**
     * Only the ignition, Towing and tamper groups get IVR lists; the next step filters on each
     * entry's ivr block.
     */
    private fun groupIvrNotifications() {
        for (i in allNotifications.indices) {
            when (allNotifications[i].group) {
                "ignition" -> {
                    ignitionIvr.add(allNotifications[i])
                }
                "Towing" -> {
                    towingIvr.add(allNotifications[i])
                }
                "tamper" -> {
                    tamperIvr.add(allNotifications[i])
                }
            }
        }
        groupIvrSettable()
    }

    /**
     * Same three groups as IVR, followed by the sms-block filter and the SMS group build.
     */
    private fun groupSmsNotifications() {
        for (i in allNotifications.indices) {
            when (allNotifications[i].group) {
                "ignition" -> {
                    ignitionSms.add(allNotifications[i])
                }
                "Towing" -> {
                    towingSms.add(allNotifications[i])
                }
                "tamper" -> {
                    tamperSms.add(allNotifications[i])
                }
            }
        }
        filterSmsSettable()
    }

    /**
     * Keeps entries with a non-null, settable ivr block, then builds the IVR group models.
     */
    private fun groupIvrSettable() {
        for (k in ignitionIvr.indices) {
            if (ignitionIvr[k].ivr != null && ignitionIvr[k].ivr!!.settable) {
                ignitionIvrSettable.add(ignitionIvr[k])
            }
        }

        for (k in towingIvr.indices) {
            if (towingIvr[k].ivr != null && towingIvr[k].ivr!!.settable) {
                towingIvrSettable.add(towingIvr[k])
            }
        }

        for (k in tamperIvr.indices) {
            if (tamperIvr[k].ivr != null && tamperIvr[k].ivr!!.settable) {
                tamperIvrSettable.add(tamperIvr[k])
            }
        }

        buildIvrGroups()
    }

    /**
     * For push toggles, index picks the pushGroups position. Each branch copies that group's
     * current enable flag onto every pushPref whose type matches one of the group's data entries,
     * then saves. Example: index 1 with towing data types [T1, T2] sets the T1 and T2 prefs to
     * pushGroups[1].enable and leaves other prefs untouched. An index outside 0 to 8 saves
     * nothing.
     */
    override fun onItemSelectedForAction(index: Int, item: Any?, type: ItemAction, view: View) {
        when (type) {
            ItemAction.NOTIFICATION_TOGGLE_CLICK_PUSH -> {
                when (index) {
                    0 -> {
                        for (k in configNotification.pushPrefs.indices) {
                            for (l in pushGroups[0].data.indices) {
                                if (configNotification.pushPrefs[k].type == pushGroups[0].data[l].type) {
                                    configNotification.pushPrefs[k].enabled = pushGroups[index].enable
                                }
                            }
                        }
                        savePrefsForDevice()
                    }
                    1 -> {
                        for (k in configNotification.pushPrefs.indices) {
                            for (l in pushGroups[1].data.indices) {
                                if (configNotification.pushPrefs[k].type == pushGroups[1].data[l].type) {
                                    configNotification.pushPrefs[k].enabled = pushGroups[index].enable
                                }
                            }
                        }
                        savePrefsForDevice()
                    }
                    2 -> {
                        for (k in configNotification.pushPrefs.indices) {
                            for (l in pushGroups[2].data.indices) {
                                if (configNotification.pushPrefs[k].type == pushGroups[2].data[l].type) {
                                    configNotification.pushPrefs[k].enabled = pushGroups[index].enable
                                }
                            }
                        }
                        savePrefsForDevice()
                    }
                    3 -> {
                        for (k in configNotification.pushPrefs.indices) {
                            for (l in pushGroups[3].data.indices) {
                                if (configNotification.pushPrefs[k].type == pushGroups[3].data[l].type) {
                                    configNotification.pushPrefs[k].enabled = pushGroups[index].enable
                                }
                            }
                        }
                        savePrefsForDevice()
                    }
                    4 -> {
                        for (k in configNotification.pushPrefs.indices) {
                            for (l in pushGroups[4].data.indices) {
                                if (configNotification.pushPrefs[k].type == pushGroups[4].data[l].type) {
                                    configNotification.pushPrefs[k].enabled = pushGroups[index].enable
                                }
                            }
                        }
                        savePrefsForDevice()
                    }
                    5 -> {
                        for (k in configNotification.pushPrefs.indices) {
                            for (l in pushGroups[5].data.indices) {
                                if (configNotification.pushPrefs[k].type == pushGroups[5].data[l].type) {
                                    configNotification.pushPrefs[k].enabled = pushGroups[index].enable
                                }
                            }
                        }
                        savePrefsForDevice()
                    }
                    6 -> {
                        for (k in configNotification.pushPrefs.indices) {
                            for (l in pushGroups[6].data.indices) {
                                if (configNotification.pushPrefs[k].type == pushGroups[6].data[l].type) {
                                    configNotification.pushPrefs[k].enabled = pushGroups[index].enable
                                }
                            }
                        }
                        savePrefsForDevice()
                    }
                    7 -> {
                        for (k in configNotification.pushPrefs.indices) {
                            for (l in pushGroups[7].data.indices) {
                                if (configNotification.pushPrefs[k].type == pushGroups[7].data[l].type) {
                                    configNotification.pushPrefs[k].enabled = pushGroups[index].enable
                                }
                            }
                        }
                        savePrefsForDevice()
                    }
                    8 -> {
                        for (k in configNotification.pushPrefs.indices) {
                            for (l in pushGroups[8].data.indices) {
                                if (configNotification.pushPrefs[k].type == pushGroups[8].data[l].type) {
                                    configNotification.pushPrefs[k].enabled = pushGroups[index].enable
                                }
                            }
                        }
                        savePrefsForDevice()
                    }
                }
            }
            // For IVR toggles, item must be a Boolean: true applies the toggle, and false opens
            // the upgrade confirmation, whose result the dialogResult observer handles.
            ItemAction.NOTIFICATION_TOGGLE_CLICK_IVR -> {
                if (item as Boolean) {
                    when (index) {
                        0 -> {
                            // k ranges over ivrPrefs but also indexes smsPrefs; an index past the
                            // SMS prefs matches no SMS pref. Each SMS pref takes its own smsGroups
                            // flag, not the IVR one.
                            for (k in configNotification.ivrPrefs.indices) {
                                for (l in ivrGroups[0].data.indices) {
                                    if (configNotification.ivrPrefs[k].type == ivrGroups[0].data[l].type) {
                                        configNotification.ivrPrefs[k].enabled = ivrGroups[index].enable
                                    }
                                }
                                for (l in smsGroups[0].data.indices) {
                                    if (configNotification.smsPrefs.getOrNull(k)?.type == smsGroups[0].data[l].type) {
                                        configNotification.smsPrefs[k].enabled = smsGroups[index].enable
                                    }
                                }
                            }
                            savePrefsRequest()
                        }
                        1 -> {
                            for (k in configNotification.ivrPrefs.indices) {
                                for (l in ivrGroups[1].data.indices) {
                                    if (configNotification.ivrPrefs[k].type == ivrGroups[1].data[l].type) {
                                        configNotification.ivrPrefs[k].enabled = ivrGroups[index].enable
                                    }
                                }
                                for (l in smsGroups[1].data.indices) {
                                    if (configNotification.smsPrefs.getOrNull(k)?.type == smsGroups[1].data[l].type) {
                                        configNotification.smsPrefs[k].enabled = smsGroups[index].enable
                                    }
                                }
                            }
                            savePrefsRequest()
                        }
                        2 -> {
                            for (k in configNotification.ivrPrefs.indices) {
                                for (l in ivrGroups[2].data.indices) {
                                    if (configNotification.ivrPrefs[k].type == ivrGroups[2].data[l].type) {
                                        configNotification.ivrPrefs[k].enabled = ivrGroups[index].enable
                                    }
                                }
                                for (l in smsGroups[2].data.indices) {
                                    if (configNotification.smsPrefs.getOrNull(k)?.type == smsGroups[2].data[l].type) {
                                        configNotification.smsPrefs[k].enabled = smsGroups[index].enable
                                    }
                                }
                            }
                            savePrefsRequest()
                        }
                    }
                } else {
                    // The request type passed here is the one the dialogResult observer checks
                    // for.
                    val categoryDialog = ConfirmationDialog()
                    categoryDialog.configure(
                        getString(StringRes.entitlementDialogTitle),
                        getString(StringRes.entitlementDialogMessage),
                        getString(StringRes.entitlementDialogConfirm),
                        getString(StringRes.entitlementDialogCancel),
                        "CallNotificationsSettingActivity",
                        "entitlement_limit_reached",
                        null
                    )
                    categoryDialog.show(supportFragmentManager, "entitlement_limit_reached")
                }
            }
            // Sent by ContactPickerSheet. Only the chosen contact's phone is kept, in a new
            // ContactInfo with its other two arguments empty, and that contact becomes the sole
            // IVR contact sent to the server.
            ItemAction.CONTACT_CATEGORY -> {
                contactList.clear()
                val ivrContacts = item as ContactInfo
                selectedContact = ContactInfo("", ivrContacts.phone, "")
                contactList.add(selectedContact)
                updateContacts()
            }
            else -> {}
        }
    }

    /**
     * Runs on every entitlements response. An armModeCall entitlement sets showUpgrade from
     * whether its first constraint value contains true, which needs at least one constraint;
     * without such an entitlement the value from the Intent stays. Example: a value of true shows
     * the upgrade card; false hides it and turns every IVR group off.
     */
    fun applyEntitlements(getEntitlementList: ArrayList<GetEntitlement>) {
        for (k in getEntitlementList.indices) {
            if (getEntitlementList[k].featureIdentifier.contains("armModeCall")) {
                showUpgrade = getEntitlementList[k].constraints[0].value.contains("true")
                armModeCallEnabled = true
            }
        }
        // Adapters are attached only here, after all groups are built, so toggles can't fire
        // before configNotification is loaded.
        setupPushList(pushGroups, category)
        setupIvrList(ivrGroups, showUpgrade)

        if (showUpgrade) {
            show(ui.cardUpgradePlan)
        } else {
            hide(ui.cardUpgradePlan)
            // Only the in-memory flags are cleared and the list is rebuilt with them; no save is
            // sent, so the stored ivrPrefs stay as they are.
            for (i in ivrGroups.indices) {
                ivrGroups[i].enable = false
            }
            setupIvrList(ivrGroups, showUpgrade)
        }
        // Closes the loading dialog opened by fetchContacts.
        dismissLoadingDialog()
    }
}
