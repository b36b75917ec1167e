/*
 * Lets a signed-in user edit their name, mobile number with ISD code, address and profile picture,
 * starting from the user saved in AppPreferences. onCreate binds the layout, and setupViews wires
 * the clicks, requests the country list, fills the fields and attaches the LiveData observers.
 * Tapping update validates the form and writes the values onto the shared user object. It then
 * either saves through ProfileViewModel or, when the number or ISD code changed, opens OTP
 * verification first. A new picture goes from the camera or gallery to CropActivity, then to a
 * copy in app storage, and is then uploaded; a successful save stores the returned data and closes
 * the screen.
 */
package app.ixralix.iot.ui.profile

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Log
import androidx.activity.viewModels
import androidx.viewbinding.ViewBinding
import app.ixralix.iot.base.App
import app.ixralix.iot.databinding.ActivityEditProfileBinding
import app.ixralix.iot.model.registration.CountryItem
import app.ixralix.iot.model.user.UserDto
import app.ixralix.iot.ui.addaddress.AddAddressActivity
import app.ixralix.iot.ui.registration.CountrySelectActivity
import app.ixralix.iot.ui.registration.EmailOtpVerificationActivity
import app.base.BaseActivity
import listener.ItemAction
import listener.ItemActionListener
import prefs.AppPreferences
import app.ixralix.iot.R
import app.util.AddressFormatter
import app.util.AppUtils
import app.util.DialogManager
import app.util.ImageLoader
import app.util.PermissionHelper
import app.util.ToastHelper
import app.account.viewmodel.AccountViewModel
import app.account.viewmodel.ProfileViewModel
import java.io.File
import java.io.FileOutputStream

/**
 * Request codes used with startActivityForResult are 1001 for the country picker, 1002 for the
 * address editor, 1003 for the camera, 1004 for the gallery, 1005 for OTP verification and
 * cropRequestCode for the crop screen.
 */
class EditProfileActivity : BaseActivity() {



    /* =========================
       VIEW BINDING
       ========================= */
    private lateinit var binding: ActivityEditProfileBinding

    /* =========================
       DATA / STATE
       ========================= */
    private var user: UserDto? = null
    /**
     * Filled by the country observer and null until the list arrives; it is passed as it stands to
     * the country and address screens.
     */
    private var countryList: ArrayList<CountryItem>? = null

    /**
     * Starts as the code AppUtils gives for the device and is replaced by the user's stored code
     * once the countries load; its length decides whether it is matched by code or by name.
     */
    private var countryCode: String? = null
    /**
     * The country whose ISD code is shown in tvIsdCode; it also drives the India-only ten-digit
     * rule and the mobile length filter.
     */
    private var selectedCountry: CountryItem? = null
    private var selectedIsdCode: String? = null
    /**
     * Local path of the last cropped picture, cleared when the picture is removed.
     */
    private var imagePath: String? = null

    /* =========================
       VIEW MODELS
       ========================= */
    private val profileViewModel: AccountViewModel by viewModels()
    private val mobileViewModel: ProfileViewModel by viewModels()

    companion object {
        // Request code for CropActivity, kept apart from the 1001–1005 codes used for the other
        // screens.
        private const val cropRequestCode = 10001
    }


    /**
     * Chooses between a direct save and OTP verification. A change means the stored ISD code or
     * phone differs from the shown text. Once the countries have loaded, both sides carry the
     * leading "+", because the country observer writes it onto user.isdCode and tvIsdCode alike.
     * With a null user, the phone check compares null with a String, so the OTP route is taken.
     */
    private fun validatePhoneChange(userDto: UserDto?) {

        // Example: stored "+91" and "9876543210" with the fields unchanged gives false and goes
        // straight to updateProfile, while editing the number to "9876500000" gives true.
        val isMobileChanged =
            userDto?.isdCode != binding.tvIsdCode.text?.toString() ||
                    userDto?.phone != binding.etMobile.text.toString()

        if (!isMobileChanged) {
            updateProfile()
            return
        }

        // The bundle holds this same user object, and the lines below change it after it has been
        // added.
        val bundle = Bundle().apply {
            putString("FROM_WHERE", "EDIT_PROFILE")
            putString("FOR_WHAT_PURPOSE", "UPDATE_MOBILE_VERIFICATION")
            putSerializable("USER", userDto)
            // The trimmed new number and the selected ISD and country codes are written onto the
            // user object before OTP verification is opened with request code 1005.
            userDto?.phone = binding.etMobile.text.toString().trim()
            userDto?.isdCode = binding.tvIsdCode.text?.toString()
            selectedCountry?.let { userDto?.countryCode = it.countryCode }
        }

        navigateForResultWithBundle(
            EmailOtpVerificationActivity::class.java,
            bundle,
            1005
        )
    }
    /**
     * Sends the activity's user field, already updated by submitProfile, which is the same object
     * validatePhoneChange received on this path; the loading dialog is later dismissed by the
     * editProfileResult or errorsResult observer.
     */
    private fun updateProfile() {
        if (AppUtils.isNetworkAvailable(true)) {
            hideKeyboard()
            showLoadingDialog(false)
            // The stored id is passed even when it is null, whereas the picture requests below are
            // made only for a non-null id.
            val userid = AppPreferences.getString("user_id")
            mobileViewModel.requestEditProfile(user, userid)
        }
    }

