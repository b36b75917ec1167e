/*
 * Collects the details of a scanned tracking device and either commissions it as a new vehicle or
 * asset, or updates an existing one when the launching intent carries source "foredit". loadExtras
 * reads the intent and picks the starting layout, and setupListeners wires the type icons, text
 * fields and submit button. Each type change swaps the form through one of the apply*Layout
 * methods and calls syncVehicleType, whose icon response comes back through the vehicleIcons
 * observer and fills the icon list. Submitting reads the fields plus the shared vehicleType,
 * vehicleKind and selectedIconValue state, and sends a request through IotViewModel. The observers
 * then close the loading dialog and either navigate on, finish, or show the first error message.
 */
package app.ixralix.iot.ui.adddevice

import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import androidx.activity.viewModels
import androidx.viewbinding.ViewBinding
import app.ixralix.iot.R
import app.ixralix.iot.databinding.ActivityAddDeviceDetailNewBinding
import app.ixralix.iot.model.commissiondevice.CommissionDeviceRequest
import app.ixralix.iot.model.commissiondevice.VehicelDataRequest
import app.ixralix.iot.model.vehicle.Icons
import app.base.AppConstants
import app.base.BaseActivity
import app.ui.dialog.BaseSuccessDialog
import adapter.IconAdapter
import listener.ItemAction
import listener.ItemActionListener
import app.util.ViewUtils
import app.util.AppUtils
import app.util.ToastHelper
import app.account.viewmodel.IotViewModel
import prefs.AppPreferences

/**
 * Implements ItemActionListener so that the icon adapter can report icon taps back through
 * onKycOption.
 */
class AddDeviceDetailNewActivity : BaseActivity(), ItemActionListener {

    // Binding
    private lateinit var ui: ActivityAddDeviceDetailNewBinding

    //Variables
    private val viewModel: IotViewModel by viewModels()
    /**
     * Rebuilt by setupIconList each time an icon response arrives, and stays null until the first
     * one.
     */
    private var iconAdapter: IconAdapter? = null
    /**
     * Holds the icons from the latest vehicleIcons response. onKycOption indexes into it, so it
     * must match the list the adapter is showing.
     */
    var icons = arrayListOf<Icons>()
    /**
     * Stays null until a type is chosen, either from the intent category or by an icon tap.
     * validateVehicleType rejects null, while submitEdit turns it into the text "null".
     */
    private var vehicleType: String? = null
    /**
     * Prefix joined to each icon's flat and map paths to make the full icon addresses.
     */
    private var baseUrl: String = ""
    /**
     * Device identifier read from the scan extra. It is used as the uuid in add mode, and it is
     * stored in AppConstants.pendingAction after commissioning.
     */
    private var scanResult = ""
    /**
     * Tracks whether the primary-user dropdown is open, so that a tap on etPrimaryUser toggles the
     * dropdown and the arrow rotation together.
     */
    private var primaryUserListOpen = false
    /**
     * Holds the chosen icon as "<baseUrl><flat>+<baseUrl><map>", and it is sent as the icon of
     * each request. It stays empty until an icon response is handled or an icon is tapped.
     */
    private var selectedIconValue: String = ""
    /**
     * Fixed owner value passed as the last argument of every CommissionDeviceRequest. Nothing in
     * this class changes it.
     */
    private var ownerType: String = "self"
    /**
     * These lateinit fields are assigned only inside loadExtras when intent extras exist. Without
     * extras they stay unset, and the first read, such as source in the submit handler, throws.
     */
    lateinit var source: String
        lateinit var currentVehiclePrimaryUser: String
    lateinit var currentDeviceUuid: String
        lateinit var currentDeviceRegistration: String
    lateinit var currentVehicleName: String
    lateinit var currentVehicleBrand: String
    lateinit var currentDeviceCategory: String
    lateinit var currentVehicleIcon: String
    /**
     * Set to "asset" or "other" for those two kinds and to "" by the car, scooter and bike taps.
     * submitForm and submitEdit take their asset branch only when it equals "asset".
     */
    private var vehicleKind: String = ""
    /**
     * Last request sent for commissioning. The commissionDevice observer copies it into the bundle
     * for the next screen.
     */
    var commissionRequest = CommissionDeviceRequest()

