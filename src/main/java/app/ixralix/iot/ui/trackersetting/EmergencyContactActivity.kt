/*
 * Shows, adds and deletes the emergency contacts of one device, whose uuid arrives as an intent
 * extra. onCreate reads the extras, fetches the list through IotViewModel, wires the two buttons
 * and subscribes to LiveData. Adding runs a permission check, a limit of three, the system contact
 * picker, then RelationActivity, and the chosen relation completes pendingContact before it is
 * appended. Deleting opens a confirmation dialog and stores selectedPosition; the dialog's
 * response through DialogViewModel removes that row. Both paths end in saveContacts, which sends
 * the whole emergencyContacts list to the server.
 */
package app.ixralix.iot.ui.trackersetting

import android.content.Intent
import android.os.Bundle
import android.provider.ContactsContract
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import app.ixralix.iot.R
import app.ixralix.iot.databinding.ActivityEmergencyContactBinding
import app.ixralix.iot.model.base.Errors
import app.ixralix.iot.model.tracker.ContactInfo
import app.base.AppConstants
import app.base.BaseActivity
import contactpicker.ContactAdapter
import contactpicker.ContactPickerSheet
import app.ui.dialog.DialogResponse
import app.ui.dialog.DialogViewModel
import app.ui.dialog.NewBaseConfirmationDialog
import com.google.gson.JsonElement
import app.util.ViewUtils
import listener.ItemAction
import listener.ItemActionListener
import app.util.AppUtils
import app.util.PermissionHelper
import app.account.viewmodel.IotViewModel

class EmergencyContactActivity : BaseActivity(), ItemActionListener {

    /**
     * Working copy of the list, replaced each time the emergencyContacts LiveData emits. Adds and
     * deletes change it in place, and every save sends it whole.
     */
    var emergencyContacts = ArrayList<ContactInfo>()

    private val viewModel: IotViewModel by viewModels()
    private lateinit var ui: ActivityEmergencyContactBinding
    private lateinit var selectContactDialog: ContactPickerSheet
    /**
     * Read only inside the extras check; if the intent carries no extras it is never set, and
     * loadInitialData reads it next. Extras without the key give an empty string.
     */
    lateinit var currentDeviceUuid: String
    /**
     * Contacts found under the last picked URI; more than one entry sends the user to
     * ContactPickerSheet.
     */
    private var pickedContacts = ArrayList<ContactInfo>()
    /**
     * Contact being added, held across the RelationActivity round trip; it reaches
     * emergencyContacts only once a relation comes back.
     */
    private var pendingContact = ContactInfo()
    private lateinit var dialogVM: DialogViewModel
    /**
     * Row to delete, stored when the confirmation dialog opens and read when its response arrives.
     */
    private var selectedPosition = 0

