/*
 * Startup screen that checks permissions, then checks the client version, then routes the user.
 * Each resume with permission granted asks deviceViewModel for the client version, and its
 * observer either shows a non-cancelable upgrade dialog or waits one second and routes by stored
 * preference flags. For a logged-in user, parallel user-data and device-list requests each raise
 * loadedCount, and whichever result arrives second picks the add-device screen or the dashboard
 * from deviceCount. Other observers handle an unfinished registration, session expiry and request
 * errors; a failed version check still falls through to routing.
 */
package app.ixralix.iot.ui.splash

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import app.ixralix.iot.api.APIType
import app.ixralix.iot.model.base.Errors
import app.ixralix.iot.model.user.UserDto
import app.ixralix.iot.ui.adddevice.AddDeviceActivity
import app.ixralix.iot.ui.adddevice.PermissionRequestActivity
import app.ixralix.iot.ui.dashboard.DashboardActivity
import app.ixralix.iot.ui.login.LoginActivity
import app.ixralix.iot.ui.onboarding.OnboardingActivity
import app.ixralix.iot.ui.registration.VerificationDetailActivity
import app.base.AppConfig
import app.base.BaseActivity
import app.api.callback.ErrorCodes
import com.google.android.material.snackbar.Snackbar
import app.ixralix.iot.databinding.ActivitySplashBinding
import app.ui.dialog.NewBaseConfirmationDialog
import app.ui.dialog.DialogResponse
import app.ui.dialog.DialogViewModel
import prefs.AppPreferences
import app.res.ColorRes
import app.res.StringRes
import app.util.AppLogger
import app.util.AppUtils
import app.util.PermissionHelper
import app.account.viewmodel.AccountViewModel
import app.account.viewmodel.IotViewModel
import java.util.Locale

class SplashActivity : BaseActivity() {

    private lateinit var ui: ActivitySplashBinding
    private var snackbar: Snackbar? = null
    /**
     * Set by the first resume whose permission check fails; later resumes then take the branch
     * that can show the settings snackbar.
     */
    private var permissionDenied = false
    /**
     * Size of the last device list received; navigateToNext sends 0 to the add-device screen and
     * any other count to the dashboard.
     */
    private var deviceCount = 0
    /**
     * Raised once by the user-data observer and once by the device-list observer; navigation
     * happens when it equals exactly 2.
     */
    private var loadedCount = 0
    override fun createBinding(): ViewBinding {
        return ActivitySplashBinding.inflate(layoutInflater)
    }