    /* =========================
       API REQUESTS
       ========================= */
    private fun updateMobileNumber(imagePath: String?) {
        // Uploads the picture at the given path for the stored user id; the result arrives at
        // editImageProfileResult.
        if (AppUtils.isNetworkAvailable(true)) {
            showLoadingDialog(false)
            val userId = AppPreferences.getString("user_id")
            userId?.let {
                mobileViewModel.requestEditImageProfile(it, imagePath)
            }
        }
    }

    /* =========================
       GALLERY HANDLING
       ========================= */
    private fun openGallery() {
        // ACTION_PICK on the external images collection returns the chosen content Uri as the
        // result data, which onActivityResult reads under request code 1004.
        val chooser = Intent(
            Intent.ACTION_PICK,
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        )
        startActivityForResult(
            Intent.createChooser(chooser, getString(R.string.choose_from_gallery)),
            1004
        )
    }

    /* =========================
       IMAGE PICKER (PERMISSION)
       ========================= */
    private fun pickProfileImage() {

        // The camera permission gates the whole source dialog, including its gallery and remove
        // options.
        if (PermissionHelper.hasCameraPermission()) {
            showImageSourceDialog()
            return
        }

        PermissionHelper.requestCameraPermission(
            this,
            object : PermissionHelper.GrantListener {
                override fun onGranted() {
                    showImageSourceDialog()
                }
            },
            object : PermissionHelper.DenyListener {
                override fun onDenied() {
                    // The image source dialog opens only once the camera permission is granted; a
                    // denial leaves the picker closed until the picture is tapped again.
                }
            }
        )
    }

    /* =========================
       API CALL
       ========================= */
    private fun fetchCountryList() {
        // The list is delivered through countryResult; without a network no request is made and
        // countryList stays null.
        if (AppUtils.isNetworkAvailable(true)) {
            profileViewModel.requestCountry()
        }
    }

    /* =========================
       INITIALIZATION
       ========================= */
    private fun setupViews() {

        // The device-derived code the country observer falls back on when the user has none
        // stored.
        countryCode = AppUtils.getCountryCode(App.instance)
        // Clearing the transformation method shows the number's digits without any masking.
        binding.etMobile.transformationMethod = null

        setClickListeners()
        fetchCountryList()
        // LiveData delivers to the observers attached next only after the activity has started, so
        // by then populateFields has loaded user for the country observer.
        populateFields()
        observeViewModels()
    }