    override fun createBinding(): ViewBinding {
        return ActivityEmergencyContactBinding.inflate(layoutInflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must be set before the steps below, because the observers and listeners all touch views
        // through ui.
        ui = getBinding() as ActivityEmergencyContactBinding
        readIntentExtras()
        // Runs after readIntentExtras because the fetch needs currentDeviceUuid.
        loadInitialData()
        setupClickListeners()
        observeViewModel()
    }

    /**
     * Retrieves and stores required data passed through intent extras.
     */
    private fun readIntentExtras() {

        // Created here so observeViewModel can subscribe to its dialogResponse.
        dialogVM = ViewModelProvider(this)[DialogViewModel::class.java]

        val extras = intent.extras
        extras?.let { intent ->
            currentDeviceUuid = intent.getString(AppConstants.DEVICE_UUID, "")
        }
    }

    /**
     * Loads the emergency contact list when the network is available.
     */
    private fun loadInitialData() {

        if (AppUtils.isNetworkAvailable(true)) {

            viewModel.fetchEmergencyContacts(currentDeviceUuid)
        }
    }

    /**
     * Handles click listeners for UI actions.
     */
    private fun setupClickListeners() {
        ui.buttonPositive.setOnClickListener { view ->
            onAddClick(view)
        }
        ui.buttonNegative.setOnClickListener { view ->
            onBackClick(view)
        }

    }

    /**
     * Observes ViewModel LiveData for emergency contacts, dialog responses and API errors.
     */
    private fun observeViewModel() {

        // Fires after a save; the event body is ignored and the view is redrawn from the local
        // emergencyContacts.
        viewModel.emergencyContactConfig.observe(this, FunctionObserver(function = ::onContactsSaved))

        viewModel.emergencyContacts.observe(this, FunctionObserver(function = ::onContactsChanged))

        dialogVM.dialogResponse.observe(this, FunctionObserver(function = ::onDeleteResult))

        viewModel.errors.observe(this, FunctionObserver(function = ::onErrorChanged))
    }

    /**
     * Updates the contact list UI when the contact configuration result arrives.
     */
    private fun onContactsSaved(event: JsonElement) {

        dismissLoadingDialog()
        val contactCount = emergencyContacts.size
        if (contactCount == 0) {
            ViewUtils.hide(ui.rvContact)
            ViewUtils.show(ui.tvNoContact)
        } else {
            ViewUtils.show(ui.rvContact)
            setupRecyclerView(emergencyContacts)
        }
    }

    private fun onContactsChanged(contacts: List<ContactInfo>) {
        dismissLoadingDialog()
        // The cast requires the ViewModel to emit an ArrayList; the cast copies nothing, so later
        // add and removeAt change that same object.
        emergencyContacts = contacts as ArrayList<ContactInfo>
        val contactCount = emergencyContacts.size
        // Empty list: the RecyclerView is hidden and the placeholder text shown; otherwise a new
        // adapter is built.
        if (contactCount == 0) {
            ViewUtils.hide(ui.rvContact)
            ViewUtils.show(ui.tvNoContact)
        } else {
            ViewUtils.show(ui.rvContact)
            setupRecyclerView(emergencyContacts)
        }
    }

    private fun onDeleteResult(response: DialogResponse) {

        // Only a response tagged DeleteContact with action 0 removes a row; other dialogs'
        // responses pass through.
        if (response.requestType.equals("DeleteContact") && response.action == 0) {
            // Uses the index stored when the dialog opened, so the list must not change while the
            // dialog is open.
            emergencyContacts.removeAt(selectedPosition)
            ui.rvContact.adapter?.notifyDataSetChanged()




            // Saves what remains, e.g. three contacts with position 1 deleted sends two.
            saveContacts()
        }
    }

    /**
     * Handles click on back/cancel button.
     */
    private fun onBackClick(view: View) {

        finish()
    }

    /**
     * Handles click on the "Add Contact" button.
     * Validates the contact limit before launching the contact picker.
     */
    private fun onAddClick(view: View) {

        if (checkContactPermission()) {
            // Size 2 still opens the picker; at 3 only the toast appears, which keeps the list at
            // three at most.
            if (emergencyContacts.size < 3) {
                launchContactPicker()
            } else {
                AppUtils.showToast("You can add upto 3 emergency contact.")
            }
        }
    }

    /**
     * Handles error messages received from the ViewModel.
     */
    private fun onErrorChanged(errors: Errors) {

        dismissLoadingDialog()

        // Shows only the first message, so message must hold at least one entry.
        AppUtils.showToast(errors.message?.get(0))
    }

    /**
     * Displays the contact picker dialog with the given contact list.
     */
    private fun showSelectContactDialog(data: ArrayList<ContactInfo>) {

        selectContactDialog = ContactPickerSheet()
        selectContactDialog.setListener(this)
        selectContactDialog.setData(data)
        selectContactDialog.show(supportFragmentManager, selectContactDialog.tag)
    }

    /**
     * Checks whether contact permission is granted.
     * Requests permission if needed.
     */
    private fun checkContactPermission(): Boolean {

        if (!PermissionHelper.hasContactsPermission()) {

            // The onGranted callback is empty, so a grant does not resume the add; the user taps
            // again.
            PermissionHelper.requestContactsPermission(this, object : PermissionHelper.GrantListener {

                override fun onGranted() {

                }

            })

            // false stops onAddClick before the picker opens while the request is pending.
            return false
        }
        return true
    }

    /**
     * Sends the updated emergency contact list to the server.
     */
    private fun saveContacts() {
        // Without network nothing is sent, but the local list keeps the change already made.
        if (AppUtils.isNetworkAvailable(true)) {

            viewModel.configEmergencyContacts(
                currentDeviceUuid,
                emergencyContacts
            )
}
    }

    /**
     * Handles actions performed on individual contact items inside the RecyclerView.
     */
    override fun onContactActionClick(position: Int, item: Any?, type: ItemAction, view: View) {
        super.onContactActionClick(position, item, type, view)

        when (type) {

            // Reached when a contact is chosen in ContactPickerSheet; it copies name and phone
            // with an empty relationship, which RelationActivity then fills.
            ItemAction.CONTACT_CATEGORY -> {

                val contact = item as ContactInfo

                pendingContact = ContactInfo(contact.name, contact.phone, "")

                val relationIntent = Intent(this, RelationActivity::class.java)

                relationLauncher.launch(relationIntent)
            }
            ItemAction.CONTACT_DELETE -> {

                val deleteDialog = NewBaseConfirmationDialog()

                // The tag "DeleteContact" is the requestType that onDeleteResult checks.
                deleteDialog.setContentWithTitle(getString(R.string.delete),getString(R.string.contact_delete),
                    getString(R.string.no),getString(R.string.yes), "DeleteContact")

                deleteDialog.show(supportFragmentManager,"DeleteContactSuccess")

                // Set after show, but the response comes only when the user answers, so the index
                // is ready by then.
                selectedPosition = position
            }
            else -> {}
        }
    }

    /**
     * Configures the RecyclerView that displays the emergency contact list.
     */
    private fun setupRecyclerView(contactList: List<ContactInfo>) {

        // A new adapter is built for each list update; notifyDataSetChanged calls elsewhere reach
        // whichever adapter is current.
        val contactAdapter = ContactAdapter(this)

        ui.rvContact.setHasFixedSize(true)

        ui.rvContact.adapter = contactAdapter

        contactAdapter.setContacts(contactList)

        contactAdapter.setListener(this)
    }

    /**
     * Launches a system contact picker to select a contact from device phonebook.
     */
    private fun launchContactPicker() {

        val pickContactIntent =
            Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI)

        contactPickerLauncher.launch(pickContactIntent)
    }

