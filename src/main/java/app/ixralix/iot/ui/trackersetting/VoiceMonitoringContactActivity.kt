/*
 * Manages the voice-monitoring phone numbers of one device, whose UUID comes from the launching
 * intent. onCreate reads that UUID, fetches the saved numbers, wires the buttons and starts
 * observing. Each add or delete request to IotViewModel is followed by a fresh fetch once its
 * LiveData reports back, and that fetch rebuilds the list. New numbers come from the system
 * contact picker, or from a bottom sheet when a contact has several numbers. Deletions go through
 * a confirmation dialog whose answer arrives on DialogViewModel.
 */
package app.ixralix.iot.ui.trackersetting

import android.content.Intent
import android.os.Bundle
import android.provider.ContactsContract
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import app.account.viewmodel.IotViewModel
import app.base.AppConstants
import app.base.BaseActivity
import listener.ItemAction
import listener.ItemActionListener
import app.ixralix.iot.model.GetVoiceMonitoringNumber
import app.ixralix.iot.model.PhoneCallNumberRequest
import app.res.StringRes
import app.ixralix.iot.databinding.ActivityVoiceContactBinding
import app.ui.dialog.DialogViewModel
import app.ui.dialog.NewBaseConfirmationDialog
import app.util.AppUtils
import app.util.PermissionHelper
import app.util.ViewUtils
import contactpicker.VoiceMonitoringContactAdapter
import contactpicker.VoiceNumberPickerSheet

class VoiceMonitoringContactActivity : BaseActivity(), ItemActionListener {

    private val iotViewModel: IotViewModel by viewModels()
    private lateinit var dialogVM: DialogViewModel
    /**
     * Set in initDataFromIntent; every fetch, add and delete request is sent for this device.
     */
    lateinit var currentDeviceUuid: String
    private lateinit var ui: ActivityVoiceContactBinding
    private lateinit var selectContactDialog: VoiceNumberPickerSheet
    /**
     * Numbers read from the last picked contact; more than one opens the selection sheet.
     */
    private var pickedContacts: ArrayList<GetVoiceMonitoringNumber> = arrayListOf()
    /**
     * Result of the last fetch; its size enforces the three-number limit, and the delete flow
     * removes rows from it by position.
     */
    var contacts: ArrayList<GetVoiceMonitoringNumber> = arrayListOf()
    private var selectedNumber: GetVoiceMonitoringNumber = GetVoiceMonitoringNumber()
    /**
     * Adapter position of the row whose deletion awaits confirmation.
     */
    private var selectedPosition = 0
    /**
     * Number awaiting deletion; cleared once the server reply arrives.
     */
    var phoneToDelete = ""

