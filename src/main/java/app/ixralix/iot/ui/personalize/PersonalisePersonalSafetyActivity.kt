/*
 * Manages the emergency contacts of one tracker device and links to the Alexa setup. onCreate
 * reads the device from the intent extras, fetches its contacts through IotViewModel, and once
 * they arrive asks AccountViewModel for the Alexa authorization status. Adding a contact runs from
 * the permission check to the system contact picker, then an optional picker sheet, then
 * RelationActivity, and finally appends to contacts and uploads the whole list. Deleting opens a
 * confirmation dialog whose answer comes back through DialogViewModel. The flows share the
 * contacts, currentContact and deletePosition fields.
 */
package app.ixralix.iot.ui.personalize

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.ContactsContract
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import app.ixralix.iot.databinding.ActivityPersonalisePersonalSafetyBinding
import app.ixralix.iot.model.alexa.GetAuthorizationStatusRequest
import app.ixralix.iot.model.tracker.ContactInfo
import app.ixralix.iot.ui.alexa.wwa.WorkWithAlexaActivity
import app.ixralix.iot.ui.trackersetting.RelationActivity
import app.base.AppConstants
import app.base.BaseActivity
import listener.ItemAction
import listener.ItemActionListener
import contactpicker.ContactAdapter
import contactpicker.ContactPickerSheet
import app.ui.dialog.DialogViewModel
import app.ui.dialog.NewBaseConfirmationDialog
import app.util.hide
import app.util.show
import prefs.AppPreferences
import app.res.DrawableRes
import app.res.StringRes
import app.util.AppUtils
import app.util.PermissionHelper
import app.account.viewmodel.AccountViewModel
import app.account.viewmodel.IotViewModel
import java.util.ArrayList

/**
 * Acts as the ItemActionListener of both the ContactAdapter rows and the ContactPickerSheet, so
 * every row tap and sheet choice ends up in onItemClick.
 */
