package app.ixralix.iot.ui.login

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import androidx.activity.viewModels
import androidx.viewbinding.ViewBinding
import app.account.viewmodel.AccountViewModel
import app.base.BaseActivity
import app.ixralix.iot.R
import app.ixralix.iot.databinding.ActivitySmRegistrationBinding
import app.ixralix.iot.model.registration.CountryItem
import app.ixralix.iot.model.user.UserDto
import app.ixralix.iot.ui.addaddress.AddAddressActivity
import app.ixralix.iot.ui.registration.CountrySelectActivity
import app.ixralix.iot.ui.registration.EmailOtpVerificationActivity
import app.util.AddressFormatter
import app.util.AppUtils
import app.util.ToastHelper
import prefs.AppPreferences

/**
 * Finishes sign-up for a new Google user. The user arrives under "DATA" with the email already
 * verified; this screen adds phone, country and address, signs the user up, and continues to the
 * phone verification. RESULT_OK tells LoginActivity that the flow went on from here.
 */
class SMRegistrationActivity : BaseActivity() {

    private lateinit var ui: ActivitySmRegistrationBinding
    private var user: UserDto = UserDto()
    private var countries: ArrayList<CountryItem>? = null
    private var selectedCountry: CountryItem? = null

    private val viewModel: AccountViewModel by viewModels()

    override fun createBinding(): ViewBinding = ActivitySmRegistrationBinding.inflate(layoutInflater)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ui = getViewBinding() as ActivitySmRegistrationBinding
        (intent.extras?.getSerializable("DATA") as UserDto?)?.let { user = it }

        ui.nameText.text = user.name
        ui.emailText.text = user.email
        setupListeners()
        observeViewModel()
        if (AppUtils.isNetworkAvailable(true)) viewModel.requestCountry()
    }

    private fun setupListeners() {
        ui.backButton.setOnClickListener { finish() }
        ui.countryCodeText.setOnClickListener {
            val bundle = Bundle()
            bundle.putSerializable("COUNTRY_LIST", countries)
            navigateForResultWithBundle(CountrySelectActivity::class.java, bundle, REQUEST_COUNTRY)
        }
        ui.addressText.setOnClickListener {
            val bundle = Bundle()
            bundle.putSerializable("USER", user)
            bundle.putSerializable("COUNTRY_LIST", countries)
            navigateForResultWithBundle(AddAddressActivity::class.java, bundle, REQUEST_ADDRESS)
        }
        ui.submitButton.setOnClickListener { submit() }
    }

    private fun observeViewModel() {
        viewModel.countryResult.observe(this) {
            countries = it
            // The device's country is preselected; without a match India is used, as on the
            // email sign-up form.
            val deviceCountry = AppUtils.getCountryCode(this)
            selectCountry(countries?.firstOrNull {
                it.countryCode.equals(deviceCountry, true) || it.name == deviceCountry
            } ?: CountryItem("IN", false, 0, "91", true, "India"))
        }

        viewModel.signupResult.observe(this) {
            dismissLoadingDialog()
            it.uuid?.let { uuid -> user.uuid = uuid }
            AppPreferences.putString("user_id", user.uuid)
            AppPreferences.putString("registration_email", user.email)
            AppPreferences.putString("registration_mobile", user.phone)
            AppPreferences.putString("isdCode", user.isdCode)
            AppPreferences.putBoolean("registration_in_progress", true)

            // The email came verified from Google, so only the phone is left to verify.
            val bundle = Bundle()
            bundle.putString("FROM_WHERE", "SM_REGISTRATION")
            bundle.putString("FOR_WHAT_PURPOSE", "OTP_VERIFICATION")
            bundle.putSerializable("USER", user)
            navigateWithBundle(bundle, EmailOtpVerificationActivity::class.java)
            setResult(RESULT_OK)
            finish()
        }

        viewModel.sessionResult.observe(this) {
            dismissLoadingDialog()
            it.message?.firstOrNull()?.let { message -> ToastHelper.showMessage(message) }
        }
    }

    private fun selectCountry(country: CountryItem) {
        selectedCountry = country
        user.isdCode = "+${country.isdCode}"
        user.countryCode = country.countryCode
        user.country = country.name
        ui.countryCodeText.text = "+${country.isdCode}"
        AddressFormatter.setCountryLengthFilter(ui.phoneInput, country.countryCode)
    }

    private fun submit() {
        val phone = ui.phoneInput.text.toString().trim()
        if (TextUtils.isEmpty(phone)) {
            ToastHelper.showToast(R.string.RegisterPhone)
            return
        }
        // India needs exactly 10 digits, any other country 4 to 16.
        val valid = if (selectedCountry?.name == "India") phone.length == 10 else phone.length in 4..16
        if (!valid) {
            ToastHelper.showToast(R.string.RegisterValidPhone)
            return
        }
        if (TextUtils.isEmpty(user.fullAddress)) {
            ToastHelper.showToast(R.string.enterAddressLine1)
            return
        }
        if (selectedCountry == null) selectCountry(CountryItem("IN", false, 0, "91", true, "India"))

        user.apply {
            this.phone = phone
            accountType = "GM"
            emailVerified = true
            phoneVerified = false
            if (nickname.isEmpty()) nickname = name ?: ""
            if (username == null) username = name
        }

        if (AppUtils.isNetworkAvailable(true)) {
            hideKeyboard()
            showLoadingDialog(false)
            viewModel.requestUserSignup(user)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != RESULT_OK) return
        val extras = data?.extras ?: return
        when (requestCode) {
            REQUEST_COUNTRY -> (extras.getSerializable("CODE") as CountryItem?)?.let { selectCountry(it) }
            REQUEST_ADDRESS -> (extras.getSerializable("USER") as UserDto?)?.let {
                // The address screen returns the whole user; the phone typed here stays in the
                // field and is set again on submit.
                user = it
                ui.addressText.text = it.fullAddress
            }
        }
    }

    companion object {
        private const val REQUEST_COUNTRY = 1001
        private const val REQUEST_ADDRESS = 1002
    }
}
