/*
 * Runs the sign-up verification screen in one of three modes chosen by the FOR_WHAT_PURPOSE extra:
 * email-link verification, phone OTP entry, or OTP for changing a mobile number. setupScreen reads
 * the extras, switches views, then binds clicks and LiveData observers. Each network result
 * arrives in an observer, which often starts the next request: registration complete, then
 * Firebase login, then user data and device list loaded side by side. In email mode a Handler tick
 * loop polls verification status every 10 seconds until a tick budget taken from a stored expiry
 * runs out. The second of the two final loads to finish (pendingLoadCount reaching 2) picks the
 * next screen.
 */
package app.ixralix.iot.ui.registration

import analytics.EventParams
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.View
import androidx.activity.viewModels
import androidx.viewbinding.ViewBinding
import app.ixralix.iot.api.APIType
import app.ixralix.iot.databinding.ActivityEmailOtpVerificationBinding
import app.ixralix.iot.model.firebase.FirebaseRegistrarLoginResponse
import app.ixralix.iot.model.registration.RegistrationRequest
import app.ixralix.iot.model.registration.ResendOTPRequest
import app.ixralix.iot.model.registration.UpdateMobile
import app.ixralix.iot.model.registration.UpdateMobileRequest
import app.ixralix.iot.model.user.UserDto
import app.ixralix.iot.ui.adddevice.AddDeviceActivity
import app.ixralix.iot.ui.dashboard.DashboardActivity
import app.base.BaseActivity
import app.api.callback.ErrorCodes
import prefs.AppPreferences
import app.res.ColorRes
import app.res.StringRes
import app.util.AnalyticsTracker
import app.util.AppLogger
import app.util.AppUtils
import app.util.MoEngageSdkHelper
import app.util.ToastHelper
import app.util.ViewUtils
import app.account.viewmodel.AccountViewModel
import app.account.viewmodel.IotViewModel
import app.account.viewmodel.ProfileViewModel

class EmailOtpVerificationActivity : BaseActivity() {

    private lateinit var ui: ActivityEmailOtpVerificationBinding

    // Email verification status polling
    private var startTimeMillis: Long? = 0
    /**
     * Read from preferences in email mode and used as a duration, not a timestamp; startTimeMillis
     * is set just before it is used, so the elapsed part is about zero.
     */
    private var expiryTimeMillis: Long? = 0
    /**
     * Polls done so far; tickRunnable compares it with maxTicks, and a successful resend resets it
     * to 0.
     */
    private var tickCount = 0
    /**
     * Poll budget, e.g. expiry 300000 ms / 10000 ms interval = 30 polls.
     */
    private var maxTicks = 0
    /**
     * Both the delay between polls and the divisor that turns the expiry into maxTicks.
     */
    private val tickIntervalMillis = 10_000
    /**
     * Created with the no-argument constructor while the activity is built, so it posts on the
     * creating thread's looper; only tickRunnable is posted to it.
     */
    private var handler: Handler =
        Handler()

    // Screen State
    private var fromWhere: String = "REGISTRATION"
    /**
     * Decides which view is shown, which requests resend and submit make, and which purpose the
     * next screen gets in onVerifyClicked.
     */
    private var purpose: String = "EMAIL_VERIFICATION" // "EMAIL_VERIFICATION", "OTP_VERIFICATION" or "UPDATE_MOBILE_VERIFICATION"
    /**
     * Replaced by the USER extra when present; its verification flags are changed in place and
     * passed on to the next screen or back to the caller.
     */
    private var user: UserDto = UserDto()

    /**
     * Handles registration, OTP, status polling and mobile-update requests, and most of the
     * results this screen observes.
     */
    private val registrationViewModel: AccountViewModel by viewModels()

    private val emailViewModel: ProfileViewModel by viewModels()

    private val firebaseViewModel: IotViewModel by viewModels()

    // Counters to track concurrent async operations in signup
    private var pendingLoadCount = 0
    /**
     * Device count from the last device-list result; 0 sends the user to add a device.
     */
    private var deviceCount = 0

