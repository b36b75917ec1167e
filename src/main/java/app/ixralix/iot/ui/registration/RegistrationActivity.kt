/*
 * Runs the sign-up screen: it collects email, name, phone, password and agreement, checks the
 * email with the server when that field loses focus, and loads a country list to pick a default
 * dial code. Submitting validates the fields, fills the shared user object and sends it through
 * the view model. A successful sign-up saves the registration data in preferences and hands off to
 * email OTP verification. The isReady flag is set only by the email check or a server-down session
 * code, and until then the submit, country and address rows do nothing. The user, selectedCountry
 * and countries state is changed by observers, by activity results and by submit.
 */
package app.ixralix.iot.ui.registration

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import androidx.activity.viewModels
import androidx.viewbinding.ViewBinding
import app.account.viewmodel.AccountViewModel
import app.api.callback.ErrorCodes
import app.base.BaseActivity
import app.ixralix.iot.R
import app.ixralix.iot.base.App
import app.ixralix.iot.databinding.ActivityRegistrationBinding
import app.ixralix.iot.model.registration.CountryItem
import app.ixralix.iot.model.user.UserDto
import app.ixralix.iot.ui.addaddress.AddAddressActivity
import app.util.AddressFormatter
import app.util.AppUtils
import app.util.LinkMovementHandler
import app.util.ToastHelper
import app.util.Validator
import prefs.AppPreferences

class RegistrationActivity : BaseActivity(), LinkMovementHandler.LinkClickListener {

    /**
     * Assigned in onCreate from the base class binding, so it must not be read before onCreate
     * runs.
     */
    private lateinit var ui: ActivityRegistrationBinding
    /**
     * Built up across the country load, the address screen result and submit, and replaced
     * wholesale when the address screen returns a user.
     */
    private var user: UserDto? = null
    private var selectedCountry: CountryItem? = null
    /**
     * Holds either a two-character code or a country name; the country observer picks its match
     * field by this value's length.
     */
    private var deviceCountry: String? = null
    /**
     * False until the email check finds no uuid or the session result carries the server-down
     * code.
     */
    private var isReady = false
    /**
     * Null until the country result arrives; later code dereferences it with !!.
     */
    private var countries: ArrayList<CountryItem>? = null
    private var selectedIsdCode: String? = null

    private val viewModel: AccountViewModel by viewModels()