    /* =========================
       ACTION BUTTON
       ========================= */
    private fun submitProfile() {

        // Validation stops at the first failing rule and shows that rule's toast; only a form that
        // passes every rule reaches validatePhoneChange.
        val phone = binding.etMobile.text.toString().trim()

        when {
            TextUtils.isEmpty(
                binding.etName.text.toString().trim()
            ) -> {
                ToastHelper.showToast(R.string.please_enter_name)
                return
            }

            TextUtils.isEmpty(phone) -> {
                ToastHelper.showToast(R.string.mobile_cannot_be_empty)
                return
            }
        }

        // For India the number must have exactly 10 characters. A null selectedCountry makes this
        // equals call false, so the rule is skipped. Example: "98765" fails here for India, but
        // for another country it goes on to the range check below.
        if (selectedCountry?.name.equals("India") &&
            phone.length != 10
        ) {
            ToastHelper.showToast(R.string.msg_valid_phone_number)
            return
        }

        // Every number must have 4 to 16 characters after trimming, so "123" and a 17-digit number
        // are both rejected.
        if (phone.length !in 4..16) {
            ToastHelper.showToast(R.string.msg_valid_phone_number)
            return
        }

        // Runs only when a user was loaded; inside apply, countryCode resolves to the user's
        // property, not to the activity field of the same name.
        user?.apply {
            accountType = "CS"
            name = binding.etName.text.toString().trim()
            nickname = binding.etName.text.toString().trim()

            // An Indian user with neither a pincode nor a state gets a fixed pincode and state
            // before saving.
            if (country.equals("India") &&
                TextUtils.isEmpty(pincode) &&
                TextUtils.isEmpty(state)
            ) {
                pincode = "110044"
                state = "Delhi"
            }

            // The user gets India's codes only when both codes are empty; if either is set, both
            // are kept.
            if (TextUtils.isEmpty(isdCode) && TextUtils.isEmpty(countryCode)) {
                this.countryCode = "IN"
                isdCode = "+91"
            }

        }

        // The phone and ISD code are not yet on user here; validatePhoneChange compares them with
        // the fields and copies them across only when they differ.
        validatePhoneChange(user)
    }

    /* =========================
       IMAGE ACTIONS
       ========================= */
    private fun removeProfilePicture() {
        // Asks the server to drop the picture; removeProfileResult then resets the image locally.
        if (AppUtils.isNetworkAvailable(true)) {
            showLoadingDialog(false)
            val userId = AppPreferences.getString("user_id")
            userId?.let {
                mobileViewModel.requestRemoveProfile(it)
            }
        }
    }