    override fun createBinding(): ViewBinding =
        ActivityEmailOtpVerificationBinding.inflate(layoutInflater)

    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)
        // The typed cast is needed to reach the screen's views through ui.
        ui = mBinding as ActivityEmailOtpVerificationBinding
        setupScreen()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes any pending poll so the loop does not keep requesting status after the screen is
        // gone.
        handler.removeCallbacks(tickRunnable)
    }

    // -------------------------------------------------------------------------
    // Screen setup
    // -------------------------------------------------------------------------

    private fun setupScreen() {
        // Must run first, because purpose and fromWhere choose the branch below and the later
        // routing.
        readIntentExtras()

        when {
            purpose == "EMAIL_VERIFICATION" -> {
                // Email verification: show the email view, hide the mobile OTP view
                ViewUtils.hide(ui.clMobileOtpView)
                ViewUtils.show(ui.clEmailVerficationView)
                ui.toolbar.tvTitle.text =
                    getString(StringRes.email_verification_title)
                expiryTimeMillis = AppPreferences
                    .getLong("email_expiry_time")
                startTimeMillis = System.currentTimeMillis()
                tickCount = 0
                if (purpose == "EMAIL_VERIFICATION") {
                    // With start set just above, remaining is about the stored expiry, e.g. 25000
                    // ms.
                    val remaining =
                        expiryTimeMillis!! - (System.currentTimeMillis() - startTimeMillis!!)
                    // Integer division drops the remainder: 25000 / 10000 gives 2 polls; a result
                    // of 0 or below is raised to 1 in startCountdown.
                    maxTicks = (remaining / tickIntervalMillis).toInt()
                    startCountdown()
                }
            }

            purpose == "OTP_VERIFICATION" -> {
                // OTP screen: show the mobile OTP view, hide the email view
                ViewUtils.show(ui.clMobileOtpView)
                ViewUtils.hide(ui.clEmailVerficationView)
                ui.toolbar.tvTitle.text =
                    getString(StringRes.otp_verification_title)
            }

            purpose == "UPDATE_MOBILE_VERIFICATION" -> {
                ViewUtils.show(ui.clMobileOtpView)
                ViewUtils.hide(ui.clEmailVerficationView)
                ui.toolbar.tvTitle.text =
                    getString(StringRes.otp_verification_title)
                // In update-mobile mode the OTP is sent as soon as the screen opens.
                resendOtp()
            }
        }

        // Listeners and observers are bound the same way in every mode, including when purpose
        // matches no branch.
        bindClickListeners()
        observeViewModels()
    }

    private fun readIntentExtras() {
        intent.extras?.let { bundle ->
            bundle.getString("FROM_WHERE")?.let { fromWhere = it }
            bundle.getString("FOR_WHAT_PURPOSE")
                ?.let { purpose = it }
            // The cast fails with an exception if the extra is some other Serializable.
            bundle.getSerializable("USER")?.let {
                user = it as UserDto
            }
        }
    }

    private fun bindClickListeners() {
        ui.btnContinue.setOnClickListener { onVerifyClicked() }
        ui.toolbar.ivBack.setOnClickListener { onBackPressed() }
        ui.btnSubmitOtp.setOnClickListener {
            // An empty OTP never reaches the server; the user only sees a toast.
            if (TextUtils.isEmpty(ui.etOtp.text)) {
                ToastHelper.showToast(StringRes.enter_otp_error)
            } else {
                submitOtp()
            }
        }
        ui.btnResendEmail.setOnClickListener {
            if (AppUtils.isInternetAvailable(true)) {
                showLoadingDialog(false)
                // Passes 1 as the first argument where resendOtp passes 0; both go through
                // requestResendEmailOtp and end in resendOtpResult.
                val req = ResendOTPRequest(1, user.uuid, "")
                registrationViewModel.requestResendEmailOtp(req)
            }
        }
        // The same resend path runs at start-up in update-mobile mode.
        ui.tvResendOtp.setOnClickListener { resendOtp() }
    }

    /** "VERIFY" button tapped ──> mark verified and (optionally) submit registration. */
    private fun onVerifyClicked() {
        when (fromWhere) {

            // ── Coming from new registration flow ────────────────────────────────
            "REGISTRATION", "OTP_VERIFICATION" -> {
                // Both flags must be non-null here, or the !! throws.
                if (user.phoneVerified!! && user.emailVerified!!) {
                    // Both already confirmed → fire registration
                    submitRegistration()
                } else {
                    val bundle = Bundle()
                    // Relaunches this same activity for the other check: after email, OTP entry;
                    // after OTP, email. FROM_WHERE is set to OTP_VERIFICATION, so the new screen
                    // comes back through this branch.
                    if (purpose == "OTP_VERIFICATION") {
                        bundle.putString(
                            "FOR_WHAT_PURPOSE",
                            "EMAIL_VERIFICATION"
                        )
                    } else if (purpose == "EMAIL_VERIFICATION") {
                        bundle.putString(
                            "FOR_WHAT_PURPOSE",
                            "OTP_VERIFICATION"
                        )
                    }
                    bundle.putString(
                        "FROM_WHERE",
                        "OTP_VERIFICATION"
                    )
                    bundle.putSerializable("USER", user)
                    navigateWithBundle(
                        bundle,
                        EmailOtpVerificationActivity::class.java
                    )
                    // Finishing keeps back navigation from returning to the step just done.
                    finish()
                }
            }

            // ── Coming from the Account detail screen ────────────────────────────
            "VERIFICATION_DETAIL" -> {
                // This branch sets the flag for the current purpose itself, before checking
                // whether both are now true.
                if (purpose == "OTP_VERIFICATION") {
                    user.phoneVerified = true
                } else if (purpose == "EMAIL_VERIFICATION") {
                    user.emailVerified = true
                }
                if (user.phoneVerified!! && user.emailVerified!!) {
                    submitRegistration()
                } else {
                    // return the updated user to the caller
                    hideKeyboard()
                    val result = Intent().apply {
                        putExtra("USER", user)
                    }
                    // Gives the updated user back to the screen that started this one for a
                    // result.
                    setResult(Activity.RESULT_OK, result)
                    finish()
                }
            }

            // ── fromWhere = SM_REGISTRATION ─────────────────────────────────────
            "SM_REGISTRATION" -> {
                // This path marks the phone verified without checking it and goes straight to
                // registration.
                user.phoneVerified = true
                submitRegistration()
            }
        }
    }

    /** Called after both phone AND email are verified – triggers native registration. */
    private fun submitRegistration() {
        // The result comes back in registrationCompleteResult, which starts the session chain.
        val request = RegistrationRequest(
            AppUtils.getDeviceInfo(), user.uuid
        )
        registrationViewModel.requestRegistrationComplete(request)
    }

    /**
     * Loads the user's devices, which decide where to go after sign-up.
     */
    private fun finishLoginFlow() {
        if (AppUtils.isInternetAvailable(true)) {
            showLoadingDialog(false)
            hideKeyboard()
            // The result goes to deviceList, one of the two loads counted by pendingLoadCount.
            firebaseViewModel.fetchListOfDevices()
        }
    }

    private fun requestLogin(uniqueUuid: String) {
        if (AppUtils.isInternetAvailable(true)) {
            // The result goes to userDataResult, the other counted load.
            registrationViewModel
                .requestUserData(uniqueUuid)
        }
    }


    private fun startFirebaseSession(firebaseToken: String) {
        if (AppUtils.isInternetAvailable(true)) {
            showLoadingDialog(false)
            // Both success and failure end in onSessionReady through the observers below.
            firebaseViewModel
                .requestFirebaseLogin(firebaseToken)
        }
    }


    private fun navigateAfterSignup() {
        // No devices leads to the add-device screen with a Source extra; any devices lead to the
        // dashboard.
        if (deviceCount == 0) {
            val bundle = Bundle().apply {
                putString("Source", "FromController")
            }
            navigateWithOptionalBundle(
                AddDeviceActivity::class.java,
                bundle
            )
        } else {
            navigateTo(DashboardActivity::class.java)
        }
        finish()
    }

    // -------------------------------------------------------------------------
    // ViewModel observers
    // -------------------------------------------------------------------------

    private fun observeViewModels() {

        // ── Email / phone verification status polling ─────────────────────────
        registrationViewModel.verificationStatusResult
            .observe(this) { responseDto ->
                dismissLoadingDialog()
                // Local flags are overwritten by every status response, even when its uuid differs
                // from this user's.
                user.emailVerified = responseDto.email
                user.phoneVerified = responseDto.phone

                // The UI switches to verified only when the response belongs to this user, email
                // is verified, and the screen is in email mode.
                if (user.uuid.equals(responseDto.uuid)
                    && user.emailVerified == true
                    && purpose == "EMAIL_VERIFICATION"
                ) {
                    ui.tvEmailStatus.text =
                        getString(StringRes.email_verified)
                    ui.tvEmailStatus.setTextColor(
                        resources.getColor(ColorRes.status_verified)
                    )
                    ui.ivVerified.visibility = View.VISIBLE
                    ui.btnContinue.visibility = View.VISIBLE
                    ui.btnResendEmail.visibility = View.GONE
                    ui.tvEmailHint.visibility = View.GONE
                    ui.tvCheckingStatus.visibility = View.GONE
                    ui.pbWaiting.visibility = View.INVISIBLE
                    // Stops polling once verified; Continue then drives the flow through
                    // onVerifyClicked.
                    stopCountdown()
                }
                AppLogger.log("it.uuid->" + responseDto.uuid + "   Email-> " + responseDto.email)
            }

        // ── Resend OTP / verification email ───────────────────────────────────
        registrationViewModel.resendOtpResult
            .observe(this) { responseDto ->
                dismissLoadingDialog()
                // On this success code polling starts over: the counter is reset, any pending tick
                // is dropped, and a poll runs at once. maxTicks keeps its earlier value.
                if (responseDto.code == "SUCCESS_SM_010") {
                    tickCount = 0
                    handler.removeCallbacks(tickRunnable)
                    tickRunnable.run()
                }
            }

        // ── Submit phone OTP ──────────────────────────────────────────────────
        registrationViewModel.verifyMobileOtpResult
            .observe(this) { data ->
                dismissLoadingDialog()
                // Marks the phone verified and reuses the Verify routing, so a correct OTP and the
                // button lead to the same next step.
                if (data.code == "SUCCESS_SM_011") {
                    user.phoneVerified = true
                    onVerifyClicked()
                }
            }

        // ── Sign-up login (internal) – parse Login result ─────────────────────
        registrationViewModel.registrationCompleteResult
            .observe(this) { data ->
                dismissLoadingDialog()
                // Only a new user with an access token goes on; otherwise only the loading dialog
                // is dismissed.
                if (data.newUser && data.accessToken != null) {
                    AppPreferences.putString("access_token", data.accessToken)
                    AppPreferences.putString("user_id", data.uuid)
                    AppPreferences.putString("refresh_token", data.refreshToken)
                    // Clears the in-progress flag once the tokens are stored.
                    AppPreferences.putBoolean("registration_in_progress", false)
                    // The signup event is labelled by account type: GM versus any other type.
                    if (user.accountType == "GM") {
                        AnalyticsTracker.getInstance()?.logEvent(
                            "Login",
                            "LoginSignup",
                            "Signup",
                            "Gmail",
                        )
                    } else {
                        AnalyticsTracker.getInstance()?.logEvent(
                            "Login",
                            "LoginSignup",
                            "Signup",
                            "Custom",
                        )
                    }
                    // Throws if uuid is null, because of the !!.
                    startFirebaseSession(data.uuid!!)
                }
            }

        // ── Update mobile OTP sent ────────────────────────────────────────────
        registrationViewModel.sendUpdateMobileOtpResult
            .observe(this) {
                dismissLoadingDialog()
            }

        // ── Update mobile OTP verified – save the new number ──────────────────
        registrationViewModel.verifyUpdateMobileOtpResult
            .observe(this) {
                // Strips the plus sign from the ISD code, e.g. "+44" becomes "44".
                val upd = UpdateMobile(
                    user.isdCode?.replace("+", ""),
                    user.countryCode, user.phone
                )
                // Leads to updateMobileResult, then to the profile edit, then to
                // editProfileResult, which saves the user and closes the screen.
                registrationViewModel.requestUpdateMobile(user.uuid, upd)
            }

        // ── Mobile number saved – update the user profile ─────────────────────
        registrationViewModel.updateMobileResult
            .observe(this) {
                dismissLoadingDialog()
                // Sends the in-memory user with its new phone to the profile edit.
                emailViewModel.requestEditProfile(
                    user, user.uuid
                )
            }

        // ── Firebase session success ──────────────────────────────────────────
        firebaseViewModel.firebaseLogin
            .observe(
                this
            ) { data: FirebaseRegistrarLoginResponse ->
                dismissLoadingDialog()
                // The session id is stored before loading the user data and devices.
                AppPreferences.saveSessionUuid(data.sessionUuid)
                onSessionReady()
            }

        // updated user profile
        emailViewModel.editProfileResult
            .observe(this) { user: UserDto ->
                dismissLoadingDialog()
                // The lambda parameter hides the user field, so the server's returned profile is
                // the one saved.
                AppPreferences.saveUser(user)
                finish()
            }

        registrationViewModel.userDataResult
            .observe(this) { userFromServer: UserDto ->
                AppPreferences.saveUser(userFromServer)
                AppLogger.log("userDto" + userFromServer)
                AppPreferences.putBoolean("is_login", true)
                // Tokens saved at registration are copied onto the server user object after
                // saveUser has been called.
                userFromServer.accessToken =
                    AppPreferences.getString(
                        "access_token"
                    )
                userFromServer.refreshToken =
                    AppPreferences.getString(
                        "refresh_token"
                    )
                // Whichever of the two loads finishes second triggers navigation; this one also
                // records the signup with MoEngage first.
                pendingLoadCount++
                trackSignUp(
                    userFromServer.email.toString(), userFromServer.name.toString(),
                    userFromServer.name.toString(),
                    userFromServer.countryCode.toString(),
                    userFromServer.phone.toString()
                )
                if (pendingLoadCount == 2) {
                    navigateAfterSignup()
                }
            }

        // ── Devices loaded – decide navigation ───────────────────────────────
        firebaseViewModel.deviceList
            .observe(this) { deviceList ->
                dismissLoadingDialog()
                // Counts toward the same total of 2 as userDataResult.
                pendingLoadCount++
                deviceCount = deviceList.size
                if (pendingLoadCount == 2) {
                    navigateAfterSignup()
                }
            }

        // ── All error callbacks ───────────────────────────────────────────────
        firebaseViewModel.errors
            .observe(this) { errors ->
                dismissLoadingDialog()
                // A failed Firebase login still goes on to onSessionReady, so sign-up can finish
                // without a session id.
                if (errors.apiType?.name.equals(APIType.FIREBASE_REGISTRAR_LOGIN_API.name)) {
                    onSessionReady()
                } else {
                    // Shows only the first error message.
                    AppUtils.showMessage(errors.message?.get(0))
                }
            }

        emailViewModel.errorsResult
            .observe(this) { errors ->
                dismissLoadingDialog()
                AppUtils.showMessage(errors.message?.get(0))
            }

        registrationViewModel.sessionResult
            .observe(this) { errors ->
                dismissLoadingDialog()
                AppLogger.log("Error code:->" + errors.code)
                // Only the message-error and invalid-OTP codes reach the user; any other code is
                // only logged.
                when (errors.code) {
                    ErrorCodes
                        .messageError() -> errors.message?.get(0)
                        ?.let { ToastHelper.showMessage(it) }

                    ErrorCodes.invalidOtp() ->
                        ToastHelper.showMessage("Enter correct OTP")
                }
            }
    }


    /** Called once the Firebase login has finished or failed: fetch user details and devices. */
    fun onSessionReady() {
        // Reset before both loads are requested, so their results count from zero.
        pendingLoadCount = 0
        requestLogin(AppPreferences.getString("user_id"))
        finishLoginFlow()
    }

    private fun getTickIntervalMillis() = tickIntervalMillis
    private fun getHandler() = handler
    /**
     * Message 1 ends polling and shows the link-expired text; message 2 requests status and
     * schedules the next tick one interval later.
     */
    private val messageHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == 1) {
                getHandler().removeCallbacks(tickRunnable)
                ui.tvLinkExpired.visibility = View.VISIBLE
            } else if (msg.what == 2) {
                registrationViewModel.requestVerificationStatus(
                    user.uuid
                )
                getHandler().postDelayed(tickRunnable, getTickIntervalMillis().toLong())
            }
        }
    }
    /**
     * Posts a message instead of working directly. With maxTicks 3, the runs send 2, 2, 2, then 1:
     * polls at 0, 10 and 20 s, and expiry shown at 30 s.
     */
    private val tickRunnable = Runnable {
        if (tickCount < maxTicks) {
            tickCount++
            messageHandler.sendEmptyMessage(2)
        } else {
            // Dismisses any loading dialog left from a resend when the budget runs out.
            dismissLoadingDialog()
            messageHandler.sendEmptyMessage(1)
        }
    }

    private fun startCountdown() {
        tickCount = 0
        // Ensures at least one poll even when the stored expiry has already passed.
        if (maxTicks <= 0) maxTicks = 1
        tickRunnable.run()
    }

    private fun stopCountdown() {
        // Removes only pending ticks; a message already queued on messageHandler still runs.
        handler.removeCallbacks(tickRunnable)
    }

    private fun resendOtp() {
        hideKeyboard()
        if (AppUtils.isInternetAvailable(true)) {
            showLoadingDialog(false)
            // Update-mobile mode asks for an OTP to the new number; the other modes use the resend
            // call with first argument 0.
            if (purpose == "UPDATE_MOBILE_VERIFICATION") {
                val request = UpdateMobileRequest(
                    null,
                    user.isdCode, null,
                    user.phone,
                    null,
                    null
                )
                registrationViewModel.requestSendUpdateMobileOtp(request)
            } else {
                val request = ResendOTPRequest(0, user.uuid, "")
                registrationViewModel.requestResendEmailOtp(request)
            }
        }
    }

    private fun submitOtp() {
        hideKeyboard()
        if (AppUtils.isInternetAvailable(true)) {
            showLoadingDialog(false)
            // Update-mobile mode verifies against the new number; otherwise the OTP is sent with
            // the user's uuid to requestVerifyMobileOtp.
            val isUpdateMobile = purpose == "UPDATE_MOBILE_VERIFICATION"
            if (isUpdateMobile) {
                val request = UpdateMobileRequest(
                    null, user.isdCode,
                    null, user.phone,
                    null, ui.etOtp.rawText.trim().toString())
                registrationViewModel.requestVerifyUpdateMobileOtp(request)
            } else {
                // The typed OTP goes in the third argument, which resend requests leave empty.
                val request = ResendOTPRequest(
                    0, user.uuid, ui.etOtp.rawText
                        .trim().toString()
                )
                registrationViewModel.requestVerifyMobileOtp(request)
            }
        }
    }

    private fun trackSignUp(
        emailId: String,
        userName: String,
        fullName: String,
        countryCode: String,
        phoneNumber: String
    ) {
        // Despite the name, this holds the stored user_id.
        val uniqueAndroidId: String? =
            AppPreferences.getString("user_id")
        val params = EventParams()
        params.addAttribute("emailId", emailId)
        params.addAttribute("uniqueAndroidId", uniqueAndroidId)
        params.addAttribute("deviceInfo", AppUtils.getDeviceInfo())
        params.addAttribute("appType", "Tracker")
        val engageHelper = MoEngageSdkHelper
        // The user's identity fields are set on the helper before the SignUp event is tracked.
        engageHelper.setEmail(emailId)
        engageHelper.setUserName(userName)
        engageHelper.setFullName(fullName)
        engageHelper.setCountryCode(countryCode)
        engageHelper.setPhoneNumber(phoneNumber)
        engageHelper.trackEvent("SignUp", params)
    }
}