    // Removes spaces (unless allowed) and the "π" character while typing
    inner class SanitizingTextWatcher(mEditText: EditText, spField: Boolean) : TextWatcher {
        // The field whose text is rewritten when a space or "π" is removed.
        private val editText: EditText
        // True lets spaces stay in the text, and false strips every space.
        private var spField: Boolean

        init {
            this.editText = mEditText
            this.spField = spField
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        // Each setText here fires this watcher again with the new text. The loop ends once a pass
        // finds nothing to remove, and setSelection puts the cursor back at the end after every
        // rewrite.
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            if (!spField) {
                // For example, typing "AB 12" into the vehicle number field rewrites it to "AB12".
                if (s.toString().contains(" ")) {
                    editText.setText(s.toString().replace(" ", ""))
                    editText.setSelection(editText.length())
                }
            }
            // This check runs only for fields that do not allow spaces. Spaces between words
            // survive only when spField is true.
            if (!spField && s.toString().endsWith(" ")) {
                editText.setText(s.toString().trim())
                editText.setSelection(editText.length())
            }
            // This removal applies to both kinds of field, whatever spField is.
            if (s.toString().contains("π")) {
                editText.setText(s.toString().replace("π", ""))
                editText.setSelection(editText.length())
            }
        }

        override fun afterTextChanged(editable: Editable) {
            // Replaces the editable's filter array on every change, so only the alphanumeric
            // filter stays, and it acts on edits made after this first pass.
            editable.filters = arrayOf(AlphanumericInputFilter())
        }

        // Rejects input containing characters other than letters, digits or whitespace
        inner class AlphanumericInputFilter : InputFilter {
            /**
             * Checks every character being inserted. One disallowed character rejects the whole
             * insert by returning "", and returning null keeps the input unchanged. For example,
             * pasting "KA-01" inserts nothing, while "KA 01" is accepted here (a space may still
             * be stripped by the watcher).
             */
            override fun filter(
                source: CharSequence,
                start: Int,
                end: Int,
                dest: Spanned,
                dstart: Int,
                dend: Int
            ): CharSequence? {
                for (index in start until end) {
                    val char = source[index]
                    if (!Character.isLetterOrDigit(char) && !Character.isWhitespace(char)) {
                        return ""
                    }
                }
                return null
            }
        }
    }


/*=============================================================================================================

                                        Lifecycle Methods

=============================================================================================================*/
    override fun createBinding(): ViewBinding {
        // Inflated here and read back from binding in onCreate, so the cast to
        // ActivityAddDeviceDetailNewBinding must match this type.
        return ActivityAddDeviceDetailNewBinding.inflate(layoutInflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // ui must be assigned before loadExtras, because loadExtras writes into the views at once.
        ui = binding as ActivityAddDeviceDetailNewBinding
        // Extras come first, because setupListeners and the observers read the source and category
        // it sets.
        loadExtras()
        setupListeners()
        observeViewModel()
    }



/*=============================================================================================================

                                        Load Intent Data

=============================================================================================================*/
    private fun loadExtras() {
        intent.extras?.let {
            // The cast-then-toString turns a missing extra into the text "null" rather than an
            // empty string.
            scanResult = (it.getString("Scan result") as String?).toString()
            currentDeviceUuid = it.getString(AppConstants.DEVICE_UUID, "")
            currentVehiclePrimaryUser = it.getString("primary_user", "")
            currentVehicleIcon = it.getString("icon", "")
            currentDeviceRegistration = it.getString("registrationNo", "")
            currentDeviceCategory = it.getString("category", "")
            currentVehicleName = it.getString("name", "")
            currentVehicleBrand = it.getString("brand", "")
            source = it.getString("source", "")

            // Edit mode prefills the fields from the extras and renames the title and button. It
            // shows only the current type's icon, ring and label, and disables that icon so the
            // type cannot be changed.
            if (source == "foredit") {
                ui.tvTitle.setText("Update Vehicle")
                ViewUtils.hide(ui.ivTopViewDevice)
                ui.etVehicleName.setText(currentVehicleName)
                ui.etVehicleNumber.setText(currentDeviceRegistration)
                ui.etPrimaryUser.setText(currentVehiclePrimaryUser)
                ui.etVehicleBrand.setText(currentVehicleBrand)
                ui.btnSubmit.setText("Update")
                // An unmatched category leaves vehicleType null and shows no layout change, and it
                // fetches no icons.
                when (currentDeviceCategory) {
                    "scooter" -> {
                        applyScooterLayout()
                        syncVehicleType("scooter")
                        vehicleType = "scooter"
                        ViewUtils.hide(ui.ivRing1)
                        ViewUtils.hide(ui.ivCar)
                        ViewUtils.hide(ui.tvCar)
                        ViewUtils.show(ui.ivRing2)
                        ViewUtils.show(ui.ivJeep)
                        ViewUtils.show(ui.tvScooter)
                        // Disabling the only visible type icon keeps a tap from firing its
                        // listener, which would reset vehicleKind and the layout.
                        ui.ivJeep.isEnabled = false
                        ViewUtils.hide(ui.ivRing3)
                        ViewUtils.hide(ui.ivBike)
                        ViewUtils.hide(ui.tvBike)
                        ViewUtils.hide(ui.ivRing4)
                        ViewUtils.hide(ui.ivOtherVehicle)
                        ViewUtils.hide(ui.tvOtherVehicle)
                        ViewUtils.makeInvisible(ui.ivRing5)
                        ViewUtils.makeInvisible(ui.ivAsset)
                        ViewUtils.makeInvisible(ui.tvAsset)
                    }
                    "car" -> {
                        applyCarLayout()
                        syncVehicleType("car")
                        vehicleType = "car"
                        ViewUtils.show(ui.ivRing1)
                        ViewUtils.show(ui.ivCar)
                        ViewUtils.show(ui.tvCar)
                        ui.ivCar.isEnabled = false
                        ViewUtils.hide(ui.ivRing2)
                        ViewUtils.hide(ui.ivJeep)
                        ViewUtils.hide(ui.tvScooter)
                        ViewUtils.hide(ui.ivRing3)
                        ViewUtils.hide(ui.ivBike)
                        ViewUtils.hide(ui.tvBike)
                        ViewUtils.hide(ui.ivRing4)
                        ViewUtils.hide(ui.ivOtherVehicle)
                        ViewUtils.hide(ui.tvOtherVehicle)
                        ViewUtils.makeInvisible(ui.ivRing5)
                        ViewUtils.makeInvisible(ui.ivAsset)
                        ViewUtils.makeInvisible(ui.tvAsset)
                    }
                    "motorcycle" -> {
                        applyMotorcycleLayout()
                        syncVehicleType("motorcycle")
                        vehicleType = "motorcycle"
                        ViewUtils.hide(ui.ivRing1)
                        ViewUtils.hide(ui.ivCar)
                        ViewUtils.hide(ui.tvCar)
                        ViewUtils.hide(ui.ivRing2)
                        ViewUtils.hide(ui.ivJeep)
                        ViewUtils.hide(ui.tvScooter)
                        ViewUtils.show(ui.ivRing3)
                        ViewUtils.show(ui.ivBike)
                        ViewUtils.show(ui.tvBike)
                        ui.ivBike.isEnabled = false
                        ViewUtils.hide(ui.ivRing4)
                        ViewUtils.hide(ui.ivOtherVehicle)
                        ViewUtils.hide(ui.tvOtherVehicle)
                        ViewUtils.makeInvisible(ui.ivRing5)
                        ViewUtils.makeInvisible(ui.ivAsset)
                        ViewUtils.makeInvisible(ui.tvAsset)
                    }

                    "wireless" -> {
                        applyCarLayout()
                        syncVehicleType("car")
                        vehicleType = "car"
                    }
                    "asset" -> {
                        // Asset mode fills the asset fields rather than the vehicle fields, so
                        // they start with the stored name and registration.
                        applyAssetLayout()
                        syncVehicleType("asset")
                        vehicleType = "asset"
                        vehicleKind = "asset"
                        ui.etAssetName.setText(currentVehicleName)
                        ui.etAssetNumber.setText(currentDeviceRegistration)
                        ViewUtils.hide(ui.ivRing1)
                        ViewUtils.hide(ui.ivCar)
                        ViewUtils.hide(ui.tvCar)
                        ViewUtils.hide(ui.ivRing2)
                        ViewUtils.hide(ui.ivJeep)
                        ViewUtils.hide(ui.tvScooter)
                        ViewUtils.hide(ui.ivRing3)
                        ViewUtils.hide(ui.ivBike)
                        ViewUtils.hide(ui.tvBike)
                        ViewUtils.hide(ui.ivRing4)
                        ViewUtils.hide(ui.ivOtherVehicle)
                        ViewUtils.hide(ui.tvOtherVehicle)
                        ViewUtils.show(ui.ivRing5)
                        ViewUtils.show(ui.ivAsset)
                        ViewUtils.show(ui.tvAsset)
                        ui.ivAsset.isEnabled = false
                    }
                    "other" -> {
                        applyOtherLayout()
                        syncVehicleType("other")
                        vehicleType = "other"
                        vehicleKind = "other"
                        ViewUtils.hide(ui.ivRing1)
                        ViewUtils.hide(ui.ivCar)
                        ViewUtils.hide(ui.tvCar)
                        ViewUtils.hide(ui.ivRing2)
                        ViewUtils.hide(ui.ivJeep)
                        ViewUtils.hide(ui.tvScooter)
                        ViewUtils.hide(ui.ivRing3)
                        ViewUtils.hide(ui.ivBike)
                        ViewUtils.hide(ui.tvBike)
                        ViewUtils.show(ui.ivRing4)
                        ViewUtils.show(ui.ivOtherVehicle)
                        ViewUtils.show(ui.tvOtherVehicle)
                        ui.ivOtherVehicle.isEnabled = false
                        ViewUtils.makeInvisible(ui.ivRing5)
                        ViewUtils.makeInvisible(ui.ivAsset)
                        ViewUtils.makeInvisible(ui.tvAsset)
                    }
                }

            } else {
                // Add mode has no "asset" or "other" branch here. Those kinds can only be reached
                // by tapping their icons later.
                when (currentDeviceCategory) {
                    "scooter" -> {
                        applyScooterLayout()
                        syncVehicleType("scooter")
                        vehicleType = "scooter"
                        ViewUtils.hide(ui.ivRing1)
                        ViewUtils.hide(ui.ivCar)
                        ViewUtils.hide(ui.tvCar)
                        ViewUtils.show(ui.ivRing2)
                        ViewUtils.show(ui.ivJeep)
                        ViewUtils.show(ui.tvScooter)
                        ViewUtils.hide(ui.ivRing3)
                        ViewUtils.hide(ui.ivBike)
                        ViewUtils.hide(ui.tvBike)
                        ViewUtils.hide(ui.ivRing4)
                        ViewUtils.hide(ui.ivOtherVehicle)
                        ViewUtils.hide(ui.tvOtherVehicle)
                        ViewUtils.makeInvisible(ui.ivRing5)
                        ViewUtils.makeInvisible(ui.ivAsset)
                        ViewUtils.makeInvisible(ui.tvAsset)
                    }
                    "car" -> {
                        applyCarLayout()
                        syncVehicleType("car")
                        vehicleType = "car"
                        ViewUtils.show(ui.ivRing1)
                        ViewUtils.show(ui.ivCar)
                        ViewUtils.show(ui.tvCar)
                        ViewUtils.hide(ui.ivRing2)
                        ViewUtils.hide(ui.ivJeep)
                        ViewUtils.hide(ui.tvScooter)
                        ViewUtils.hide(ui.ivRing3)
                        ViewUtils.hide(ui.ivBike)
                        ViewUtils.hide(ui.tvBike)
                        ViewUtils.hide(ui.ivRing4)
                        ViewUtils.hide(ui.ivOtherVehicle)
                        ViewUtils.hide(ui.tvOtherVehicle)
                        ViewUtils.makeInvisible(ui.ivRing5)
                        ViewUtils.makeInvisible(ui.ivAsset)
                        ViewUtils.makeInvisible(ui.tvAsset)
                    }
                    "motorcycle" -> {
                        applyMotorcycleLayout()
                        syncVehicleType("motorcycle")
                        vehicleType = "motorcycle"
                        ViewUtils.hide(ui.ivRing1)
                        ViewUtils.hide(ui.ivCar)
                        ViewUtils.hide(ui.tvCar)
                        // In add mode the motorcycle case keeps the scooter icon and label visible
                        // next to the bike, with the scooter ring invisible.
                        ViewUtils.show(ui.ivRing3)
                        ViewUtils.show(ui.ivBike)
                        ViewUtils.show(ui.tvBike)
                        ViewUtils.makeInvisible(ui.ivRing2)
                        ViewUtils.show(ui.ivJeep)
                        ViewUtils.show(ui.tvScooter)
                        ViewUtils.hide(ui.ivRing4)
                        ViewUtils.hide(ui.ivOtherVehicle)
                        ViewUtils.hide(ui.tvOtherVehicle)
                        ViewUtils.makeInvisible(ui.ivRing5)
                        ViewUtils.makeInvisible(ui.ivAsset)
                        ViewUtils.makeInvisible(ui.tvAsset)
                    }

                    "wireless" -> {
                        applyCarLayout()
                        syncVehicleType("car")
                        vehicleType = "car"
                    }
                }
                // In add mode the "other" option is hidden whatever the category, so it is not
                // offered at first.
                hideOtherVehicleOption()
            }
        }
    }

    /**
     * The icons come back later through the vehicleIcons observer. With no network nothing is
     * fetched, and the icon list and selectedIconValue keep their earlier values.
     */
    private fun syncVehicleType(type: String) {
        if (AppUtils.isNetworkAvailable(true)){
            viewModel.fetchVehicleIcons(type)
        }
    }
    /*============================================= Vehicle Type updated UI ===================================*/
    private fun applyCarLayout() {
        ui.ivCar.alpha = 1f
        ui.ivJeep.alpha = 0.7f
        ui.ivBike.alpha = 0.7f
        ui.ivOtherVehicle.alpha = 0.7f
        ui.ivAsset.alpha = 0.7f
        ViewUtils.show(ui.ivRing1)
        ViewUtils.makeInvisible(ui.ivRing2)
        ViewUtils.makeInvisible(ui.ivRing3)
        ViewUtils.makeInvisible(ui.ivRing4)
        ViewUtils.makeInvisible(ui.ivRing5)
        ui.tvIconColor.text = "Vehicle Icon Color"
        ViewUtils.show(ui.tvVehicleName)
        ViewUtils.show(ui.layoutVehicleName)
        ViewUtils.show(ui.tvVehicleNumber)
        ViewUtils.show(ui.etVehicleNumber)
        ViewUtils.show(ui.tvPrimaryUser)
        ViewUtils.show(ui.etPrimaryUser)
        ViewUtils.show(ui.tvVehicleBrand)
        ViewUtils.show(ui.etVehicleBrand)
        ViewUtils.hide(ui.tvAssetName)
        ViewUtils.hide(ui.etAssetNumber)
        ViewUtils.hide(ui.etAssetName)
        ViewUtils.hide(ui.tvAssetNumber)
        ViewUtils.show(ui.ivDropDown)
    }

    /**
     * Swaps the form to asset input: the vehicle name, number, primary-user and brand fields are
     * hidden and the asset name and number fields are shown. Ring 5 and the asset icon are
     * highlighted, and the dropdown arrow is hidden.
     */
    private fun applyAssetLayout() {
        ui.ivCar.alpha = 0.7f
        ui.ivJeep.alpha = 0.7f
        ui.ivBike.alpha = 0.7f
        ui.ivOtherVehicle.alpha = 0.7f
        ui.ivAsset.alpha = 1f
        ViewUtils.makeInvisible(ui.ivRing1)
        ViewUtils.makeInvisible(ui.ivRing2)
        ViewUtils.makeInvisible(ui.ivRing3)
        ViewUtils.makeInvisible(ui.ivRing4)
        ViewUtils.show(ui.ivRing5)
        ui.tvIconColor.text = "Icon"
        ViewUtils.hide(ui.tvVehicleName)
        ViewUtils.hide(ui.layoutVehicleName)
        ViewUtils.hide(ui.tvVehicleNumber)
        ViewUtils.hide(ui.etVehicleNumber)
        ViewUtils.hide(ui.tvPrimaryUser)
        ViewUtils.hide(ui.etPrimaryUser)
        ViewUtils.hide(ui.tvVehicleBrand)
        ViewUtils.hide(ui.etVehicleBrand)
        ViewUtils.show(ui.tvAssetName)
        ViewUtils.show(ui.etAssetNumber)
        ViewUtils.show(ui.etAssetName)
        ViewUtils.show(ui.tvAssetNumber)
        ViewUtils.hide(ui.ivDropDown)
    }

    /**
     * Same fields as the car form, but it highlights ring 4 and the "other" icon, uses the label
     * "Icon Color", and hides the dropdown arrow.
     */
    private fun applyOtherLayout() {
        ui.ivCar.alpha = 0.7f
        ui.ivJeep.alpha = 0.7f
        ui.ivBike.alpha = 0.7f
        ui.ivOtherVehicle.alpha = 1f
        ui.ivAsset.alpha = 0.7f
        ViewUtils.makeInvisible(ui.ivRing1)
        ViewUtils.makeInvisible(ui.ivRing2)
        ViewUtils.makeInvisible(ui.ivRing3)
        ViewUtils.show(ui.ivRing4)
        ViewUtils.makeInvisible(ui.ivRing5)
        ui.tvIconColor.text = "Icon Color"
        ViewUtils.show(ui.tvVehicleName)
        ViewUtils.show(ui.layoutVehicleName)
        ViewUtils.show(ui.tvVehicleNumber)
        ViewUtils.show(ui.etVehicleNumber)
        ViewUtils.show(ui.tvPrimaryUser)
        ViewUtils.show(ui.etPrimaryUser)
        ViewUtils.show(ui.tvVehicleBrand)
        ViewUtils.show(ui.etVehicleBrand)
        ViewUtils.hide(ui.tvAssetName)
        ViewUtils.hide(ui.etAssetNumber)
        ViewUtils.hide(ui.etAssetName)
        ViewUtils.hide(ui.tvAssetNumber)
        ViewUtils.hide(ui.ivDropDown)
    }

    private fun applyScooterLayout() {
        ui.ivCar.alpha = 0.7f
        ui.ivJeep.alpha = 1f
        ui.ivBike.alpha = 0.7f
        ui.ivOtherVehicle.alpha = 0.7f
        ui.ivAsset.alpha = 0.7f
        // When the category is "wireless", ring 1 is made invisible rather than hidden, unlike the
        // plain hide in other cases. The same check appears in applyMotorcycleLayout.
        if (currentDeviceCategory == "wireless") {

            ViewUtils.makeInvisible(ui.ivRing1)
        } else {
            ViewUtils.hide(ui.ivRing1)
        }
        ViewUtils.show(ui.ivRing2)
        ViewUtils.makeInvisible(ui.ivRing3)
        ViewUtils.makeInvisible(ui.ivRing4)
        ViewUtils.makeInvisible(ui.ivRing5)
        ui.tvIconColor.text = "Vehicle Icon Color"
        ViewUtils.show(ui.tvVehicleName)
        ViewUtils.show(ui.layoutVehicleName)
        ViewUtils.show(ui.tvVehicleNumber)
        ViewUtils.show(ui.etVehicleNumber)
        ViewUtils.show(ui.tvPrimaryUser)
        ViewUtils.show(ui.etPrimaryUser)
        ViewUtils.show(ui.tvVehicleBrand)
        ViewUtils.show(ui.etVehicleBrand)
        ViewUtils.hide(ui.tvAssetName)
        ViewUtils.hide(ui.etAssetNumber)
        ViewUtils.hide(ui.etAssetName)
        ViewUtils.hide(ui.tvAssetNumber)
        ViewUtils.show(ui.ivDropDown)
    }

    /**
     * Highlights the bike icon and ring 3, and otherwise shows the same fields as the car and
     * scooter forms.
     */
    private fun applyMotorcycleLayout() {
        ui.ivCar.alpha = 0.7f
        ui.ivJeep.alpha = 0.7f
        ui.ivBike.alpha = 1f
        ui.ivOtherVehicle.alpha = 0.7f
        ui.ivAsset.alpha = 0.7f
        if (currentDeviceCategory == "wireless") {
            ViewUtils.makeInvisible(ui.ivRing1)
        } else {
            ViewUtils.hide(ui.ivRing1)
        }
        ViewUtils.makeInvisible(ui.ivRing2)
        ViewUtils.show(ui.ivRing3)
        ViewUtils.makeInvisible(ui.ivRing4)
        ViewUtils.makeInvisible(ui.ivRing5)
        ui.tvIconColor.text = "Vehicle Icon Color"
        ViewUtils.show(ui.tvVehicleName)
        ViewUtils.show(ui.layoutVehicleName)
        ViewUtils.show(ui.tvVehicleNumber)
        ViewUtils.show(ui.etVehicleNumber)
        ViewUtils.show(ui.tvPrimaryUser)
        ViewUtils.show(ui.etPrimaryUser)
        ViewUtils.show(ui.tvVehicleBrand)
        ViewUtils.show(ui.etVehicleBrand)
        ViewUtils.hide(ui.tvAssetName)
        ViewUtils.hide(ui.etAssetNumber)
        ViewUtils.hide(ui.etAssetName)
        ViewUtils.hide(ui.tvAssetNumber)
        ViewUtils.show(ui.ivDropDown)
    }

/*============================================= Validations ===================================*/
    private fun validatePrimaryUser(name: String): Boolean {
        // Also used for the asset name by validateAssetForm, so an empty asset name shows the
        // primary-user error toast.
        if (TextUtils.isEmpty(name)) {
            ToastHelper.showToast(R.string.error_primary_user)
            return false
        }
        return true
    }

    private fun validateAssetNumber(assetNo: String): Boolean {
        if (TextUtils.isEmpty(assetNo)) {
            ToastHelper.showToast(R.string.error_asset_number)
            return false
        }
        return true
    }

    private fun validateIcon(icon: String): Boolean {
        if (TextUtils.isEmpty(icon)) {
            ToastHelper.showToast(R.string.error_icon)
            return false
        }
        return true
    }

    private fun validateUuid(uuid: String): Boolean {
        if (TextUtils.isEmpty(uuid)) {
            ToastHelper.showToast(R.string.error_uuid)
            return false
        }
        return true
    }

    /**
     * && stops at the first failing check, so each submit shows at most one toast, in the order
     * uuid, name, number, brand, type, icon. For example, an empty name and brand only reports the
     * name.
     */
    private fun validateVehicleForm(
        uuid: String,
        vehicleName: String,
        vehicleNumber: String,
        vehicleType: String?,
        brand: String,
        icon: String,
    ): Boolean {
        return validateUuid(uuid) &&
                validateVehicleName(vehicleName) &&
                validateVehicleNumber(vehicleNumber) &&
                validateVehicleBrand(brand) &&
                validateVehicleType(vehicleType) &&
                validateIcon(icon)
    }

    /**
     * Same short-circuit order as validateVehicleForm, but it checks the asset name and number in
     * place of the vehicle fields and has no brand check.
     */
    private fun validateAssetForm(
        uuid: String,
        assetName: String,
        assetNumber: String,
        assetType: String?,
        icon: String,
    ): Boolean {
        return validateUuid(uuid) &&
                validatePrimaryUser(assetName) &&
                validateAssetNumber(assetNumber) &&
                validateVehicleType(assetType) &&
                validateIcon(icon)
    }

    private fun validateVehicleBrand(name: String): Boolean {
        if (TextUtils.isEmpty(name)) {
            ToastHelper.showToast(R.string.error_vehicle_brand)
            return false
        }
        return true
    }

    private fun validateVehicleName(name: String): Boolean {
        if (TextUtils.isEmpty(name)) {
            ToastHelper.showToast(R.string.error_vehicle_name)
            return false
        }
        return true
    }

    private fun validateVehicleNumber(vehicleNumber: String): Boolean {
        if (TextUtils.isEmpty(vehicleNumber)) {
            ToastHelper.showToast(R.string.error_vehicle_number)
            return false
        }
        return true
    }

    private fun validateVehicleType(vehicleType: String?): Boolean {
        if (TextUtils.isEmpty(vehicleType)) {
            ToastHelper.showToast(R.string.error_vehicle_type)
            return false
        }
        return true
    }



/*=============================================================================================================

                                        Setup UI / Listeners

=============================================================================================================*/
    private fun setupListeners() {
        // Edit mode sends an update with no field validation, while add mode validates and then
        // commissions.
        ui.btnSubmit.setOnClickListener {
            if (source == "foredit"){
                submitEdit()
            } else {
                submitForm()
            }
        }

        // Names keep spaces between words (true), while numbers have every space removed (false).
        ui.etVehicleName.addTextChangedListener(SanitizingTextWatcher(ui.etVehicleName, true))
        ui.etVehicleNumber.addTextChangedListener(SanitizingTextWatcher(ui.etVehicleNumber, false))
        ui.etAssetName.addTextChangedListener(SanitizingTextWatcher(ui.etAssetName, true))
        ui.etAssetNumber.addTextChangedListener(SanitizingTextWatcher(ui.etAssetNumber, false))

        // The car, scooter and bike taps all clear vehicleKind and hide the "other" option. A
        // later submit then takes the vehicle path.
        ui.ivCar.setOnClickListener {
            applyCarLayout()
            syncVehicleType("car")
            vehicleType = "car"
            hideOtherVehicleOption()
            vehicleKind = ""
        }
        ui.ivJeep.setOnClickListener {
            applyScooterLayout()
            syncVehicleType("scooter")
            vehicleType = "scooter"
            hideOtherVehicleOption()
            vehicleKind = ""

        }
        ui.ivBike.setOnClickListener {
            applyMotorcycleLayout()
            syncVehicleType("motorcycle")
            vehicleType = "motorcycle"
            hideOtherVehicleOption()
            vehicleKind = ""
        }

        // Setting vehicleKind to "other" still routes submitForm through the vehicle form, because
        // only "asset" picks the asset path. This tap leaves the "other" option visible.
        ui.ivOtherVehicle.setOnClickListener {
            applyOtherLayout()
            syncVehicleType("other")
            vehicleType = "other"
            vehicleKind = "other"
        }
        ui.ivAsset.setOnClickListener {
            applyAssetLayout()
            syncVehicleType("asset")
            vehicleType = "asset"
            vehicleKind = "asset"
            hideOtherVehicleOption()
        }
        ui.ivBack.setOnClickListener { finish() }
        // Toggles the dropdown: the first tap opens the list and turns the arrow 180 degrees, and
        // the next tap closes it and resets the arrow.
        ui.etPrimaryUser.setOnClickListener {
            if (!primaryUserListOpen) {
                primaryUserListOpen = true
                ViewUtils.show(ui.layoutPrimaryUserList)
                ui.ivDropDown.setRotation(180f)
            } else {
                primaryUserListOpen = false
                ViewUtils.hide(ui.layoutPrimaryUserList)
                ui.ivDropDown.setRotation(0f)
            }
        }
        // Each choice writes the localized label into both the field and
        // currentVehiclePrimaryUser, then closes the dropdown. submitEdit sends that label, and
        // submitForm sends ownerType instead.
        ui.tvSelf.setOnClickListener {
            ui.etPrimaryUser.setText(getString(R.string.self))
            currentVehiclePrimaryUser = getString(R.string.self)
            primaryUserListOpen = false
            ViewUtils.hide(ui.layoutPrimaryUserList)
            ui.ivDropDown.setRotation(0f)
        }
        ui.tvDriver.setOnClickListener {
            ui.etPrimaryUser.setText(getString(R.string.driver))
            currentVehiclePrimaryUser = getString(R.string.driver)
            primaryUserListOpen = false
            ViewUtils.hide(ui.layoutPrimaryUserList)
            ui.ivDropDown.setRotation(0f)
        }
        ui.tvFamily.setOnClickListener {
            ui.etPrimaryUser.setText(getString(R.string.family))
            currentVehiclePrimaryUser = getString(R.string.family)
            primaryUserListOpen = false
            ViewUtils.hide(ui.layoutPrimaryUserList)
            ui.ivDropDown.setRotation(0f)
        }
        ui.tvOther.setOnClickListener {
            ui.etPrimaryUser.setText(getString(R.string.txt_other))
            currentVehiclePrimaryUser = getString(R.string.txt_other)
            primaryUserListOpen = false
            ViewUtils.hide(ui.layoutPrimaryUserList)
            ui.ivDropDown.setRotation(0f)
        }
    }

    /**
     * With no network nothing is validated or sent. On success the loading dialog stays up until
     * an observer dismisses it.
     */
    private fun submitForm() {
        if (AppUtils.isNetworkAvailable(true)) {
            val uuid = scanResult
            val name = ui.etVehicleName.text.toString()
            val number = ui.etVehicleNumber.text.toString()
            val type = vehicleType
            val brand = ui.etVehicleBrand.text.toString()
            val icon = selectedIconValue
            // The asset path reads the asset fields, but it still passes the vehicle brand field,
            // which the asset layout hides.
            if (vehicleKind == "asset") {
                val assetIcon = selectedIconValue
                val assetName = ui.etAssetName.text.toString()
                val assetNumber = ui.etAssetNumber.text.toString()
                val validAsset =
                    validateAssetForm(uuid, assetName, assetNumber, type, assetIcon)

                if (validAsset) {
                    hideKeyboard()
                    showLoadingDialog(false)
                    // The arguments are positional, and commissionRequest keeps a copy so that the
                    // success observer can put its name and category into the next screen's
                    // bundle.
                    val request = CommissionDeviceRequest(
                        assetName,
                        assetNumber,
                        vehicleType,
                        brand,
                        assetIcon,
                        ownerType
                    )

                    commissionRequest = request
                    viewModel.requestCommissionDevice(uuid, request)
                }
            } else if (validateVehicleForm(uuid, name, number, type, brand, icon)) {
                hideKeyboard()
                showLoadingDialog(false)
                val request = CommissionDeviceRequest(
                    name,
                    number,
                    vehicleType,
                    brand,
                    icon,
                    ownerType
                )
                commissionRequest = request
                viewModel.requestCommissionDevice(uuid, request)
            }
        }
    }

    /**
     * Sends to currentDeviceUuid from the extras rather than scanResult. The loading dialog is
     * shown before the request is built, and the deviceUpdate or errors observer closes it.
     */
    private fun submitEdit() {
        if (AppUtils.isNetworkAvailable(true)) {
            hideKeyboard()
            showLoadingDialog(false)
            val isAsset = vehicleKind == "asset"
            if (isAsset) {
                val assetName = ui.etAssetName.text.toString()
                val assetNumber = ui.etAssetNumber.text.toString()
                val type = vehicleType.toString()
                // The brand field is hidden in the asset layout, so the brand from the intent is
                // sent unchanged.
                val brand = currentVehicleBrand
                val icon = selectedIconValue
                val pUser = currentVehiclePrimaryUser
                val request = VehicelDataRequest(assetName, assetNumber, type, brand, icon, pUser)
                viewModel.updateDevice(currentDeviceUuid, request)
            } else {
                val name = ui.etVehicleName.text.toString()
                val number = ui.etVehicleNumber.text.toString()
                val type = vehicleType.toString()
                val brand = ui.etVehicleBrand.text.toString()
                val icon = selectedIconValue
                val pUser = currentVehiclePrimaryUser
                val request = VehicelDataRequest(name, number, type, brand, icon, pUser)
                viewModel.updateDevice(currentDeviceUuid, request)
            }
        }
    }

    /**
     * Builds a new adapter for every icon response, so the earlier adapter and its selection state
     * are dropped. The adapter sends taps to onKycOption through the listener set here.
     */
    private fun setupIconList(list: ArrayList<Icons>, baseUrl: String) {
        iconAdapter = IconAdapter(this@AddDeviceDetailNewActivity)
        ui.rvIcons.setHasFixedSize(true)
        ui.rvIcons.adapter = iconAdapter
        iconAdapter?.setItems(list, baseUrl)
        iconAdapter?.setItemActionListener(this)
    }

    /**
     * Hides the "other" ring, icon and label together, so the option disappears as one unit.
     */
    fun hideOtherVehicleOption() {
        ViewUtils.hide(ui.ivRing4)
        ViewUtils.hide(ui.ivOtherVehicle)
        ViewUtils.hide(ui.tvOtherVehicle)
    }
    /*=============================================================================================================

                                                              Observers

    =============================================================================================================*/
    private fun observeViewModel() {
        // Handles a successful commission: it forwards the request, the returned uuid and the
        // original category as "trackertype" to CongratulationActivity, records scanResult as the
        // pending action, and closes this screen.
        viewModel.commissionDevice.observe(this) { res ->
            dismissLoadingDialog()
            val bundle = Bundle().apply {
                putString("name", commissionRequest.name)
                putString("category", commissionRequest.category)
                putString(AppConstants.DEVICE_UUID, res.uuid)
                putSerializable("commissionDeviceRequest", commissionRequest)
                putString("trackertype", currentDeviceCategory)
            }
            navigateWithOptionalBundle(CongratulationActivity::class.java, bundle)
            AppConstants.pendingAction = scanResult
            finish()
        }


        viewModel.vehicleIcons.observe(this) { res ->
            dismissLoadingDialog()
            icons = res.icons
            baseUrl = res.baseUrl.toString()
            if (source == "foredit") {
                for (i in icons.indices) {
                    // Finds the stored icon by comparing the full flat address with the part of
                    // currentVehicleIcon before the first "+". For example, with baseUrl "u/",
                    // flat "a.png" and stored "u/a.png+u/a_m.png", the match marks that icon and
                    // rebuilds "u/a.png+u/<map>". With no match, selectedIconValue keeps its old
                    // value.
                    if (baseUrl + icons[i].flat == currentVehicleIcon.split("+")[0].toString()) {
                        icons[i].selected = true
                        selectedIconValue = "$baseUrl${icons[i].flat}+$baseUrl${icons[i].map}"
                    }
                }
                setupIconList(icons, baseUrl)
            } else {
                // In add mode the first icon is preselected. An empty icon list preselects
                // nothing.
                if (icons.isNotEmpty()) {
                    icons[0].selected = true
                    selectedIconValue = "$baseUrl${icons[0].flat}+$baseUrl${icons[0].map}"
                }
                setupIconList(icons, baseUrl)
            }
        }

        // Saves the returned vehicle and primary user before closing. If commissionCtx or its
        // primaryUser is null, toString stores the text "null".
        viewModel.deviceUpdate.observe(this) { res ->
            dismissLoadingDialog()

            AppPreferences.saveVehicle(res.commissionCtx?.vehicle)
            AppPreferences.savePrimaryUser(res.commissionCtx?.primaryUser.toString())
            finish()
        }

        // Shows only the first error message, and it is null when the message list is null.
        viewModel.errors.observe(this) { errors ->
            dismissLoadingDialog()
            val baseSuccessDialog = BaseSuccessDialog()
            baseSuccessDialog.setRequest(errors.message?.get(0), "ErrorMessageSuccess")
            baseSuccessDialog.show(supportFragmentManager, "ErrorMessageSuccess")
        }
    }

    /**
     * default is the position of the tapped icon. Every icon is reset so that only that one is
     * marked selected, the adapter gets the list again, and the combined flat+map address becomes
     * the value sent on submit.
     */
    override fun onKycOption(default: Int, item: Any?, type: ItemAction, view: View) {
        when (type) {
            ItemAction.VehicleIconItemClick -> {
                for (i in icons.indices) {
                    icons[i].selected = i == default
                }
                // The adapter is refreshed before selectedIconValue changes, so the highlight and
                // the stored value both follow the same index.
                iconAdapter?.setItems(icons, baseUrl)
                selectedIconValue = "$baseUrl${icons[default].flat}+$baseUrl${icons[default].map}"
            }

            else -> {}
        }
    }

}