    /**
     * Copies the content behind the Uri into filesDir/saved_image.jpg and returns its absolute
     * path. It returns null if the stream cannot be opened or any exception is thrown. The file
     * name is fixed, so each call overwrites the previous copy, and use closes both streams.
     */
    fun saveImageToFile(uri: Uri): String? {
        return try {
            val inputStream = contentResolver.openInputStream(uri)
            if (inputStream != null) {
                val file = File(filesDir, "saved_image.jpg")
                inputStream.use { input ->
                    FileOutputStream(file).use { output -> input.copyTo(output) }
                }
                Log.d("ImageSave", "Image saved at: ${file.absolutePath}")
                file.absolutePath
            } else {
                Log.e("ImageSave", "Failed to open input stream for the URI.")
                null
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("ImageSave", "Error saving image: ${e.message}")
            null
        }
    }


    /* =========================
       VIEWMODEL OBSERVERS
       ========================= */
    fun observeViewModels() {

        // A successful upload stores the returned URL on the cached user, saves it and closes the
        // screen.
        mobileViewModel.editImageProfileResult
            .observe(this) {
                App.JSON_MIME_TYPE = "application/json"
                dismissLoadingDialog()
                user?.image = it.url
                AppPreferences.saveUser(user)
                finish()
            }

        // The user saved here is the one from the response, not the local object, and the screen
        // closes.
        mobileViewModel.editProfileResult
            .observe(this) { userDto ->
                dismissLoadingDialog()
                AppPreferences.saveUser(userDto)
                finish()
            }

        // Picks the selected country when the list arrives and writes its ISD and country codes
        // onto user, overwriting the values populateFields showed; the country name is filled only
        // when the user has none.
        profileViewModel.countryResult
            .observe(this) { countries ->

                countryList = countries

                // The stored country code, when present, takes the place of the detected one.
                if (!TextUtils.isEmpty(user?.countryCode)) countryCode = user?.countryCode

                // A two-letter code is matched against each item's country code; any
                // other value is matched against the country name. The first match wins because of
                // the break.
                if (countryCode!!.length == 2) {
                    // Example: countryCode "IN" matches the item whose countryCode is "IN", and an
                    // item ISD code of "91" makes user.isdCode "+91".
                    for (i in countries.indices) {
                        if (countries[i].countryCode.equals(countryCode)) {
                            selectedCountry = countries[i]
                            user?.isdCode = "+" + selectedCountry?.isdCode
                            user?.countryCode = selectedCountry?.countryCode
                            if (TextUtils.isEmpty(user?.country)) user?.country = selectedCountry?.name
                            break
                        }
                    }
                } else {
                    // Here a value such as "India" is compared with item names; equals is
                    // case-sensitive, so "india" finds no match.
                    for (i in countries.indices) {
                        if (countries[i].name.equals(countryCode)) {
                            selectedCountry = countries[i]
                            user?.isdCode = "+" + selectedCountry?.isdCode
                            user?.countryCode = selectedCountry?.countryCode
                            if (TextUtils.isEmpty(user?.country)) user?.country = selectedCountry?.name
                            break
                        }

                    }
                }

                if (selectedCountry != null) {
                    binding.tvIsdCode.text = "+" + selectedCountry?.isdCode
                } else {
                    // With no match, an India item with ISD code "91" becomes the selection.
                    selectedCountry = CountryItem(
                        "IN",
                        false,
                        0,
                        "91",
                        true,
                        "India"
                    )

                    user?.isdCode = "+" + selectedCountry?.isdCode
                    user?.countryCode = selectedCountry?.countryCode

                    binding.tvIsdCode.text = "+" + selectedCountry?.isdCode
                    selectedIsdCode = selectedCountry?.isdCode
                    // There is no break here, so when several entries share ISD code "91" the last
                    // one sets user.country, replacing any stored name.
                    for (i in countryList!!.indices) {
                        if (selectedIsdCode == countryList?.get(i)?.isdCode) {
                            user?.country = countryList?.get(i)?.name.toString()
                        }
                    }
                }

                // Limits the input length of the mobile field according to the selected country's
                // code.
                AddressFormatter.setCountryLengthFilter(binding.etMobile,selectedCountry?.countryCode)
            }

        // Clears the image on the cached user, shows the placeholder and saves the user, while the
        // screen stays open.
        mobileViewModel.removeProfileResult
            .observe(this) {
                dismissLoadingDialog()
                user?.image = null
                imagePath = null
                ImageLoader.loadImage(binding.ivProfile, R.drawable.ic_profile_placeholder)
                AppPreferences.saveUser(user)
            }

        profileViewModel.sessionResult
            .observe(this) {
                dismissLoadingDialog()
                AppUtils.showToast(it.message?.get(0))
            }

        // The shared failure path for profile saves and picture calls: it resets the MIME type as
        // the upload success does, hides the dialog and shows the first message, leaving the
        // screen open.
        mobileViewModel.errorsResult.observe(this) { errors ->
            App.JSON_MIME_TYPE = "application/json"
            dismissLoadingDialog()
            Log.e("error", "error in profile picture update ${errors.message}")
            AppUtils.showToast(errors.message?.get(0))
        }
    }

    /* =========================
       VIEW BINDING IMPLEMENTATION
       ========================= */
    override fun createBinding(): ViewBinding {
        return ActivityEditProfileBinding.inflate(layoutInflater)
    }

    /**
     * Routes results by request code; the camera and gallery results are forwarded to the crop
     * screen, and the crop result becomes the new picture.
     */
    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)

        val extras: Bundle? = data?.extras

