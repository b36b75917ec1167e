/*
 * Shows a pending registration's phone number and email with their verification state, and lets
 * the user request OTPs, edit either contact, change country or delete the temporary user. Button
 * taps and dialog results start AccountViewModel requests, and LiveData observers handle the
 * replies, often by opening EmailOtpVerificationActivity for a result. The returned user feeds
 * refreshVerificationStatus, which submits registration once both contacts are verified. A
 * successful registration stores tokens and calls onSessionReady, which loads user data and
 * devices in parallel. The fields verificationType, updateType and pendingLoadCount tell the
 * shared observers which request a reply belongs to and when both loads have finished.
 */
package app.ixralix.iot.ui.registration

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import app.account.viewmodel.AccountViewModel
import app.account.viewmodel.IotViewModel
import app.api.callback.ErrorCodes
import app.base.BaseActivity
import app.ixralix.iot.model.registration.CountryItem
import app.ixralix.iot.model.registration.EmailPhoneUpdateTempUserReq
import app.ixralix.iot.model.registration.RegistrationRequest
import app.ixralix.iot.model.registration.ResendOTPRequest
import app.ixralix.iot.model.user.UserDto
import app.ixralix.iot.ui.adddevice.AddDeviceActivity
import app.ixralix.iot.ui.dashboard.DashboardActivity
import app.ixralix.iot.ui.login.LoginActivity
import app.ixralix.iot.databinding.ActivityVerificationDetailBinding
import app.ixralix.iot.R
import app.ui.dialog.ConfirmationDialog
import app.ui.dialog.DialogViewModel
import app.ui.dialog.InputDialog
import app.util.AppLogger
import app.util.AppUtils
import app.util.ToastHelper
import prefs.AppPreferences
import java.util.Locale

class VerificationDetailActivity : BaseActivity() {

    /**
     * Assigned in onCreate from BaseActivity's binding, so it is usable only after that point.
     */
    private lateinit var ui: ActivityVerificationDetailBinding
    /**
     * Taken from the "USER" extra and replaced by OTP results; while it is null, every verified
     * check below evaluates false.
     */
    private var user: UserDto? = null
    private var fromWhere: String?= null
    private lateinit var dialogVM: DialogViewModel
    /**
     * Cached after the first countryResult so later picker taps open the country list without
     * another network call.
     */
    private var countryList: ArrayList<CountryItem>?=null

    private  val accountViewModel: AccountViewModel by viewModels()
    /**
     * Request code for EmailOtpVerificationActivity launches, matched in onActivityResult.
     */
    private val otpRequestCode = 1000

    /**
     * -1 means no resend is pending, 0 means phone and 1 means email; resendOtpResult reads it to
     * pick the OTP purpose.
     */
    private var verificationType = -1
    /**
     * 0 is a phone edit, 1 an email edit and 2 a country change; it selects the branch in the
     * updateTempUserEmailOtpResult observer and keeps its last value between requests.
     */
    private var updateType = -1
    private var selectedCountry: CountryItem? = null
    private val iotViewModel: IotViewModel by viewModels()
    /**
     * Set from the fetched device list size and read by navigateAfterVerification to choose the
     * next screen.
     */
    private var deviceCount = 0
    /**
     * Each of the user-data and device-list observers adds one, and navigation fires when the
     * count reaches 2, whichever reply arrives first.
     */
    private var pendingLoadCount = 0