    /**
     * Registered when the activity is constructed, because the Activity Result API requires
     * launchers to be registered before the activity is started.
     */
    private var contactPicker =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            onContactPicked(result)
        }

    private fun setupClickListeners() {
        ui.btnAddContact.setOnClickListener {
            onAddContactClick()
        }

        ui.btnClose.setOnClickListener {
            onCloseClick()
        }
    }

    private fun onAddContactClick() {
        if (ensureContactsPermission()) {
            // The limit uses the last fetched list, so with three numbers saved the picker does
            // not open. Without permission, a request is made and the user must tap again.
            if (contacts.size < 3) openContactPicker()
            else AppUtils
                .showToast("You can add upto 3 contacts.")
        }
    }

    private fun onCloseClick() {
        finish()
    }

    private fun observeViewModels() {
        iotViewModel.phoneCallNumbers.observe(
            this
        ) {
            dismissLoadingDialog()
            // An empty result hides the list but leaves the previous adapter in place; a non-empty
            // one gets a new adapter each time.
            contacts = it as ArrayList<GetVoiceMonitoringNumber>
            if (contacts.size == 0) {
                ViewUtils.hide(ui.rvContact)
            } else {
                ViewUtils.show(ui.rvContact)
                setupRecyclerView(contacts)
            }
        }
        iotViewModel.phoneCallNumber.observe(
            this
        ) {
            dismissLoadingDialog()
            // After a successful add the list is fetched again rather than appended locally.
            fetchContacts()
        }
        iotViewModel.phoneCallDelete.observe(
            this
        ) {
            dismissLoadingDialog()
            phoneToDelete = ""
            fetchContacts()
        }
        // Only "DeleteContact" responses with action 0 delete. The row is removed locally first so
        // the list updates at once, and the fetch after phoneCallDelete then replaces it.
        dialogVM.dialogResponse.observe(this) { response2 ->
            if (response2.requestType.equals("DeleteContact")) {
                if (response2.action == 0) {
                    contacts.removeAt(selectedPosition)
                    ui.rvContact.adapter?.notifyDataSetChanged()
                    deletePhoneNumber()
                }
            }
        }
        iotViewModel.errors.observe(
            this
        ) {
            dismissLoadingDialog()
            // Shows only the first message of the error.
            AppUtils.showToast(it.message?.get(0))
        }
    }

    /**
     * The sheet reports the chosen number back through onItemClick as CONTACT_CATEGORY.
     */
    private fun showContactSelectionDialog(contacts: ArrayList<GetVoiceMonitoringNumber>) {
        selectContactDialog = VoiceNumberPickerSheet()
        selectContactDialog.setListener(this)
        selectContactDialog.setData(contacts)
        selectContactDialog.show(supportFragmentManager, selectContactDialog.tag)
    }


    override fun onItemClick(position: Int, item: Any?, type: ItemAction, view: View) {
        super.onItemClick(position, item, type, view)
        when(type){
            ItemAction.CONTACT_CATEGORY -> {
                selectedNumber = item as GetVoiceMonitoringNumber
                // Keeps only name and phone, leaving the third field empty before saving.
                selectedNumber = GetVoiceMonitoringNumber(selectedNumber.name,selectedNumber.phone,"")
                saveContact("${selectedNumber.phone}","${selectedNumber.name}")
                ViewUtils.show(ui.rvContact)
            }
            ItemAction.CONTACT_DELETE ->{
                // Delete events carry the phone string, not the model; the position is kept for
                // removal once confirmed.
                phoneToDelete = item as String
                val confirmDialog = NewBaseConfirmationDialog()
                confirmDialog.setContentWithTitle(
                    getString(StringRes.title_delete_contact),
                    getString(StringRes.msg_delete_contact),
                    getString(StringRes.btn_positive),
                    getString(StringRes.btn_negative),
                    "DeleteContact"
                )
                confirmDialog.show(supportFragmentManager, "DeleteContactSuccess")
                selectedPosition = position
            }
            else -> {}
        }
    }

    private fun onContactPicked(result: ActivityResult) {
        if (result.resultCode == RESULT_OK) {
            val uri = result.data?.data
            // One number is saved directly, several open the sheet, and none shows a toast.
            pickedContacts = AppUtils.getVoiceSelectedContacts(this, uri!!)
            if (pickedContacts.size > 1) {
                showContactSelectionDialog(pickedContacts)
            } else if (AppUtils.getVoiceSelectedContacts(this, uri).size != 0) {
                selectedNumber = AppUtils.getVoiceSelectedContacts(this, uri).get(0)
                saveContact("${selectedNumber.phone}","${selectedNumber.name}")
                ViewUtils.show(ui.rvContact)
            } else {
                AppUtils.showToast(getString(StringRes.msg_no_contact_number))
            }
        }
    }

    private fun deletePhoneNumber() {
        if (AppUtils.isNetworkAvailable(true)) {
            iotViewModel.deletePhoneCallNumber(
                currentDeviceUuid, phoneToDelete
            )
        }
    }

    override fun createBinding(): ViewBinding {
        return ActivityVoiceContactBinding.inflate(layoutInflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ui = getViewBinding() as ActivityVoiceContactBinding
        initDataFromIntent()
        fetchContacts()
        setupClickListeners()
        observeViewModels()
    }

    private fun checkPermissions() {
        ensureContactsPermission()
    }

    private fun saveContact(phone: String, name: String) {
        if (AppUtils.isNetworkAvailable(true)) {
            val request = PhoneCallNumberRequest()
            // Strips formatting and every "+91", e.g. "+91 (98765) 43-210" becomes "9876543210";
            // the country code is always sent separately as "+91".
            request.phone =
                phone.replace(" ", "").replace("+91", "").replace("-", "").replace("_", "")
                    .replace("(", "").replace(")", "")
            request.name = name
            request.countryCode = "+91"
            iotViewModel.addPhoneCallNumber(
                currentDeviceUuid, request
            )
        }
    }

    /**
     * Returns true only when permission is already held; the grant callback does nothing, so the
     * action that asked must be repeated.
     */
    private fun ensureContactsPermission(): Boolean {
        if (!PermissionHelper.hasContactsPermission()) {
            PermissionHelper.requestContactsPermission(this, object : PermissionHelper.GrantListener {
                override fun onGranted() { }
            })
            return false
        } else return true
    }


    private fun setupRecyclerView(results: List<GetVoiceMonitoringNumber>) {
        val adapter = VoiceMonitoringContactAdapter(this)
        ui.rvContact.setHasFixedSize(true)
        ui.rvContact.adapter = adapter
        adapter.setNumbers(results)
        adapter.listener = this
    }

    override fun onStart() {
        // onStart runs after onCreate, so a missing permission is requested on every start.
        super.onStart()
        // Check the contacts permission each time the activity starts
        checkPermissions()
    }

    /**
     * Nothing is fetched while offline, leaving the current list as it is.
     */
    private fun fetchContacts() {
        if (AppUtils.isNetworkAvailable(true)) {
            iotViewModel.fetchPhoneCallNumbers(currentDeviceUuid)
        }
    }

    private fun initDataFromIntent() {
        // Created here because observeViewModels, called later in onCreate, observes dialogVM and
        // would fail if it were still uninitialised.
        dialogVM = ViewModelProvider(this).get(DialogViewModel::class.java)
        val intent1 = intent
        val bundle = intent1.extras
        if (bundle != null) {
            currentDeviceUuid = bundle.getString(AppConstants.DEVICE_UUID, "")
        }
    }

    private fun openContactPicker() {
        // The picked contact's URI comes back to onContactPicked through the registered launcher.
        val intent = Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI)
        contactPicker.launch(intent)
    }
}