class PersonalisePersonalSafetyActivity : BaseActivity(), ItemActionListener {
    private lateinit var ui :ActivityPersonalisePersonalSafetyBinding
    private lateinit var selectContactDialog: ContactPickerSheet
    private val contactViewModel: IotViewModel by viewModels()
    private val alexaViewModel: AccountViewModel by viewModels()
    /**
     * Set only when the intent carries extras, and read by refreshContacts and saveContactList, so
     * this screen must be started with a bundle.
     */
    lateinit var currentDeviceUuid: String
    private var alexaAuthorized = false
    lateinit var currentDeviceCategory: String
    /**
     * Row index stored when the delete dialog opens and used when the confirming answer arrives.
     */
    private var deletePosition: Int = 0
    /**
     * The fetch observer replaces this reference with the server list; add and delete then change
     * it in place before the full list is uploaded.
     */
    var contacts : ArrayList<ContactInfo> = ArrayList<ContactInfo>()
    private lateinit var dialogVM: DialogViewModel
    private var selectedContacts : ArrayList<ContactInfo> = ArrayList<ContactInfo>()
    /**
     * The contact being built between the picker and RelationActivity; relationLauncher sets its
     * relationship and appends it.
     */
    private var currentContact = ContactInfo()
    /**
     * Resolves the picked contact URI into entries, such as one per phone number, and branches on
     * how many there are.
     */
    private val contactPickerLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == RESULT_OK) {
            val contactUri: Uri = result.data?.data!!
            selectedContacts = AppUtils.getSelectedContacts(this,contactUri)

            if (selectedContacts.size > 1) {
                // the picked contact has several entries, let the user choose one
                showSelectContactDialog(this.selectedContacts)

            } else {
                // Reached with zero or one entry: one entry becomes currentContact and goes on to
                // the relationship step, while zero shows a toast.
                if (AppUtils.getSelectedContacts(this,contactUri).size != 0) {
                    currentContact = AppUtils.getSelectedContacts(this,contactUri)[0]

                    val intent = Intent(this,
                        RelationActivity::class.java)
                    relationLauncher.launch(intent)
                }
                else {
                    AppUtils.showToast(getString(StringRes.NO_CONTACT_ADDED_TO_DEVICE))
                }
            }
        }
    }

    /**
     * Runs after RelationActivity for both new picks and sheet choices, so each successful return
     * appends one contact.
     */
    private val relationLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == RESULT_OK) {
            val relationship = result.data?.getStringExtra("ContactInfo")
            // If the "ContactInfo" extra is absent, Kotlin's null toString makes the relationship
            // the text "null".
            currentContact.relationship = relationship.toString()
            contacts.add(currentContact)
            ui.rvContact.adapter?.notifyDataSetChanged()
            // Sends the whole list, not just the new entry, so the server copy matches the local
            // list.
            saveContactList()
            ui.rvContact.show()
        }
    }


    private fun refreshContacts() {
        // Nothing is fetched when this check fails, so the list stays empty and the Alexa check
        // chained to the fetch never runs.
        if (AppUtils.isNetworkAvailable(true)) {
            contactViewModel.fetchEmergencyContacts(
                currentDeviceUuid
            )
        }
    }

    private fun readIntentExtras() {
        dialogVM = ViewModelProvider(this)[DialogViewModel::class.java]
        intent.extras?.let { args ->
            currentDeviceUuid = args.getString(AppConstants.DEVICE_UUID, "")
            currentDeviceCategory = args.getString("category", "")
            // Only the exact value "car" picks the car logo; any other category, including the
            // empty default, shows the bike logo.
            if (currentDeviceCategory == "car") {
                ui.ivDevice.setImageDrawable(
                    AppUtils.getDrawable(DrawableRes.CAR_LOGO))
            } else {
                ui.ivDevice.setImageDrawable(
                    AppUtils.getDrawable(DrawableRes.BIKE_LOGO))
            }
        }
    }

    private fun setupClickListeners() {
        ui.btnAddContact.setOnClickListener {
            // When permission is missing this only requests it and returns false, so the user must
            // tap again after granting.
            if (ensureConsent()) {
                // Caps the list at three: with 2 contacts the picker opens, with 3 the toast is
                // shown.
                if (this.contacts.size < 3) {
                    launchContactPicker()
                } else {
                    AppUtils.showToast("You can add upto 3 emergency contact.")
                }
            }
        }

        ui.ivBack.setOnClickListener {
            finish()
        }

        ui.btnAlexa.setOnClickListener {
            navigateWithOptionalBundle(
                WorkWithAlexaActivity::class.java,
                Bundle().apply {
                    // alexaAuthorized stays false until the status reply arrives, so an early tap
                    // always sends WWA_SETUP.
                    putString("FOR_WHAT_PURPOSE", if (alexaAuthorized) "WWA_UPDATE" else "WWA_SETUP")
                    putString(AppConstants.DEVICE_UUID, currentDeviceUuid)
                    putString("FROM_WHERE", "personalise")
                })
        }
    }

    private fun observeViewModels() {
        contactViewModel.emergencyContacts.observe(this) {
            stopLoading()
            // Later adds and removals mutate this fetched object directly.
            contacts = it as ArrayList<ContactInfo>
            if (contacts.size == 0) {
                ui.rvContact.hide()
            } else {
                ui.rvContact.show()
                setupContactList(contacts)
            }
            // The Alexa status request starts only after a contact fetch result, never on its own.
            checkAlexaAuthorization()
        }



        // Ignores the save reply's payload and redraws from the local list, building a new adapter
        // on each call.
        contactViewModel.emergencyContactConfig.observe(this) {
            stopLoading()
            if (contacts.size == 0) {
                ui.rvContact.hide()
            } else {
                ui.rvContact.show()
                setupContactList(contacts)
            }
        }

        dialogVM.dialogResponse.observe(this) {
            // action 0 is the confirming answer of the delete dialog
            if (it.requestType.contains("DeleteContact") && it.action == 0) {
                contacts.removeAt(deletePosition)
                ui.rvContact.adapter?.notifyDataSetChanged()
                saveContactList()
            }
        }

        alexaViewModel.authStatusSkillResult.observe(this) {
            stopLoading()
            if (it.body != null)
                // A count above zero means the skill is linked; a null body leaves the previous
                // value.
                alexaAuthorized = it.body?.count!! > 0
        }

        contactViewModel.errors.observe(this) {
            stopLoading()
            AppUtils.showToast(it.message?.get(0))
        }

        alexaViewModel.sessionResult.observe(this) {
            stopLoading()
            AppUtils.showToast(it.message?.get(0))
        }
    }

    override fun createBinding(): ViewBinding {
        return ActivityPersonalisePersonalSafetyBinding.inflate(layoutInflater)
    }

    /**
     * The entry the user chooses returns through onItemClick, because this activity is set as the
     * sheet's listener.
     */
    private fun showSelectContactDialog(contacts: ArrayList<ContactInfo>) {
        selectContactDialog = ContactPickerSheet()
        selectContactDialog.setListener(this)
        selectContactDialog.setData(contacts)
        selectContactDialog.show(supportFragmentManager, selectContactDialog.tag)
    }

    private fun ensureConsent(): Boolean {
        if (!PermissionHelper.hasContactsPermission()) {
            PermissionHelper.requestContactsPermission(this, object : PermissionHelper.GrantListener {
                override fun onGranted() {}
            })
            return false
        }
        return true
    }

    private fun saveContactList() {
        if (AppUtils.isNetworkAvailable(true)) {
            contactViewModel.configEmergencyContacts(
                currentDeviceUuid,
                contacts
            )
        }
    }

    /**
     * Builds a fresh adapter on each call and replaces the old one.
     */
    private fun setupContactList(contacts: List<ContactInfo>) {
        val adapter = ContactAdapter(this@PersonalisePersonalSafetyActivity)
        ui.rvContact.setHasFixedSize(true)
        ui.rvContact.adapter = adapter
        adapter.setContacts(contacts)
        adapter.setListener(this)
    }

    override fun onItemClick(
        position: Int,
        data: Any?,
        type: ItemAction,
        view: View
    ) {
        super.onItemClick(position, data, type, view)
        // The dialog shows asynchronously, so deletePosition is still stored before the user can
        // answer.
        if (type == ItemAction.CONTACT_DELETE) {
            val newBaseConfirmationDialog = NewBaseConfirmationDialog()
            newBaseConfirmationDialog.setContentWithTitle(
                getString(
                    StringRes.DELETE_THIS_CONTACT),
                getString(StringRes.NO_ALERT_WILL_BE_SET_TO_THIS_CONTACT),
                getString(StringRes.NO),
                getString(StringRes.YES),
                "DeleteContact")
            newBaseConfirmationDialog.show(this.supportFragmentManager,
                "DeleteContactSuccess")
            this.deletePosition = position
        } else if (type == ItemAction.CONTACT_CATEGORY) {
            // Copies only the name and phone, leaving the third field empty, so the relationship
            // chosen next starts from a clean contact.
            val contactData = data as ContactInfo
            currentContact = ContactInfo(
                contactData.name,
                contactData.phone,
                ""
            )

            val intent = Intent(
                this,
                RelationActivity::class.java)
            relationLauncher.launch(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding comes from createBinding via BaseActivity and must be cast before
        // readIntentExtras, which sets ui.ivDevice.
        ui = binding as ActivityPersonalisePersonalSafetyBinding
        readIntentExtras()
        refreshContacts()
        setupClickListeners()
        observeViewModels()
    }

    private fun checkAlexaAuthorization() {
        if (AppUtils.isNetworkAvailable(true)) {
            val request = GetAuthorizationStatusRequest().apply {
                // The request uses the stored access token and user id.
                access_token_oss = AppPreferences.getString("access_token").toString()
                user_uuid = AppPreferences.getString("user_id").toString()
            }
            alexaViewModel.requestAuthStatusSkill(request)
        }
    }

    override fun onStart() {
        super.onStart()
        // Runs on every return to the foreground, so a denied contacts permission is requested
        // again.
        ensureConsentOnStart()
    }

    private fun ensureConsentOnStart() {
        ensureConsent()
    }

    private fun launchContactPicker() {
        // ACTION_PICK on the Contacts URI returns the chosen contact's URI in the result data,
        // which contactPickerLauncher reads.
        val intent = Intent(
            Intent.ACTION_PICK,
            ContactsContract.Contacts.CONTENT_URI
        )
        contactPickerLauncher.launch(intent)
    }
}