    private val authViewModel: AccountViewModel by viewModels()
    private val deviceViewModel: IotViewModel by viewModels()
    private lateinit var dialogVM: DialogViewModel
    /**
     * Stops the indefinite snackbar from being built again on later resumes.
     */
    private var snackbarShown = false
    /**
     * Limits the explanation screen to one launch per activity instance.
     */
    private var permissionExplained = false
    /**
     * Only RESULT_OK from the explanation screen leads to the system notification prompt; any
     * other result asks nothing.
     */
    private val permissionScreen =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK) requestNotificationPermission()
        }

    /**
     * The request type "appUpgradeAPIDialog" is the value the dialogResponse observer matches, so
     * the two strings must stay equal.
     */
    fun showUpgradeDialog() {
        val appUpgradeDialog = NewBaseConfirmationDialog()
        appUpgradeDialog.setContentWithTitle(
            "App Upgrade",
            "New app version is available. Do you want to update to latest version?",
            null,
            getString(StringRes.txt_upgrade).uppercase(Locale.getDefault()),
            "appUpgradeAPIDialog"
        )
        appUpgradeDialog.isCancelable = false
        appUpgradeDialog.show(supportFragmentManager, "appVersionCheck")
    }


    /**
     * Both requests go out together and navigation waits for both results; each one is sent only
     * if the network check passes.
     */
    fun onUserLoggedIn() {
        loadUserData(AppPreferences.getString("user_id"))
        loadDevices()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ui = getViewBinding() as ActivitySplashBinding
        // dialogVM must be assigned before observeViewModels registers an observer on it, so this
        // call comes first.
        initDialogViewModel()
        observeViewModels()
    }

    override fun onResume() {
        super.onResume()
        // On the first resume a missing permission is asked for and only recorded here; the
        // permission screen pauses the activity, so the next resume re-checks it.
        if (!permissionDenied) {
            // A granted permission starts the version check, whose observer leads on to routing.
            if (checkPermissions()) deviceViewModel.fetchClientVersion()
            else permissionDenied = true
        } else if (permissionDenied) {
            if (checkPermissions())
                deviceViewModel.fetchClientVersion()
            else {
                if (!snackbarShown) {
                    try {
                        // Tapping anywhere on the snackbar opens the app settings; if styling
                        // throws, the error is printed and snackbarShown is still set, so no
                        // second attempt is made.
                        snackbar = Snackbar.make(
                            ui.container,
                            StringRes.txt_permission_required,
                            Snackbar.LENGTH_INDEFINITE
                        )
                            .setActionTextColor(resources.getColor(android.R.color.holo_red_light))
                        snackbar?.view?.setBackgroundColor(resources.getColor(ColorRes.snackbar_background))
                        val snackbarTextView: TextView =
                            snackbar?.view?.findViewById<TextView>(com.google.android.material.R.id.snackbar_text) as TextView
                        snackbarTextView.gravity = Gravity.CENTER
                        val tv: TextView =
                            snackbar?.view?.findViewById<TextView>(com.google.android.material.R.id.snackbar_text) as TextView
                        tv.setTextColor(resources.getColor(ColorRes.snackbar_text_color))
                        snackbar?.view?.setOnClickListener {
                            AppUtils.openAppSettings(this@SplashActivity)
                        }
                        snackbar?.show()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    snackbarShown = true
                }
            }
        }
    }

    // Handles runtime permissions based on Android version
    private fun checkPermissions(): Boolean {
        // On Android 13 and later only notification permission is checked; earlier versions check
        // storage permissions instead.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {

            if (PermissionHelper.hasNotificationPermission()) true
            else {
                // The permission screen explains the request once; Allow asks the system.
                if (!permissionExplained) {
                    permissionExplained = true
                    permissionScreen.launch(Intent(this, PermissionRequestActivity::class.java))
                }
                // Returns false right after asking; the startup flow continues only from a later
                // onResume.
                false
            }
        } else if (!PermissionHelper.hasStoragePermissions()) {
            // The grant callback does nothing; a later onResume runs the check again and continues
            // from there.
            PermissionHelper.requestStoragePermissions(this@SplashActivity,
                object : PermissionHelper.GrantListener {
                    override fun onGranted() {
                    }
                })
            false
        } else true
    }

    /**
     * Called only from the permissionScreen callback, after the explanation screen returned
     * RESULT_OK.
     */
    private fun requestNotificationPermission() {
        PermissionHelper.requestNotificationPermission(this@SplashActivity,
            object : PermissionHelper.GrantListener {
                override fun onGranted() {
                }
            })
    }

    private fun loadDevices() {
        // The device list is requested only when the network check passes.
        if (AppUtils.isNetworkAvailable(true)) {
            hideKeyboard()
            deviceViewModel.fetchListOfDevices()
        }
    }

    private fun loadUserData(userId: String) {
        if (AppUtils.isNetworkAvailable(true)) {
            authViewModel.requestUserData(userId)
        }
    }

    private fun initDialogViewModel() {
        dialogVM = ViewModelProvider(this).get(DialogViewModel::class.java)
        // Runs on every onCreate, so each start of this screen begins with no device uuid stored.
        resetSession()
    }

    // Clears the stored device uuid
    fun resetSession() {
        AppConfig.setDeviceUuidKey(null)
    }

    private fun navigateToNext() {
        // For example, an empty list gives 0 and opens AddDeviceActivity with Source
        // "FromController", while a list of 3 opens the dashboard; finish takes the splash off the
        // back stack either way.
        if (deviceCount == 0) {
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

    /**
     * Waits 1000 ms, then routes by stored flags: logged in loads data, an unfinished registration
     * fetches temporary user info, anything else goes to onboarding on a first launch, else login.
     */
    fun proceedAfterDelay() {
        Handler().postDelayed({
            if (AppPreferences.getBoolean("is_login")) {
                onUserLoggedIn()
            } else if (AppPreferences.getBoolean("registration_in_progress")) {
                if (AppUtils.isNetworkAvailable(true)) {
                    // The tempUserInfoResult observer handles the reply by opening verification;
                    // with no network no request is sent and the screen does not move on.
                    authViewModel.requestTempUserInfo(AppPreferences.getString("user_id"))
                }
            } else {
                // A first launch shows the onboarding pages, which end at login.
                navigateTo(if (AppPreferences.getBoolean("is_completed_onboarding")) LoginActivity::class.java else OnboardingActivity::class.java)
                finish()
            }
        }, 1000)
    }

    fun observeViewModels() {
        authViewModel.tempUserInfoResult.observe(this) { userDto: UserDto ->
            dismissLoadingDialog()
            // Stores the user and its contact fields and keeps registration_in_progress true, so a
            // later launch takes the same registration branch.
            AppPreferences.saveUser(userDto)
            AppPreferences.putString("user_id", userDto.uuid)
            AppPreferences.putString("registration_email", userDto.email)
            AppPreferences.putString("registration_mobile", userDto.phone)
            AppPreferences.putString("isdCode", userDto.isdCode)
            AppPreferences.putBoolean("registration_in_progress", true)

            val bundle = Bundle().apply {
                putSerializable("USER", userDto)
                putString("FROM_WHERE", "LOGIN_ACTIVITY")
            }
            navigateWithBundle(
                bundle,
                VerificationDetailActivity::class.java
            )
            finish()
        }
        authViewModel.userDataResult.observe(this) { userDto ->
            AppPreferences.saveUser(userDto)
            AppLogger.error("userDto$userDto")
            // Marks the session as logged in, so later launches take the onUserLoggedIn branch of
            // proceedAfterDelay.
            AppPreferences.putBoolean("is_login", true)
            userDto.accessToken = AppPreferences.getString("access_token")
            userDto.refreshToken = AppPreferences.getString("refresh_token")
            loadedCount++

            // Proceed once both the user data and the device list have loaded
            if (loadedCount == 2) {
                navigateToNext()
                deviceViewModel.fetchClientVersion()
            }
        }
        deviceViewModel.deviceList.observe(this) { list ->
            dismissLoadingDialog()
            loadedCount++
            deviceCount = list.size
            // Same completion check as in the user-data observer, so the order in which the two
            // results arrive does not matter.
            if (loadedCount == 2) navigateToNext()
        }
        deviceViewModel.clientVersion.observe(this) {
            AppLogger.error("AppVersion Check:-->$it")
            // Only the first entry is compared. For example, a track version of 42 against an
            // installed version code of 41 shows the upgrade dialog, while 41 or a null track goes
            // on to routing.
            if (it[0].androidTrack != null && it[0].androidTrack?.version.toString()
                    .toInt() > AppUtils.getVersionCode()
            ) {
                showUpgradeDialog()
            } else {
                proceedAfterDelay()
            }
        }
        dialogVM.dialogResponse.observe(this) { response: DialogResponse ->
            if (response.requestType.equals("appUpgradeAPIDialog")) {
                // Action 0 opens the Play Store and closes the splash; any other action is
                // ignored, and since the dialog is not cancelable the screen stays where it is.
                if (response.action == 0) {
                    AppUtils.openPlayStore(this@SplashActivity)
                    finish()
                }
            }
        }

        authViewModel.sessionResult.observe(this) { error: Errors ->
            if (error.code.equals(ErrorCodes.getSessionExpiredCode())) {
                AppPreferences.clear()
                navigateTo(LoginActivity::class.java)
                finish()
            }
        }
        deviceViewModel.errors.observe(this) { error: Errors ->
            dismissLoadingDialog()
            // A failed client-version request still leads to the delayed routing, as if no upgrade
            // were needed; any other error shows its first message as a toast.
            if (error.apiType?.name.equals(APIType.GET_CLIENT_VERSION.name)) {
                proceedAfterDelay()
            } else AppUtils.showToast(error.message?.get(0))
        }
    }
}
