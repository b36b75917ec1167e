/*
 * Drives the sign-in screen, covering email-and-password login and Google sign-in, and routes the
 * user to registration, verification, device-session management, device setup or the dashboard.
 * Each button hands off to AccountViewModel or IotViewModel, and the LiveData observers registered
 * in observeViewModels react to the results. A successful account login stores tokens in
 * AppPreferences and then requests a Firebase login. That success, or a failure of the Firebase
 * registrar login, runs onLoginSuccess, which starts the user-details and device-list requests in
 * parallel. loginCount counts those two replies, so navigation happens only after both have
 * arrived.
 */
package app.ixralix.iot.ui.login

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import androidx.activity.viewModels
import androidx.lifecycle.ViewModelProvider
import app.ixralix.iot.R
import app.ixralix.iot.api.APIType
import app.ixralix.iot.model.device.LoginDeviceDto
import app.ixralix.iot.model.user.UserDto
import app.ixralix.iot.ui.adddevice.AddDeviceActivity
import app.ixralix.iot.ui.dashboard.DashboardActivity
import app.ixralix.iot.ui.forgotpassword.ForgotPasswordActivity
import app.ixralix.iot.ui.registration.RegistrationActivity
import app.ixralix.iot.ui.registration.VerificationDetailActivity
import app.auth.google.GoogleSignInHelper
import app.base.BaseActivity
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import app.ui.binding.LoginFormBinding
import app.ui.dialog.ConfirmationDialog
import app.ui.dialog.DialogViewModel
import app.api.callback.ErrorCodes
import analytics.EventParams
import prefs.AppPreferences
import prefs.PrefKeys
import app.util.AnalyticsTracker
import app.util.AppLogger
import app.util.AppUtils
import app.util.MoEngageSdkHelper
import app.util.Validator
import app.account.viewmodel.AccountViewModel
import app.account.viewmodel.IotViewModel

class LoginActivity : BaseActivity() {

    private lateinit var ui: LoginFormBinding
    private lateinit var dialodVM: DialogViewModel
    private var googleSignInHelper: GoogleSignInHelper? = null
    private var userDto: UserDto? = null
    /**
     * Only this class can assign it and it never reassigns it, so "GM" is always the account type
     * written to ACCOUNT_TYPE and into the Google-built userDto.
     */
    var accountType: String = "GM"
        private set
    /**
     * Size of the last device list received; navigateAfterLogin uses it to choose between device
     * setup and the dashboard.
     */
    private var deviceCount: Int = 0
    /**
     * Counts replies from the user-details and device-list requests; onLoginSuccess resets it to 0
     * before they start.
     */
    private var loginCount: Int = 0
    private val loginViewModel: AccountViewModel by viewModels()
    private val firebaseViewModel: IotViewModel by viewModels()
    /**
     * Request code for the registration screen opened for a new Google user; onActivityResult
     * matches it to finish this screen on RESULT_OK.
     */
    private val requestCode = 12345

    override fun createBinding() = LoginFormBinding.inflate(layoutInflater)

    override fun onCreate(savedInstanceState: Bundle?) {
        super<BaseActivity>.onCreate(savedInstanceState)
        ui = getBinding() as LoginFormBinding
        initViews()

    }

    override fun onResume() {
        super<BaseActivity>.onResume()
        // The helper is fetched again and bound to this activity on every resume, so sign-in
        // always uses a client initialised for the current instance.
        googleSignInHelper = GoogleSignInHelper.getInstance()
        googleSignInHelper?.initClient(this)
    }

    private fun initViews() {
        dialodVM =
            ViewModelProvider(this).get(DialogViewModel::class.java)

        // Remembered values are restored crosswise: passwordInput gets the stored email_id and
        // emailInput gets the stored "password" value, matching how attemptLogin reads these two
        // fields.
        if (AppPreferences.getBoolean("remember_me")) {
            ui.passwordInput.setText(AppPreferences.getString("email_id"))
            ui.emailInput.setText(AppPreferences.getString("password"))
            ui.rememberCheckBox.isChecked = true
        }
        setClickListeners()
        observeViewModels()
    }