        when {

            /* ================= COUNTRY SELECT ================= */
            requestCode == 1001 -> {

                if (resultCode == RESULT_OK && extras != null) {

                      selectedCountry = extras
                        .getSerializable("CODE") as CountryItem

                    // Keeps the bare ISD code without "+", so it can be compared with the list
                    // items below.
                    if (selectedCountry != null) {
                        binding.tvIsdCode.text = "+" + selectedCountry?.isdCode
                        selectedIsdCode = selectedCountry?.isdCode.toString()
                    }

                    // As in the observer, the last list entry sharing the chosen ISD code sets the
                    // user's country. Before the list has loaded, nothing matches.
                    for (i in countryList.orEmpty().indices) {
                        if (selectedIsdCode == countryList?.get(i)?.isdCode) {
                            user?.country = countryList?.get(i)?.name.toString()
                        }
                    }
                }
            }



            /* ================= ADDRESS RESULT ================= */
            requestCode == 1002 -> {
                if (resultCode == RESULT_OK && extras != null) {
                    // The address screen returns a whole user object that replaces the field, and
                    // submitProfile later edits that returned object.
                    user = extras.getSerializable("USER") as UserDto?
                    binding.tvAddress.text = user?.fullAddress
                }
            }

            /* ================= IMAGE CROP ================= */
            requestCode == cropRequestCode -> {
                // The crop screen answers with a Parcelable Uri under "uri", although the Uri is
                // sent to it as a String under the same key.
                val imageUri = data?.getParcelableExtra<Uri>("uri")
                if (resultCode == RESULT_OK) {
                    try {
                        // Save the received Uri to a file
                        val path = imageUri?.let { saveImageToFile(it) }

                        // Set the profile image
                        if (path != null) {
                            setProfileImage(path)
                        }

                    } catch (e: OutOfMemoryError) {
                        e.printStackTrace()
                    }
                }
            }

            /* ================= CAMERA / PICK ================= */
            requestCode == 1003 || requestCode == 1004 -> {
                if (resultCode == RESULT_OK && data != null) {

                    val imgUri: Uri

                    if (requestCode == 1003) {
                        // With no output Uri set, the camera returns only a Bitmap in the "data"
                        // extra; AppUtils.saveBitmap turns it into a Uri for cropping.
                        val bitmap = extras?.get("data") as Bitmap
                        imgUri = AppUtils.saveBitmap(this, bitmap, 100)
                    } else {
                        // For the gallery, the picked Uri is the result's data.
                        imgUri = data.data!!
                    }

                    val cropIntent = Intent(this, CropActivity::class.java)
                    cropIntent.putExtra("uri", imgUri.toString())
                    startActivityForResult(cropIntent, cropRequestCode)
                }
            }
        }
    }


    /* =========================
       LIFECYCLE
       ========================= */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding must be set before setupViews, since each step there reads views from it.
        binding = bindContentView() as ActivityEditProfileBinding
        setupViews()
    }

    /* =========================
       IMAGE SOURCE DIALOG
       ========================= */
    private fun showImageSourceDialog() {

        // CAMERA, GALLERY and REMOVE each start their own flow, and any other action does nothing.
        DialogManager.showImageFragment(this, object : ItemActionListener {
            override fun onActionSelected(type: ItemAction) {
                when (type) {
                    ItemAction.CAMERA -> startCameraIntent()
                    ItemAction.GALLERY -> openGallery()
                    ItemAction.REMOVE -> removeProfilePicture()
                    else -> {}
                }
            }
        })
    }

    private fun startCameraIntent() {
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        startActivityForResult(intent, 1003)
    }

    /* =========================
       UI HELPERS
       ========================= */
    fun setProfileImage(path: String?) {
        // Shows the local file at once and starts the upload immediately, without waiting for the
        // update button.
        imagePath = path
        ImageLoader.loadImageUrl(binding.ivProfile, path)
        updateMobileNumber(path)
    }

    private fun setClickListeners() {
        binding.ivBack.setOnClickListener { finish() }

        binding.btnUpdate.setOnClickListener { submitProfile() }

        // countryList may still be null here, and that null goes into the bundle as it is.
        binding.llCountryCode.setOnClickListener { v->
            val bundle = Bundle()
            bundle.putSerializable("COUNTRY_LIST", countryList)
            navigateForResultWithBundle(CountrySelectActivity::class.java,
                bundle,
                1001)
        }

        binding.llAddress.setOnClickListener {
            val bundle = Bundle()
            bundle.putSerializable("USER", user)
            bundle.putSerializable("COUNTRY_LIST", countryList)
            navigateForResultWithBundle(
                AddAddressActivity::class.java,
                bundle,
                1002
            )
        }

        binding.ivProfile.setOnClickListener { pickProfileImage() }
    }

    private fun populateFields() {
        // The saved user is the object edited throughout the screen; changes reach AppPreferences
        // only through the saveUser calls in the observers.
        user = AppPreferences.getUser()
        if (user != null) {
            binding.etName.setText(user?.name)
            if (user?.fullAddress != null)
                binding.tvAddress.text = user?.fullAddress
            else {
                // formatAddress can yield the text "null", which is shown as a blank address.
                if (AddressFormatter.formatAddress(user) == "null")
                    binding.tvAddress.text = ""
                else {
                    binding.tvAddress.text = (AddressFormatter.formatAddress(user))
                }
            }
            binding.etMobile.setText  (user?.phone)
            binding.tvIsdCode.setText (user!!.isdCode)
            ImageLoader.loadImageUrl(binding.ivProfile, user?.image)
        }
    }
}