    override fun createBinding(): ViewBinding =
        ActivityRegistrationBinding.inflate(layoutInflater)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast holds because createBinding inflates an ActivityRegistrationBinding.
        ui = getViewBinding() as ActivityRegistrationBinding
        initView()
    }

    /* ---------------- INIT ---------------- */

    private fun initView() {

        deviceCountry = AppUtils.getCountryCode(App.getContext())
        user = UserDto()

        // The request is made before the observers are attached; LiveData still delivers the
        // latest value to an observer once it is attached and the activity is active.
        loadCountries()
        setupListeners()
        observeViewModel()

        // With no transformation method, the phone field shows its digits exactly as typed.
        ui.etMobile.transformationMethod = null
        ui.footerBinding.toolbarTitle.setText(R.string.RegisterMessage)
        // Link taps in skipText are routed to onLinkTapped below.
        ui.skipText.movementMethod =
            LinkMovementHandler(this, this)

        ui.emailInput.requestFocus()
    }

    /* ---------------- LISTENERS ---------------- */

    private fun setupListeners() {

        // logoImage works as the show/hide toggle for the password field.
        ui.logoImage.setOnClickListener { togglePasswordVisibility() }

        ui.footerBinding.backButton.setOnClickListener { finish() }

        // The email is validated only when focus leaves the field. An invalid email shows a toast
        // and takes focus back after a 100 ms post, rather than inside this focus callback.
        ui.emailInput.setOnFocusChangeListener { _, hasFocus ->
                if (!hasFocus) {
                    val email = ui.emailInput.text.toString().trim()
                    if (!Validator.isValidEmail(email)) {
                        ToastHelper.showToast(R.string.Email_Invalid)
                        Handler().postDelayed({
                            ui.emailInput.isFocusableInTouchMode = true
                            ui.emailInput.requestFocus()
                        }, 100)
                    } else {
                        // A valid email starts the existence check; isReady stays false until the
                        // result arrives.
                        submitEmail(email)
                    }
                }
            }

        ui.submitButton.setOnClickListener {
            if (isReady) submitRegistration()
        }

        ui.socialRow.setOnClickListener {
            if (isReady) {
                val bundle = Bundle()
                bundle.putSerializable("COUNTRY_LIST", countries)
                // The chosen country comes back through onActivityResult under request code 1001.
                navigateForResultWithBundle(CountrySelectActivity::class.java, bundle, 1001)
            }
        }

        ui.optionsRow.setOnClickListener {
            if (isReady) {
                val bundle = Bundle()
                // The current user is passed so the address screen can return an updated copy
                // under request code 1002.
                bundle.putSerializable("USER", user)
                bundle.putSerializable("COUNTRY_LIST", countries)
                navigateForResultWithBundle(AddAddressActivity::class.java, bundle, 1002)
            }
        }
    }

    /* ---------------- VIEWMODEL OBSERVERS ---------------- */

    private fun observeViewModel() {

        // A non-null uuid means the email is already registered, so focus returns to the email
        // field and isReady stays unchanged. Any server msg is shown in both cases.
        viewModel.emailExistResult.observe(this) { response ->
            if (response.uuid != null) {
                ToastHelper.showToast(R.string.Email_Exits)
                ui.emailInput.isFocusableInTouchMode = true
                ui.emailInput.requestFocus()
            } else {
                isReady = true
            }
            response.msg?.let { showSnackbar(it) }
        }

        // On sign-up success, the uuid goes onto the user and into preferences, and the link
        // expiry is stored only if present. The registration fields are saved with
        // registration_in_progress set to true, then verification opens and this screen finishes.
        viewModel.signupResult.observe(this) { response ->
            dismissLoadingDialog()
            val uuid = response.uuid
            user?.uuid = uuid

            AppPreferences.putString("user_id", uuid)
            response.emailLinkExpiration?.let {
                AppPreferences.putLong("email_expiry_time", it.toLong())
            }
            AppPreferences.putString("user_id", user?.uuid)
            AppPreferences.putString("registration_email", user?.email)
            AppPreferences.putString("registration_mobile", user?.phone)
            AppPreferences.putString("isdCode", user?.isdCode)
            AppPreferences.putBoolean("registration_in_progress", true)
            val bundle = Bundle()
            bundle.putString("FROM_WHERE", "REGISTRATION")
            bundle.putString("FOR_WHAT_PURPOSE", "EMAIL_VERIFICATION")
            bundle.putSerializable("USER", user)

            navigateWithBundle(bundle, EmailOtpVerificationActivity::class.java)
            finish()
        }

        // The loading dialog is dismissed for every code, but only these three codes act; any
        // other code is ignored.
        viewModel.sessionResult.observe(this) { response ->
            dismissLoadingDialog()

            when (response.code) {
                ErrorCodes.Code_Email_Exits -> {
                    ToastHelper.showToast(R.string.Email_Exits)
                    ui.emailInput.isFocusableInTouchMode = true
                    ui.emailInput.requestFocus()
                }

                ErrorCodes.Code_Server_Down -> {
                    isReady = true
                }

                ErrorCodes.Code_Message -> {
                    // Only the first entry of the message list is shown.
                    response.message?.get(0)?.let { ToastHelper.showMessage(it) }
                }
            }
        }

        // The first country whose code (for a two-character deviceCountry) or name (otherwise)
        // matches is chosen, and the break stops the search. For example, an item with isdCode
        // "44" gives user.isdCode "+44".
        viewModel.countryResult.observe(this) { response ->

            countries = response
            // This assumes AppUtils.getCountryCode returned non-null.
            if (deviceCountry!!.length == 2) {
                for (i in response.indices) {
                    if (response[i].countryCode == deviceCountry) {
                        selectedCountry = response[i]
                        user?.isdCode = "+${selectedCountry?.isdCode}"
                        user?.countryCode = selectedCountry?.countryCode
                        // A country name already on the user is kept.
                        if (TextUtils.isEmpty(user?.country)) user?.country = selectedCountry?.name
                        break
                    }
                }
            } else {
                for (i in response.indices) {
                    if (response[i].name == deviceCountry) {
                        selectedCountry = response[i]
                        user?.isdCode = "+${selectedCountry?.isdCode}"
                        user?.countryCode = selectedCountry?.countryCode
                        if (TextUtils.isEmpty(user?.country)) user?.country = selectedCountry?.name
                        break
                    }
                }
            }

            if (selectedCountry != null) {
                ui.titleText.text = "+${selectedCountry?.isdCode}"
            } else {
                // With no match, a fixed fallback item named India is applied.
                selectedCountry = CountryItem("IN", false, 0, "91", true, "India")
                user?.isdCode = "+${selectedCountry?.isdCode}"
                user?.countryCode = selectedCountry?.countryCode
                ui.titleText.text = "+${selectedCountry?.isdCode}"
                selectedIsdCode = selectedCountry?.isdCode
                // Every item with the same isdCode overwrites user.country, so the last match in
                // the list wins.
                for (i in countries!!.indices) {
                    if (selectedIsdCode == countries?.get(i)?.isdCode) {
                        user?.country = countries?.get(i)?.name.toString()
                    }
                }
            }

            // The phone field's length limit follows whichever country was chosen above.
            AddressFormatter.setCountryLengthFilter(
                ui.etMobile, selectedCountry?.countryCode
            )
        }
    }

    /* ---------------- HELPERS ---------------- */

    private fun togglePasswordVisibility() {
        // Selected means plain text. The cursor is moved to the end after each transformation
        // change so typing continues at the end.
        ui.logoImage.isSelected = !ui.logoImage.isSelected
        if (ui.logoImage.isSelected) {
            ui.confirmPasswordInput.isSelected = true
            ui.confirmPasswordInput.transformationMethod =
                HideReturnsTransformationMethod.getInstance()
            ui.confirmPasswordInput.setSelection(
                ui.confirmPasswordInput.text.toString().length
            )
        } else {
            ui.confirmPasswordInput.transformationMethod =
                PasswordTransformationMethod.getInstance()
            ui.confirmPasswordInput.isSelected = false
            ui.confirmPasswordInput.setSelection(
                ui.confirmPasswordInput.text.toString().length
            )
        }
    }

    private fun loadCountries() {
        // When offline, nothing is requested and the countries stay null for this screen.
        if (AppUtils.isNetworkAvailable(true)) {
            viewModel.requestCountry()
        }
    }

    private fun submitEmail(email: String) {
        if (AppUtils.isNetworkAvailable(true)) {
            hideKeyboard()
            viewModel.requestEmailExist(email)
        }
    }

    /**
     * Each check returns at the first failure with its own toast, in this order: email, name
     * empty, name format, phone empty, phone length, password empty, password under 8 characters,
     * password pattern, agreement.
     */
    private fun submitRegistration() {
        if (selectedCountry == null) {
            selectedCountry = CountryItem("IN", false, 0, "91", true, "India")
        }
        val email = ui.emailInput.text.toString().trim()
        val countryName = selectedCountry?.name
        val phone = ui.etMobile.text.toString().trim()
        val password = ui.confirmPasswordInput.text.toString().trim()
        val isAgreed = ui.rememberCheckBox.isChecked

        if (TextUtils.isEmpty(email)) {
            ToastHelper.showToast(R.string.RegisterEmail)
            return
        }
        if (TextUtils.isEmpty(ui.codeInput.text.toString().trim())) {
            ToastHelper.showToast(R.string.RegisterName)
            return
        }
        if (!Validator.isValidName(ui.codeInput.text.toString().trim())) {
            ToastHelper.showToast(R.string.RegisterValidName)
            return
        }
        if (TextUtils.isEmpty(ui.etMobile.text.toString().trim())) {
            ToastHelper.showToast(R.string.RegisterPhone)
            return
        }

        // ✅ Smart validation — India pe 10 digits mandatory,
        //    baaki countries pe sirf 4-16 digit range check
        if (countryName.equals("India")) {
            if (phone.length != 10) {
                ToastHelper.showToast(R.string.RegisterValidPhone)
                return
            }
        } else {
            // The bounds are inclusive: lengths 4 and 16 pass, while 3 and 17 are rejected.
            if (phone.length < 4 || phone.length > 16) {
                ToastHelper.showToast(R.string.RegisterValidPhone)
                return
            }
        }

        if (TextUtils.isEmpty(password)) {
            ToastHelper.showToast(R.string.RegisterConfirmPassword)
            return
        }
        if (password.length < 8) {
            ToastHelper.showToast(R.string.RegisterPasswordLimit)
            return
        }
        if (!AppUtils.isValidPassword(password)) {
            ToastHelper.showToast(R.string.RegisterValidPassword)
            return
        }
        if (!isAgreed) {
            ToastHelper.showToast(R.string.RegisterAgree)
            return
        }

        // The user is changed only after every check passes; name, nickname and username all take
        // the same trimmed codeInput text.
        user?.apply {
            accountType = "CS"
            name = ui.codeInput.text.toString().trim()
            nickname = ui.codeInput.text.toString().trim()
            username = ui.codeInput.text.toString().trim()
            this@apply.phone = phone
            this@apply.password = password
            this@apply.email = email
            // The default pincode and state are filled only when the country is India and both
            // fields are empty.
            if (this@apply.country.equals("India") &&
                TextUtils.isEmpty(this@apply.pincode) && TextUtils.isEmpty(this@apply.state)) {
                this@apply.pincode = "110044"
                this@apply.state = "Delhi"
            }
            // If either code is already set, both are overwritten from selectedCountry, which is
            // non-null after the fallback above. The fixed codes are used only when both are
            // empty.
            if (!TextUtils.isEmpty(this@apply.isdCode) || !TextUtils.isEmpty(this@apply.countryCode)) {
                user?.countryCode = selectedCountry?.countryCode
                user?.isdCode = "+${selectedCountry?.isdCode}"
            } else {
                this@apply.countryCode = "IN"
                this@apply.isdCode = "+91"
            }
        }

        // When offline, the user keeps the values just written but nothing is sent and no dialog
        // appears.
        if (AppUtils.isNetworkAvailable(true)) {
            hideKeyboard()
            showLoadingDialog(false)
            viewModel.requestUserSignup(user)
        }
    }

    /* ---------------- RESULT ---------------- */

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result with no data, such as a cancelled picker, changes nothing.
        if (data == null) return

        when (requestCode) {
            1001 -> {
                if (resultCode == RESULT_OK && data.extras != null) {
                    val bundle = data.extras
                    // The cast is non-nullable, so the CODE extra must hold a CountryItem.
                    val serializable =
                        bundle?.getSerializable("CODE") as CountryItem
                    selectedCountry = serializable
                    if (selectedCountry != null) {
                        ui.titleText.text = "+${selectedCountry?.isdCode}"
                        selectedIsdCode = selectedCountry?.isdCode.toString()
                    }
                    // As in the country observer, the last item sharing the isdCode sets
                    // user.country.
                    for (i in countries!!.indices) {
                        if (selectedIsdCode == countries?.get(i)?.isdCode) {
                            user?.country = countries?.get(i)?.name.toString()
                        }
                    }
                }
            }

            1002 -> {
                if (resultCode == RESULT_OK && data.extras != null) {
                    val bundle = data.extras
                    // The returned DTO replaces the whole user, so the codes and country it
                    // carries are the ones used at submit.
                    user = bundle?.getSerializable("USER") as UserDto?
                    ui.errorText.text = user?.fullAddress
                }
            }
        }
    }

    /* ---------------- OPTIONS ---------------- */

    override fun onLinkTapped(text: String, type: LinkMovementHandler.LinkType) {
        // Links are matched by their trimmed display text for the NONE type only, and each opens a
        // URL from string resources in an external viewer.
        if (type == LinkMovementHandler.LinkType.NONE) {
            if (text!!.trim() == "Terms & Conditions") {
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(getString(R.string.Is_TermCondition))
                    )
                )
                return
            }
        }

        if (type == LinkMovementHandler.LinkType.NONE) {
            if (text!!.trim() == "Privacy Policy") {
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW, Uri.parse(getString(R.string.Is_Privacy)
                        )
                    )
                )
                return
            }
        }
    }

    /**
     * Long presses on links are ignored.
     */
    override fun onLongPress2(text: String) {}
}