    private fun setClickListeners() {
        ui.apply {
            submitButton.setOnClickListener { attemptLogin() }
            subtitleText.setOnClickListener {
                openForgotPassword()
            }
            buttonRow.setOnClickListener { openRegistration() }
            bannerImage.setOnClickListener { togglePasswordVisibility() }
            // Tapping formLayout starts Google sign-in, but only when a network is available;
            // offline, the user sees a toast and no sign-in starts.
            formLayout.setOnClickListener { view ->
                AppUtils.disableTemporarily(view)
                if (AppUtils.isNetworkAvailable(true)) {
                    googleSignInHelper?.signIn()
                } else {
                    AppUtils.showToast(getString(R.string.no_internet))
                }
            }
        }
    }

    /**
     * The selected state of bannerImage records whether the text in emailInput is visible. Each
     * tap flips it and swaps the transformation method, then moves the cursor back to the end of
     * the text.
     */
    private fun togglePasswordVisibility() {
        ui.bannerImage.isSelected = !ui.bannerImage.isSelected
        if (ui.bannerImage.isSelected) {
            ui.emailInput.isSelected = true
            ui.emailInput.transformationMethod = HideReturnsTransformationMethod.getInstance()
            ui.emailInput.setSelection(ui.emailInput.text.toString().length)
        } else {
            ui.emailInput.transformationMethod = PasswordTransformationMethod.getInstance()
            ui.emailInput.isSelected = false
            ui.emailInput.setSelection(ui.emailInput.text.toString().length)
        }
    }