    /**
     * Handles result from RelationActivity after selecting the contact relation.
     */
    private val relationLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->

            if (result.resultCode == RESULT_OK) {

                // The relation comes back under the "ContactInfo" key.
                val relation = result.data?.getStringExtra("ContactInfo").toString()

                pendingContact.relationship = relation

                // Appended only after a relation is chosen; a cancelled RelationActivity adds
                // nothing.
                emergencyContacts.add(pendingContact)

                ui.rvContact.adapter?.notifyDataSetChanged()

                saveContacts()

                // Shown unconditionally because the list now holds at least one contact.
                ViewUtils.show(ui.rvContact)

                ViewUtils.hide(ui.tvNoContact)
            }
        }

    /**
     * Handles result after user selects a contact from the device contact picker.
     */
    private val contactPickerLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->

            if (result.resultCode == RESULT_OK) {

                val uri = result.data?.data

                // Contacts stored under the picked URI; more than one entry means the user must
                // choose one.
                pickedContacts =
                    AppUtils.getSelectedContacts(this, uri!!)

                if (pickedContacts.size > 1) {

                    // The user's choice returns as a CONTACT_CATEGORY action in
                    // onContactActionClick.
                    showSelectContactDialog(pickedContacts)

                } else if (AppUtils.getSelectedContacts(this, uri).size != 0) {

                    // With exactly one entry, that contact goes straight to RelationActivity with
                    // no sheet.
                    val contact = AppUtils.getSelectedContacts(this, uri).get(0)

                    pendingContact = contact

                    val relationIntent = Intent(this, RelationActivity::class.java)

                    relationLauncher.launch(relationIntent)

                } else {

                    // Zero entries: nothing is added and a toast reports it.
                    AppUtils.showToast(getString(R.string.contact_empty))
                }
            }
        }

    override fun onStart() {
        super.onStart()

        // Permission is checked and requested again each time the activity becomes visible.
        ensureContactPermission()

    }

    /**
     * Ensures contact permission is granted.
     * Re-requests if required whenever the activity becomes visible.
     */
    private fun ensureContactPermission() {

        checkContactPermission()
    }
}