    override fun createBinding(): ViewBinding = ActivityVerificationDetailBinding.inflate(layoutInflater)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast holds because createBinding inflates this binding type; initUi depends on ui
        // being set here.
        ui = binding as ActivityVerificationDetailBinding
        initUi()
    }

    /**
     * Adds a leading plus only when it is missing: "91" becomes "+91", "+91" stays as it is, and
     * null becomes an empty string.
     */
    private fun formatIsd(code: String?): String {
        return if (code == null || code.startsWith("+")) code.orEmpty() else "+$code"
    }

    private fun initUi() {
        ui.toolbar.titleText.setText(R.string.verification_details_title)
        dialogVM = ViewModelProvider(this)[DialogViewModel::class.java]
        // Must run before refreshVerificationStatus, which reads the user taken from the extras.
        readIntentExtras()
        refreshVerificationStatus()
        // The contact fields are filled from preferences rather than from the user object.
        ui.mobileText.setText(AppPreferences.instance.getString("registration_mobile"))
        ui.emailText.setText(AppPreferences.instance.getString("registration_email"))
        ui.isdCodeText.text=formatIsd(AppPreferences.instance.getString("isdCode"))
        observeViewModels()
        setupClickListeners()
    }

    /**
     * Called from initUi and again after each OTP result, so a user who arrives already fully
     * verified triggers registration straight away.
     */
    private fun refreshVerificationStatus() {
        if (user?.phoneVerified == true) {
            ui.mobileVerifiedIcon.isSelected = true
            ui.editMobileButton.visibility = View.GONE
            ui.isdCodeText.setCompoundDrawables(null, null, null, null)
        } else {
            ui.editMobileButton.visibility = View.VISIBLE
        }

        if (user?.emailVerified == true) {
            ui.emailVerifiedIcon.isSelected = true
            ui.editEmailButton.visibility=View.GONE
        }  else {
            ui.editEmailButton.visibility=View.VISIBLE

        }

        if (user?.phoneVerified == true && user?.emailVerified == true) {
            submitRegistration()
        }
    }


    /**
     * Its reply arrives in the deviceList observer, which also dismisses the loading dialog shown
     * here.
     */
    private fun loadDevices() {
        if (!AppUtils.instance.isNetworkAvailable(true)) {
            return
        }
        showLoadingDialog(bool = false)
        hideKeyboard()
        iotViewModel.fetchListOfDevices()
    }

    /**
     * Called once registration has stored the new tokens; the two requests run independently and
     * meet through pendingLoadCount.
     */
    fun onSessionReady() {
        val userId = AppPreferences.instance.getString("user_id")
        fetchUserData(userId)
        loadDevices()
    }

    private fun fetchUserData(userId: String?) {
        if (!AppUtils.instance.isNetworkAvailable(true)) {
            return
        }
        accountViewModel.requestUserData(userId)
    }

    /**
     * Uses the temporary user's uuid plus the device info; the reply is handled by the
     * registrationCompleteResult observer.
     */
    private fun submitRegistration() {
        val request = RegistrationRequest(
            deviceAttribute = AppUtils.instance.getDeviceInfo(),
            uuid =  user?.uuid
        )
        accountViewModel.requestRegistrationComplete(request)
    }

    /**
     * With zero devices it opens AddDeviceActivity with Source "FromController", and otherwise the
     * dashboard; both paths finish this screen so Back does not return to it.
     */
    private fun navigateAfterVerification() {
        if (deviceCount==0){
            val bundle = Bundle().apply {
                putString("Source", "FromController")
            }
            navigateWithOptionalBundle(AddDeviceActivity::class.java, bundle)
            finish()
        } else {
            navigateTo(DashboardActivity::class.java)
            finish()
        }

    }

    private fun setupClickListeners() {
        ui.toolbar.backButton.setOnClickListener {
            finish()
        }
        // The dialog carries the user as payload under result key "delete_temp_user", which the
        // dialogVM.response observer matches.
        ui.deleteRegistrationButton.setOnClickListener {
            val confirmationDialog = ConfirmationDialog()
            confirmationDialog.configure(
                title = getString(R.string.delete_registration_title),
                message = getString(R.string.delete_registration_message),
                positiveText = resources.getString(R.string.delete_registration_confirm),
                negativeText = resources.getString(R.string.delete_registration_dismiss),
                note = "VerificationDetailActivity",
                resultKey = "delete_temp_user",
                payload = user,
            )
            confirmationDialog.show(supportFragmentManager, "userRegistrationConfirmation")
        }

        ui.verifyEmailButton.setOnClickListener {
            // Comparing with false means a null user or a null flag also skips the request, not
            // just a verified email.
            val isEmailNotVerified= (user?.emailVerified == false)
            if (isEmailNotVerified) {
                if (!AppUtils.instance.isNetworkAvailable(true)) {
                    return@setOnClickListener
                }
                showLoadingDialog(bool = false)
                // Set before the request so the resendOtpResult observer knows the OTP is for
                // email.
                verificationType = 1
                val emailRequest = ResendOTPRequest(1, uuid = user?.uuid, verificationCode = "")
                accountViewModel.requestResendEmailOtp(emailRequest)
            }
        }

        ui.verifyMobileButton.setOnClickListener {
            val isPhoneNotVerified = (user?.phoneVerified == false)
            if (isPhoneNotVerified) {
                if (!AppUtils.instance.isNetworkAvailable(true)) {
                    return@setOnClickListener
                }
                showLoadingDialog(bool = false)
                verificationType = 0
                val request = ResendOTPRequest(0, uuid = user?.uuid, verificationCode = "")
                // The phone OTP goes through the same resend call as email, told apart by the
                // first argument 0.
                accountViewModel.requestResendEmailOtp(request)
            }
        }

        ui.editEmailButton.setOnClickListener {
            val emailDialog = InputDialog()
            emailDialog.configure(
                title = getString(R.string.update_email_title),
                description = getString(R.string.update_email_message),
                hint = ui.emailText.text.toString().trim(),
                cancelText = getString(R.string.cancel).uppercase(Locale.getDefault()),
                confirmText = getString(R.string.ok).uppercase(Locale.getDefault()),
                requestKey = "REQ_UPDATE_EMAIL_ID",
                initialText = null,
                inputType = 32,
                payload = null
            )
            emailDialog.show(supportFragmentManager, "UpdateEmailId")
        }

        ui.editMobileButton.setOnClickListener {
            val mobileNoDialog = InputDialog()
            mobileNoDialog.configure(
                title = getString(R.string.update_mobile_title),
                description = getString(R.string.update_mobile_message),
                hint = ui.mobileText.text.toString().trim(),
                cancelText = getString(R.string.cancel).uppercase(Locale.getDefault()),
                confirmText = getString(R.string.ok).uppercase(Locale.getDefault()),
                requestKey = "REQ_UPDATE_MOBILE_NO",
                initialText = null,
                inputType = 3,
                payload = null
            )
            mobileNoDialog.show(supportFragmentManager, "UpdateMobileNo")
        }

        // With a cached list it opens CountrySelectActivity directly with request code 1001;
        // otherwise it fetches countries, and the countryResult observer opens the picker.
        ui.countryPicker.setOnClickListener {
            if (countryList!=null){
                val bundle = Bundle().apply {
                    putSerializable("COUNTRY_LIST",countryList)
                }
                navigateForResultWithBundle(
                    CountrySelectActivity::class.java, bundle, 1001
                )
                return@setOnClickListener
            }else{
                if (!AppUtils.instance.isNetworkAvailable(true)) {
                    return@setOnClickListener
                }
                accountViewModel.requestCountry()
            }
        }
    }

    private fun observeViewModels() {

        // Acts only while a resend is pending and only on code "SUCCESS_SM_010"; any other code
        // just dismisses the loading dialog.
        accountViewModel.resendOtpResult.observe(this) { status ->
            dismissLoadingDialog()
            if (verificationType != -1) {
                when (status.code) {
                    "SUCCESS_SM_010" -> {
                        val bundle = Bundle().apply {
                            putString("FROM_WHERE", "VERIFICATION_DETAIL")
                            if (verificationType == 0) {
                                putString("FOR_WHAT_PURPOSE", "OTP_VERIFICATION")
                            } else {
                                putString("FOR_WHAT_PURPOSE", "EMAIL_VERIFICATION")
                            }
                            putSerializable("USER", user)
                        }
                        navigateForResultWithBundle(
                            EmailOtpVerificationActivity::class.java,
                            bundle,
                            otpRequestCode
                        )
                        // Cleared so that a later emission of this result without a new button
                        // press fails the check above.
                        verificationType = -1

                    }
                }
            }
        }

        // One result serves email, phone and country updates; updateType picks the branch, and the
        // status itself is not inspected.
        accountViewModel.updateTempUserEmailOtpResult.observe(this) { status ->
            dismissLoadingDialog()
            when {
                updateType == 1  -> {
                    // The tag holds the value typed in the dialog, and it is written to the text,
                    // preferences and user only once the server has replied.
                    ui.emailText.tag?.let {
                        ui.emailText.setText(it.toString())
                        AppPreferences.instance.putString("registration_email", it.toString())
                        user?.email = it.toString()
                        val bundle = Bundle().apply {
                            putString("FROM_WHERE", "VERIFICATION_DETAIL")
                            putString("FOR_WHAT_PURPOSE", "EMAIL_VERIFICATION")
                            putSerializable("USER", user)
                        }
                        navigateForResultWithBundle(EmailOtpVerificationActivity::class.java,bundle,otpRequestCode)
                        }

                }
                updateType == 0 -> {
                    ui.mobileText.tag?.let {
                        ui.mobileText.setText(it.toString())
                        AppPreferences.instance.putString("registration_mobile", it.toString())

                        user?.phone = it.toString()
                        val bundle = Bundle().apply {
                            putString("FROM_WHERE", "VERIFICATION_DETAIL")
                            putString("FOR_WHAT_PURPOSE", "OTP_VERIFICATION")
                            putSerializable("USER", user)
                        }
                        navigateForResultWithBundle(EmailOtpVerificationActivity::class.java,bundle,otpRequestCode)

                        }

                }

                // Copies the chosen country's raw ISD and country code into the user and shows the
                // ISD with a plus before asking for phone OTP verification.
                updateType==2 -> {
                    if (selectedCountry != null) {
                        ui.countryIsdCode.text = formatIsd(selectedCountry?.isdCode)
                        user?.isdCode=selectedCountry?.isdCode
                        user?.countryCode=selectedCountry?.countryCode
                        val bundle = Bundle().apply {
                            putString("FROM_WHERE", "VERIFICATION_DETAIL")
                            putString("FOR_WHAT_PURPOSE", "OTP_VERIFICATION")
                            putSerializable("USER", user)
                        }
                        navigateForResultWithBundle(
                            EmailOtpVerificationActivity::class.java,
                            bundle,
                            otpRequestCode
                        )
                    }
                }

            }
        }

        // The delete reply is only logged; the screen stays open.
        accountViewModel.deleteTempUserResult.observe(this) { status ->
            dismissLoadingDialog()
            AppLogger.instance.error(status.code)
        }

        accountViewModel.registrationCompleteResult.observe(this) { status ->
            dismissLoadingDialog()
            // Proceeds only for a new user with an access token: it stores the tokens and uuid,
            // clears the in-progress flag, then loads the session data.
            if (status.newUser && status.accessToken!=null) {
                AppPreferences.instance.apply {
                    putString("access_token", status.accessToken)
                    putString("user_id", status.uuid)
                    putString("refresh_token", status.refreshToken)
                    putBoolean("registration_in_progress", false)
                }
                val bundle = Bundle().apply {
                    putString("FROM_WHERE", "VERIFICATION_DETAIL")
                }
                onSessionReady()
            }
        }

        // Routes dialog results by their request key, which matches the resultKey or requestKey
        // passed to each dialog.
        dialogVM.response.observe(this) { status ->
            when {

                status.requestType.equals("delete_temp_user") -> {
                    // Continues only when action equals 0; the payload is the UserDto given to the
                    // dialog, so the cast matches what was sent.
                    if (status.action== 0) {
                        val tempUserUUid :UserDto= status.data as UserDto
                        if (!AppUtils.instance.isNetworkAvailable(true)) {
                            return@observe
                        }
                        showLoadingDialog(bool = false)
                        hideKeyboard()
                        accountViewModel.requestDeleteTempUser( tempUserUUid.uuid)
                    }
                }

                status.requestType.equals("REQ_UPDATE_EMAIL_ID") -> {
                    // For input dialogs, action carries the entered text.
                    val value :String? = status.action as String?
                    if (!AppUtils.instance.isNetworkAvailable(true)) {
                        return@observe
                    }
                    showLoadingDialog(bool = false)
                    hideKeyboard()
                    updateType = 1
                    // The new email is parked in the view tag until the update reply arrives.
                    ui.emailText.tag = value
                    val request = EmailPhoneUpdateTempUserReq( contactType = "email",
                        value
                    )
                    accountViewModel.requestUpdateTempUserEmailOtp(user?.uuid,
                        request)
                }

                status.requestType.equals("REQ_UPDATE_MOBILE_NO") -> {
                    val value :String? = status.action as String?
                    if (!AppUtils.instance.isNetworkAvailable(true)) {
                        return@observe
                    }
                    showLoadingDialog(bool = false)
                    hideKeyboard()
                    updateType = 0
                    ui.mobileText.tag = value
                    // A phone edit keeps the user's current ISD and country codes and changes only
                    // the number.
                    val request = EmailPhoneUpdateTempUserReq( contactType = "phone",
                        contact = value, isdCode = user?.isdCode, countryCode = user?.countryCode)
                    accountViewModel.requestUpdateTempUserEmailOtp(user?.uuid,
                        request)
                }



            }
        }

        // Caches the list so later picker taps skip the request, then opens the picker right away.
        accountViewModel.countryResult.observe(this) { status ->
            countryList = status
            val bundle = Bundle().apply {
                putSerializable("COUNTRY_LIST",countryList)
            }
            navigateForResultWithBundle(
                CountrySelectActivity::class.java, bundle, 1001
            )
        }

        // Saves the user, marks the app as logged in and copies the stored tokens into the
        // preference properties before counting this load as done.
        accountViewModel.userDataResult.observe(this) { status ->
            status.apply {
                AppPreferences.instance.saveUser(this)
                AppLogger.instance.error("userDto$this")

                AppPreferences.instance.apply {
                    putBoolean("is_login", true)
                    accessToken = getString("access_token")
                    refreshToken = getString("refresh_token")
                }
                // Navigation waits until both the user data and the device list have arrived
                pendingLoadCount++
                if (pendingLoadCount == 2) {
                    navigateAfterVerification()
                }
            }
        }

        // deviceCount is set before the check so the destination uses the fresh size; for example,
        // user data arrives first (count 1), then 3 devices arrive (count 2), so the app opens the
        // dashboard.
        iotViewModel.deviceList.observe(this) { status ->
            dismissLoadingDialog()
            pendingLoadCount++
            deviceCount=status.size
            if (pendingLoadCount == 2) {
                navigateAfterVerification()
            }

        }

        // Resets verificationType so a pending resend cannot navigate later; code "0" clears all
        // preferences and returns to login.
        accountViewModel.sessionResult.observe(this) { status ->
            verificationType = -1
            dismissLoadingDialog()
            when (status.code) {
                ErrorCodes.connectionErrorCode() -> {
                    ToastHelper.instance.showToast(R.string.connection_error)
                }
                ErrorCodes.serverErrorCode() -> {
                }
                ErrorCodes.validationErrorCode() -> {
                    status.message?.get(0)?.let { ToastHelper.instance.showMessage(it) }
                }
                "0" -> {
                    AppPreferences.instance.clear()
                    navigateTo(LoginActivity::class.java)
                    finish()
                }
            }
        }
        // Shows only the first error message, if there is one.
        iotViewModel.errors.observe(this) { status ->
            dismissLoadingDialog()
            AppUtils.instance.showToast(status.message?.get(0))
        }

    }

    /**
     * Fills user and fromWhere from the launch extras; missing keys leave them null.
     */
    private fun readIntentExtras() {
        intent.extras?.let { bundle->
            bundle.getSerializable("USER")?.let {
                user = it as UserDto
            }
            bundle.getString("FROM_WHERE")?.let {
                fromWhere=it
            }
        }
    }
    /**
     * Results other than RESULT_OK are ignored for both request codes.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            when (requestCode) {
              otpRequestCode -> {
                  data?.extras?.let { bundle ->
                      when {
                          // The returned user replaces the local copy, and the refresh that
                          // follows may submit registration if both contacts are now verified.
                          bundle.containsKey("USER") -> {
                              val updatedUser = bundle.getSerializable("USER") as UserDto
                              user=updatedUser
                              refreshVerificationStatus()
                          }

                          bundle.containsKey("user_type") -> {
                              val userType = bundle.getString("user_type")
                              userType.equals("invalid")
                          }
                      }
                  }
              }

                // Sets updateType to 2 and resends the existing phone number with the newly chosen
                // ISD and country; the observer then applies the country to the screen and the
                // user.
                1001-> {
                    val bundle = data?.extras
                    updateType=2
                    selectedCountry = (bundle?.getSerializable("CODE") as CountryItem)
                    val request = EmailPhoneUpdateTempUserReq( contactType ="phone",
                        contact = user?.phone,
                        isdCode = formatIsd(selectedCountry?.isdCode),
                        countryCode =selectedCountry?.countryCode
                    )
                    accountViewModel.requestUpdateTempUserEmailOtp(user?.uuid,
                        request)
                }
            }
        }
    }

}