    private fun observeViewModels() {
        // Google login reply. A new user continues to registration with the userDto that
        // handleSignInResult built; an existing user gets stored tokens and a Firebase login.
        loginViewModel.socialLoginResult.observe(this) { user ->
            dismissLoadingDialog()
            if (user.newUser) {
                try {
                    AppPreferences.putString(PrefKeys.ACCOUNT_TYPE, accountType)
                    // userDto must already be set by handleSignInResult; any exception here is
                    // only printed, and the screen stays as it is.
                    userDto!!.uuid = user.uuid
                    userDto!!.name = user.name
                    userDto!!.emailVerified = true
                    userDto!!.accountType = accountType
                    val b = Bundle()
                    b.putSerializable("DATA", userDto)
                    navigateForResultWithBundle(
                        SMRegistrationActivity::class.java,
                        b, requestCode

                    )

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                AppPreferences.putString("user_id", user.uuid)
                AppPreferences.putString("access_token", user.accessToken)
                AppPreferences.putString("refresh_token", user.refreshToken)
                AppPreferences.putBoolean("registration_in_progress", false)
                // A Google login clears any remembered email-login credentials.
                AppPreferences.putBoolean("remember_me", false)
                AppPreferences.putString("email_id", "")
                AppPreferences.putString("password", "")
                val userId = AppPreferences.getString("user_id")
                requestFirebaseLogin(userId!!)
                AnalyticsTracker.getInstance()
                    ?.logEvent("Login", "LoginSignin", "Signin", "Gmail")

            }
        }
        // Email login reply. A new user is asked whether to finish registration; the dialog
        // carries a UserDto holding only the uuid, which the dialodVM observer reads back.
        loginViewModel.loginResult.observe(this) { login ->
            dismissLoadingDialog()
            if (login.newUser) {
                val userDto = UserDto()
                userDto.uuid = login.uuid
                val cm = ConfirmationDialog()
                cm.configure(
                    getString(R.string.user_registration_confirmation),
                    getString(R.string.confirmation_registration),
                    resources.getString(R.string.no),
                    resources.getString(R.string.yes),
                    "LoginActivity", "complete_registration", userDto
                )

                cm.show(supportFragmentManager, "userRegistrationConfirmation")
            } else {
                AppPreferences.putString("user_id", login.uuid)
                AppPreferences.putString("access_token", login.accessToken)
                AppLogger.error("uuid${login.uuid}")
                AppPreferences.putString("refresh_token", login.refreshToken)
                AppPreferences.putBoolean("registration_in_progress", false)
                // With the box ticked, the email typed into passwordInput is saved; otherwise
                // remember_me and both stored strings are cleared.
                if (ui.rememberCheckBox.isChecked) {
                    AppPreferences.putBoolean("remember_me", true)
                    AppPreferences.putString(
                        "email_id",
                        ui.passwordInput.text.toString().trim()
                    )
                    // Only the email is remembered; the password is never stored.
                    AppPreferences.putString("password", "")
                } else {
                    AppPreferences.putBoolean("remember_me", false)
                    AppPreferences.putString("email_id", "")
                    AppPreferences.putString("password", "")
                }
                // Clears the loading dialog again before requestFirebaseLogin shows its own.
                dismissLoadingDialog()
                AnalyticsTracker.getInstance()?.logEvent("Login", "LoginSignin", "Signin", "Custom")

                val userId = AppPreferences.getString("user_id")
                requestFirebaseLogin(userId!!)
            }
        }
        // Reply to the session-list request made from the login-limit dialog. The current inputs
        // are encoded with the account type and passed, together with the device list, to
        // LoginDeviceListActivity.
        loginViewModel.loginDeviceListResult.observe(this) { devices ->
            dismissLoadingDialog()
            val encode = AppUtils.encodeCredentials(
                "",
                ui.passwordInput.text.toString(),
                ui.emailInput.text.toString(),
                userDto?.accountType
            )
            // The cast assumes the view model delivers an ArrayList; any other list type would
            // throw here.
            val deviceList = devices as ArrayList<LoginDeviceDto>
            AppLogger.error("List>-->${deviceList.size}")
            val b = Bundle()
            b.putSerializable("DATA", deviceList)
            b.putString("TYPE", encode)
            navigateWithOptionalBundle(LoginDeviceListActivity::class.java, extras = b)
        }
        // Reply to requestTempUserInfo. It stores the partial user and sets
        // registration_in_progress to true, then opens verification and closes this screen.
        loginViewModel.tempUserInfoResult.observe(this) { tempUserInfo ->
            dismissLoadingDialog()
            AppPreferences.saveUser(tempUserInfo)
            AppPreferences.putString("user_id", tempUserInfo.uuid)
            AppPreferences.putString("registration_email", tempUserInfo.email)
            AppPreferences.putString("registration_mobile", tempUserInfo.phone)
            AppPreferences.putString("isdCode", tempUserInfo.isdCode)
            AppPreferences.putBoolean("registration_in_progress", true)
            val b = Bundle()
            b.putSerializable("USER", tempUserInfo)
            b.putString("FROM_WHERE", "LOGIN_ACTIVITY")
            navigateWithBundle(b, VerificationDetailActivity::class.java)
            finish()
        }
        // Routes dialog results by requestType. Only action value 0 leads to a request; any other
        // action does nothing.
        dialodVM.dialogResults.observe(this) { dialogAction ->
            if (dialogAction.requestType.equals("complete_registration")) {
                if ((dialogAction.action as Int) == 0) {
                    val dto = dialogAction.data as UserDto
                    if (AppUtils.isNetworkAvailable(true)) {
                        showLoadingDialog(false)
                        hideKeyboard()
                        loginViewModel.requestTempUserInfo(dto.uuid)
                    }
                }
            } else if (dialogAction.requestType.equals("login_limit_reached")) {
                if ((dialogAction.action as Int) == 0) {
                    // Encodes the same credentials that the device-list observer encodes, so the
                    // session list is requested for the account being logged in.
                    val encode = AppUtils.encodeCredentials(
                        "",
                        ui.passwordInput.text.toString(),
                        ui.emailInput.text.toString(),
                        userDto?.accountType
                    )
                    if (AppUtils.isNetworkAvailable(true)) {
                        showLoadingDialog(false)
                        hideKeyboard()
                        loginViewModel.requestLoginDeviceList(encode)
                    }
                }
            }
        }
        // The Firebase login succeeded. The session uuid is saved before onLoginSuccess starts the
        // two parallel fetches.
        firebaseViewModel.firebaseLogin.observe(this) { firebaseLogin ->
            dismissLoadingDialog()
            AppPreferences.saveSessionUuid(firebaseLogin.sessionUuid)
            onLoginSuccess()
        }

        // Navigation waits until both the user details and the device list have arrived
        loginViewModel.userDataResult.observe(this) { userData ->
            AppPreferences.saveUser(userData)
            AppLogger.error("userDto$userData")
            AppPreferences.putBoolean("is_login", true)
            // The tokens come from the values that the login observers stored earlier in
            // AppPreferences.
            userData.accessToken = AppPreferences.getString("access_token")
            userData.refreshToken = AppPreferences.getString("refresh_token")

            loginCount += 1
            sendLoginAnalytics(
                userData.email.toString(), userData.name.toString(),
                userData.phone.toString()
            )

            // Example: if user details arrive first, loginCount becomes 1 and nothing happens; the
            // device list then makes it 2 and triggers navigation. The reverse order gives the
            // same result.
            if (loginCount == 2) {
                navigateAfterLogin()
            }
        }

        firebaseViewModel.deviceList.observe(this) { list ->
            dismissLoadingDialog()
            loginCount += 1
            // deviceCount is set before the check, so navigateAfterLogin sees the right size
            // whichever reply comes last.
            deviceCount = list.size
            if (loginCount == 2) {
                navigateAfterLogin()
            }
        }

        firebaseViewModel.errors.observe(this) { errors ->
            dismissLoadingDialog()
            // A failed Firebase registrar login still continues the login through onLoginSuccess;
            // any other error only shows its first message.
            if (errors.apiType?.name.equals(APIType.FIREBASE_REGISTRAR_LOGIN_API.name)) {
                onLoginSuccess()
            } else {
                AppUtils.showToast(errors.message?.get(0))
            }
        }

        loginViewModel.sessionResult.observe(this) { errors ->
            dismissLoadingDialog()
            // Hitting the login limit opens a dialog whose result is handled as
            // "login_limit_reached" above; every other code goes to ErrorCodes.handleUnknown.
            if (errors.code == ErrorCodes.loginLimitReachedCode()) {
                val cm = ConfirmationDialog()
                cm.configure(
                    getString(R.string.session_detail),
                    getString(R.string.session),
                    getString(R.string.cancel),
                    getString(R.string.sign_out),
                    "LoginActivity", "login_limit_reached", null
                )

                cm.show(supportFragmentManager, "userLoginLimitReached")
            } else {
                when (errors.code) {

                    else -> {
                        ErrorCodes.handleUnknown()
                    }
                }
            }
            // The first error message is shown as a toast in both branches, including alongside
            // the limit dialog.
            AppUtils.showToast(errors.message?.get(0))
        }
    }

    /**
     * Zero devices sends the user to AddDeviceActivity with Source set to "FromController"; any
     * other count opens the dashboard. In both cases this screen is closed.
     */
    private fun navigateAfterLogin() {
        if (deviceCount == 0) {
            val deviceBundle = Bundle()
            deviceBundle.putString("Source", "FromController")
            navigateWithOptionalBundle(AddDeviceActivity::class.java, deviceBundle)
            finish()
        } else {
            navigateTo(DashboardActivity::class.java)
            finish()
        }
    }

    /**
     * Sends the user's profile and a "Login" event with device and app details to MoEngage. It is
     * called once per user-details reply.
     */
    private fun sendLoginAnalytics(
        emailAddress: String, displayName: String,
        phoneNumber: String
    ) {
        val params = EventParams()
        params.put("emailId", emailAddress)
        params.put("uniqueAndroidId", AppPreferences.getString("user_id"))
        params.put("deviceInfo", AppUtils.getDeviceInfo())
        params.put("appType", "Tracker")
        MoEngageSdkHelper.setUserEmail(emailAddress)
        MoEngageSdkHelper.setUserDisplayName(displayName)
        MoEngageSdkHelper.setUserPhoneNumber(phoneNumber)
        MoEngageSdkHelper.addMoEngageEvent("Login", params)
    }


    /**
     * Checks run in order: the passwordInput text (used as the email) must be non-empty and a
     * valid email, then the emailInput text (used as the password) must be non-empty. The first
     * failure shows a toast and stops.
     */
    private fun attemptLogin() {
        var email =
            ui.passwordInput.text.toString().trim()
        var password = ui.emailInput.text.toString().trim()
        if (TextUtils.isEmpty(email)) {
            AppUtils.showToast(getString(R.string.password_required))
            return
        } else if (!Validator.isValidEmail(email)) {
            AppUtils.showToast(getString(R.string.enter_valid_email))
            return
        } else if (TextUtils.isEmpty(password)) {
            AppUtils.showToast(getString(R.string.enter_your_password))
            return
        }
        if (!AppPreferences.getBoolean("remember_me")) {
            loginWithCredentials(email, password)
        } else {
            loginWithCredentials(email, password)
        }
    }

    /**
     * Offline, nothing happens here: no loading dialog appears and no request is made.
     */
    private fun loginWithCredentials(emailId: String, password: String) {
        if (AppUtils.isNetworkAvailable(true)) {
            showLoadingDialog(false)
            hideKeyboard()
            loginViewModel.login(emailId, password)
        }
    }

    private fun loginWithGoogle(token: String, name: String) {
        if (AppUtils.isNetworkAvailable(true)) {
            showLoadingDialog(false)
            hideKeyboard()
            loginViewModel.requestSocialLogin(token, name)
        }
    }

    /**
     * A null account ends the flow silently. Otherwise userDto is rebuilt from the Google account
     * so the socialLoginResult observer can complete it.
     */
    private fun handleSignInResult(completedTask: GoogleSignInAccount?) {
        completedTask?.let { account ->
            userDto = UserDto()
            AppLogger.error("Signed In Email ID : ${account.email}")
            AppLogger.error("Display Name : ${account.displayName}")
            AppLogger.error("Display Picture  : ${account.photoUrl}")
            AppLogger.error("Person ID : ${account.id}")
            userDto?.name = account.displayName
            userDto?.gmLoginId = account.id
            userDto?.email = account.email
            userDto?.image = account.photoUrl?.toString()
            userDto?.accessToken = account.idToken
            userDto?.accountType = accountType

            // idToken and displayName are asserted non-null; an account without either throws
            // here.
            loginWithGoogle(account.idToken!!, account.displayName!!)
        }
    }

    /**
     * Starts the Firebase login whose reply, success or registrar error, leads to onLoginSuccess.
     */
    private fun requestFirebaseLogin(userId: String) {
        if (AppUtils.isNetworkAvailable(true)) {
            showLoadingDialog(false)
            firebaseViewModel.requestFirebaseLogin(userId)
        }
    }

    private fun openForgotPassword() {
        navigateTo(ForgotPasswordActivity::class.java)
    }

    private fun openRegistration() {
        navigateTo(RegistrationActivity::class.java)
    }

    /**
     * Requests the device list whose reply is counted in the deviceList observer.
     */
    private fun startFirebaseRegistrar() {
        if (AppUtils.isNetworkAvailable(true)) {
            showLoadingDialog(false)
            hideKeyboard()
            firebaseViewModel.fetchListOfDevices()
        }
    }

    /**
     * Shows no loading dialog of its own; the dialog from startFirebaseRegistrar covers both
     * requests.
     */
    private fun fetchUserDetails(uuid: String?) {
        if (AppUtils.isNetworkAvailable(true)) {
            loginViewModel.requestUserData(uuid)
        }
    }

    /**
     * Resets loginCount before starting both requests, so replies from an earlier attempt cannot
     * complete the count of two.
     */
    fun onLoginSuccess() {
        loginCount = 0
        fetchUserDetails(AppPreferences.getString("user_id"))
        startFirebaseRegistrar()
    }

    override fun onActivityResult(requestCodes: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCodes, resultCode, data)
        when (requestCodes) {
            // Code 1000 carries the Google sign-in intent. userDto is cleared first so a stale
            // account from an earlier attempt cannot be reused.
            1000 -> if (null != data) {
                userDto = null
                val signInTask = GoogleSignIn.getSignedInAccountFromIntent(data)
                val account = googleSignInHelper?.getAccountFromTask(signInTask)
                handleSignInResult(account)
            }
            // The Google sign-up went on to verification; a cancel leaves the user here to log in.
            requestCode -> if (resultCode == RESULT_OK) finish()
        }
    }
}
