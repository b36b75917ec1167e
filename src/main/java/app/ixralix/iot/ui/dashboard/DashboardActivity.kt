/*
 * Runs the main screen after login: a four-page pager driven by custom bottom tabs, a navigation
 * drawer, and live handling of push alerts. onCreate builds the tab view lists first, then the
 * pager that uses them, then applies any launch deep link and starts the LiveData observers.
 * Logout passes through a confirmation dialog, the profile view model and then the unregister
 * call. Whether that call succeeds or fails, the app clears local state and returns to login.
 * Alerts arrive as local broadcasts only while the activity is resumed, and each one may schedule
 * a repeating jump to an alert screen.
 */
package app.ixralix.iot.ui.dashboard

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.WindowManager
import androidx.activity.viewModels
import androidx.core.net.toUri
import androidx.core.view.GravityCompat
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.viewbinding.ViewBinding
import androidx.viewpager2.widget.ViewPager2
import analytics.EventParams
import app.account.viewmodel.AccountViewModel
import app.account.viewmodel.IotViewModel
import app.account.viewmodel.ProfileViewModel
import app.alarm.ui.DbaFragment
import app.auth.google.GoogleSignInHelper
import app.base.AppConfig
import app.base.BaseActivity
import app.ixralix.home.HomeFragment
import app.ixralix.iot.api.APIType
import app.ixralix.iot.fcm.SosArmNotificationService
import app.ixralix.iot.model.base.BaseApiResponse
import app.ixralix.iot.model.base.Errors
import app.ixralix.iot.model.device.LoginDeviceDto
import app.ixralix.iot.ui.adddevice.AddDeviceActivity
import app.ixralix.iot.ui.adddevice.KycSettingActivity
import app.ixralix.iot.ui.arm.ArmDetectedActivity
import app.ixralix.iot.ui.campaign.NotificationActivity
import app.ixralix.iot.ui.geofencesetting.GeofenceSettingActivity
import app.ixralix.iot.ui.login.LoginActivity
import app.ixralix.iot.ui.login.LoginDeviceListActivity
import app.ixralix.iot.ui.notificationsetting.AboutActivity
import app.ixralix.iot.ui.notificationsetting.NotificationTrackerSettingActivity
import app.ixralix.iot.ui.profile.ProfileActivity
import app.ixralix.iot.ui.sos.AccidenDetectedActivity
import app.ixralix.iot.ui.sos.FallDetectedActivity
import app.ixralix.iot.ui.sos.SosDetectedActivity
import app.ixralix.iot.ui.subscription.SubscriptionActivity
import app.ixralix.iot.ui.trackersetting.TrackerSettingActivity
import prefs.AppPreferences
import app.res.StringRes
import app.ridehistory.detail.RideHistoryFragment
import app.ixralix.iot.databinding.HomeLayoutBinding
import app.ui.dialog.BaseSuccessDialog
import app.ui.dialog.DialogResponse
import app.ui.dialog.DialogViewModel
import app.ui.dialog.NewBaseConfirmationDialog
import app.ui.pager.AlertViewAllFragment
import app.ui.pager.PageAdapter
import app.util.AnalyticsTracker
import app.util.AppLogger
import app.util.AppUtils
import app.util.DialogManager
import app.util.DashboardTabs
import app.util.ImageLoader
import app.util.MoEngageSdkHelper
import app.util.ViewUtils
import alerts.detail.AlertsFragment

/**
 * Implements View.OnClickListener so that every bottom tab and drawer item shares one onClick. Tab
 * views are told apart by their tag and drawer items by their view id.
 */
class DashboardActivity : BaseActivity(), View.OnClickListener {
    private lateinit var ui: HomeLayoutBinding
    private lateinit var homeFragment: HomeFragment
    private lateinit var historyFragment: RideHistoryFragment
    private lateinit var dbaFragment: DbaFragment
    private lateinit var alertFragment: AlertsFragment
    private lateinit var adapter: PageAdapter
    /**
     * The four tab view lists are filled by DashboardTabs in setupUi. They must be set before
     * setupViewPager and onClick pass them back to DashboardTabs.
     */
    private lateinit var tabIconIm: List<AppCompatImageView>
    private lateinit var tabIconTv: List<AppCompatTextView>
    private lateinit var tabIconEllipse: List<View>
    private lateinit var tabIconSmallEllipse: List<View>
    private lateinit var dialogVM: DialogViewModel
    /**
     * Set by the first Back press on the root screen and cleared 3000 ms later. A second press
     * inside that window closes the activity.
     */
    private var exitPending = false
    /**
     * Supplies the logout request and its result, plus general API errors.
     */
    private val mainViewModel by viewModels<ProfileViewModel>()
    /**
     * Handles the unregister call that ends a logout, and its errors.
     */
    private val authViewModel by viewModels<IotViewModel>()
    /**
     * Loads the list of login sessions opened from the drawer.
     */
    private val sosViewModel by viewModels<AccountViewModel>()
    /**
     * Holds the last scheduled alert jump. onPause removes it, and a new alert replaces it.
     */
    private lateinit var myRunnable: Runnable
    /**
     * Created fresh for each sos, roll, fall or arm alert. It stays null until the first one
     * arrives, so every use goes through a safe call.
     */
    private var handler: Handler? = null
    /**
     * Refetched and initialised with this activity on every onResume.
     */
    private var armHolder: GoogleSignInHelper? = null

    override fun createBinding(): ViewBinding = HomeLayoutBinding.inflate(layoutInflater)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps the display awake while this window is visible.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // createBinding inflates HomeLayoutBinding, which is the type this cast expects.
        ui = getBinding() as HomeLayoutBinding
        // Order matters. setupUi fills the tab view lists that setupViewPager hands to setupPager,
        // and those lateinit fields would throw if the pager were set up first.
        setupUi()
        setupClickListeners()
        setupViewPager()
        // Deep links in the launch extras are handled once the tabs and the pager are set. Later
        // intents arrive through onNewIntent.
        navigateToScreen(intent?.extras)
        observeViewModels()
    }

    /**
     * Handles deep links for an activity that is already running, through the same path as launch
     * extras.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        navigateToScreen(intent?.extras)
    }

    private fun setupUi() {
        dialogVM = ViewModelProvider(this)[DialogViewModel::class.java]
        // Swiping is disabled, so pages change only through tab clicks that reach
        // updateTabSelection.
        ui.viewPager.setUserInputEnabled(false)
        with(DashboardTabs.instance) {
            tabIconIm = tabIcons(ui)
            tabIconTv = tabTexts(ui)
            tabIconEllipse = topCircles(ui)
            tabIconSmallEllipse = circleDots(ui)
            // Marks tab 0 (home) as selected on start, matching the pager's first page.
            updateTabSelection(this@DashboardActivity, tabIconIm, tabIconTv, tabIconEllipse, tabIconSmallEllipse, ui.viewPager, 0)
        }
        val userData = AppPreferences.instance.getUser()
        ui.navDrawer.header.nameText.text = userData?.name
        ui.navDrawer.header.emailText.text = userData?.email

        val fcmToken = AppPreferences.instance.getFcmToken()
        // With no stored push token, an info dialog is shown once, tagged "FirebaseError".
        if (fcmToken.isEmpty()) {
            val failDialog = BaseSuccessDialog().apply { setContentWithMessage("Info", this@DashboardActivity.getString(StringRes.firebase_error_message), "FirebaseError") }
            failDialog.show(supportFragmentManager, "FirebaseError")
        }
    }

    private fun setupViewPager() {
        homeFragment = HomeFragment()
        historyFragment = RideHistoryFragment()
        dbaFragment = DbaFragment()
        alertFragment = AlertsFragment()

        // The order in which fragments are added sets the page indices: 0 home, 1 history, 2 DBA,
        // 3 alerts. These must match the numeric tags that onClick reads from the tab views.
        adapter = PageAdapter(this).apply {
            addFragment(homeFragment)
            addFragment(historyFragment)
            addFragment(dbaFragment)
            addFragment(alertFragment)
        }
        DashboardTabs.instance.setupPager(this, adapter, ui.viewPager, tabIconIm, tabIconTv, tabIconEllipse, tabIconSmallEllipse)
    }

    private fun setupClickListeners() {
        ui.bottomTabs.tabHome.setOnClickListener(this)
        ui.bottomTabs.tabHistory.setOnClickListener(this)
        ui.bottomTabs.tabDba.setOnClickListener(this)
        ui.bottomTabs.tabAlert.setOnClickListener(this)

        ui.bottomTabs.tabHomeIcon.setOnClickListener(this)
        ui.bottomTabs.tabHistoryIcon.setOnClickListener(this)
        ui.bottomTabs.tabDbaIcon.setOnClickListener(this)
        ui.bottomTabs.tabAlertIcon.setOnClickListener(this)

        ui.navDrawer.menuLogout.setOnClickListener(this)

        ui.navDrawer.menuAddDevice.setOnClickListener(this)
        ui.navDrawer.menuTrackerSetting.setOnClickListener(this)
        ui.navDrawer.menuGeofence.setOnClickListener(this)
        ui.navDrawer.header.editProfile.setOnClickListener(this)
        ui.layoutNotification.closeButton.setOnClickListener(this)

        ui.navDrawer.menuNotification.setOnClickListener(this)
        ui.navDrawer.menuWebLink.setOnClickListener(this)
        ui.navDrawer.menuAbout.setOnClickListener(this)          // About Us
        ui.navDrawer.menuContact.setOnClickListener(this)        // Contact Us
        ui.navDrawer.menuKyc.setOnClickListener(this)            // KYC Setting
        ui.navDrawer.menuLoginSessions.setOnClickListener(this)  // LoginSessionList
        ui.navDrawer.menuSubscription.setOnClickListener(this)   // Subscription
        ui.navDrawer.menuWebPage.setOnClickListener(this)
    }

    private fun observeViewModels() {
        // Runs after the server accepts the logout request. It first sends the analytics events
        // that use the still-stored user, then chooses between a server unregister and a direct
        // local logout.
        mainViewModel.userLogoutResult.observe(this) { result: BaseApiResponse ->
            dismissLoadingDialog()
            val user = AppPreferences.instance.getUser()
            sendLogoutEvent(user?.email)
            val intent = AnalyticsTracker.getInstance()
            intent?.logEvent("Login", "LoginSignout", "Signout", "Normal")
            // When "dnd_state" is false, the unregister call runs first. Its observers below then
            // do the local cleanup.
            val dndState = AppPreferences.instance.getBoolean("dnd_state")
            if (!dndState) {
                logoutUser()
            } else {
                AppConfig.instance.setLoading(false)
                AppPreferences.instance.clear()
                AppConfig.instance.cache.clear()
                AppConfig.instance.setDeviceUuidKey(null)
                navigateTo(LoginActivity::class.java)
                finish()
            }
        }

        mainViewModel.errorsResult.observe(this) { errors: Errors ->
            dismissLoadingDialog()
            // Only the first message in the error list is shown.
            val message = errors.message?.get(0)
            AppUtils.instance.showToast(message)
        }

        // Shared with the confirmation dialog through the activity-scoped ViewModelProvider. Only
        // responses tagged "Logout" with action 0 start the logout request, and any other action
        // is ignored.
        dialogVM.dialogResponse.observe(this) { response: DialogResponse ->
            if (response.requestType.equals("Logout")) {
                if (response.action == 0) {
                    showLoadingDialog(false)
                    // The logout request is sent with an empty list of parameters.
                    val dataList = mutableListOf<Map<String, Any>>()
                    mainViewModel.requestUserLogout(dataList)
                }
            }
        }

        // After a successful unregister, the same local cleanup runs as in the "dnd_state" branch.
        // Clearing preferences here is what stops later screens from finding a stored user.
        authViewModel.unregisterUser.observe(this) {
            dismissLoadingDialog()
            AppConfig.instance.setLoading(false)
            AppPreferences.instance.clear()
            AppConfig.instance.cache.clear()
            AppConfig.instance.setDeviceUuidKey(null)
            navigateTo(LoginActivity::class.java)
            finish()
        }

        // Opens the session list screen with the returned sessions under "DATA" and an encoded
        // credential string under "TYPE".
        sosViewModel.loginDeviceListResult.observe(this) { result: ArrayList<LoginDeviceDto> ->
            dismissLoadingDialog()
            val userParam = "CS"
            val userData = AppPreferences.instance.getUser()
            // If no user is stored, calling toString on the null email and password gives the
            // literal text "null", which is what gets encoded.
            val key = userData?.email.toString()
            val password = userData?.password.toString()
            val type = AppUtils.instance.encodeCredentials("", key, password, userParam)
            AppLogger.instance.error("List>-->" + result.size)
            val bundle = Bundle().apply {
                putSerializable("DATA", result)
                putString("TYPE", type)
            }
            navigateWithOptionalBundle(LoginDeviceListActivity::class.java, bundle)
        }

        authViewModel.errors.observe(this) { errors: Errors ->
            dismissLoadingDialog()
            // A failed unregister still logs the user out locally, so logout never gets stuck on
            // that call. Errors from any other API only show a toast.
            if (errors.apiType?.name.equals(APIType.UNREGISTER_USER_API.name)) {
                AppConfig.instance.setLoading(false)
                AppPreferences.instance.clear()
                AppConfig.instance.cache.clear()
                AppConfig.instance.setDeviceUuidKey(null)
                navigateTo(LoginActivity::class.java)
                finish()
            } else {
                val message = errors.message?.get(0)
                AppUtils.instance.showToast(message)
            }
        }
    }

    /**
     * Needs a network connection. If there is none, nothing is sent, and the loading dialog the
     * logout observer already closed stays closed.
     */
    private fun logoutUser() {
        if (AppUtils.instance.isNetworkAvailable(true)) {
            showLoadingDialog(false)
            authViewModel.requestUnregisterUser()
        }
    }

    /**
     * Records the logout under the given email through the analytics helper. A null email becomes
     * the text "null" in setUserEmail.
     */
    private fun sendLogoutEvent(email: String?) {
        val moengageEventParams = EventParams()
        moengageEventParams.put("emailId", email)
        MoEngageSdkHelper.instance.setUserEmail(email.toString())
        MoEngageSdkHelper.instance.addMoEngageEvent("Logout", moengageEventParams)
    }

    /**
     * Acts only on a "screenName" extra. The three fragment names select a tab by simulating a
     * click, which goes through onClick and its tab logic. The four activity names open that
     * screen on top.
     */
    private fun navigateToScreen(bundle: Bundle?) {
        bundle?.let {
            if (it.containsKey("screenName")) {
                val screen = it.getString("screenName")
                if (screen == "HistoryFragment") {
                    ui.bottomTabs.tabHistory.performClick()
                } else if (screen == "DbaFragment") {
                    ui.bottomTabs.tabDba.performClick()
                } else if (screen == "AlertFragment") {
                    ui.bottomTabs.tabAlert.performClick()
                } else if (screen == "KycSettingActivity") {
                    navigateTo(KycSettingActivity::class.java)
                } else if (screen == "TrackerSettingActivity") {
                    navigateTo(TrackerSettingActivity::class.java)
                } else if (screen == "SubscriptionActivity") {
                    navigateTo(SubscriptionActivity::class.java)
                } else if (screen == "NotificationActivity") {
                    navigateTo(NotificationActivity::class.java)
                } else if (screen.toString().startsWith("http")) {
                    val intent = Intent(Intent.ACTION_VIEW).apply { data = Uri.parse(screen) }
                    startActivity(intent)
                } else {
                    // An unknown screen name only sets the home tab's click listener again. It
                    // does not switch pages.
                    ui.bottomTabs.tabHome.setOnClickListener(this)
                }
            }
        }
    }

    /**
     * Registered in onResume and removed in onPause, so broadcasts are ignored while the activity
     * is in the background.
     */
    private val notificationReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            handleNotification(intent)
        }
    }

    /**
     * Shows a banner with the broadcast's title and body for 3000 ms. For the four alert types, it
     * also schedules a jump to the matching alert screen, carrying the device id.
     */
    private fun handleNotification(intent: Intent) {
        intent.extras?.let { bundle ->
            val category = bundle.getString("category", "")
            // The device id is read under the key returned by AppConfig, and the same key is used
            // to pass it on to the alert screen.
            val imeiNo = bundle.getString(AppConfig.instance.getDeviceUuidKey(), "")
            val title = bundle.getString("title", "")
            val body = bundle.getString("body", "")
            val type = bundle.getString("type", "")

            val notifyLayout = ui.layoutNotification.root
            ViewUtils.show(notifyLayout)
            ui.layoutNotification.titleText.text = title
            ui.layoutNotification.bodyText.text = body

            // Hides the banner after 3000 ms, whether or not the close button was pressed first.
            ui.layoutNotification.root.postDelayed({ ui.layoutNotification.root.visibility = View.GONE }, 3000)

            // Before a new handler replaces the old one, any callbacks still pending on the old
            // handler are removed. Otherwise an earlier alert's jump could still fire.
            if (type in setOf("sos", "roll", "fall", "arm")) handler?.removeCallbacksAndMessages(null)
            if (type == "sos") {
                handler = Handler(Looper.getMainLooper())
                // Each run opens the alert screen and posts itself again, so it repeats every 3000
                // ms until onPause or a newer alert removes it. The roll, fall and arm branches
                // follow the same pattern.
                myRunnable = Runnable {
                    val screenBundle = Bundle().apply {
                        putString(AppConfig.instance.getDeviceUuidKey(), imeiNo)
                    }
                    navigateWithOptionalBundle(SosDetectedActivity::class.java, screenBundle)
                    handler?.postDelayed(myRunnable, 3000)
                }
                handler?.postDelayed(myRunnable, 3000)
            } else if (type == "roll") {
                handler = Handler(Looper.getMainLooper())
                myRunnable = Runnable {
                    val screenBundle = Bundle().apply {
                        putString(AppConfig.instance.getDeviceUuidKey(), imeiNo)
                    }
                    navigateWithOptionalBundle(AccidenDetectedActivity::class.java, screenBundle)
                    handler?.postDelayed(myRunnable, 3000)
                }
                handler?.postDelayed(myRunnable, 3000)
            } else if (type == "fall") {
                handler = Handler(Looper.getMainLooper())
                myRunnable = Runnable {
                    val screenBundle = Bundle().apply {
                        putString(AppConfig.instance.getDeviceUuidKey(), imeiNo)
                    }
                    navigateWithOptionalBundle(FallDetectedActivity::class.java, screenBundle)
                    handler?.postDelayed(myRunnable, 3000)
                }
                handler?.postDelayed(myRunnable, 3000)
            } else if (type == "arm") {
                handler = Handler(Looper.getMainLooper())
                myRunnable = Runnable {
                    val screenBundle = Bundle().apply {
                        putString(AppConfig.instance.getDeviceUuidKey(), imeiNo)
                        // Only arm alerts also pass the broadcast's category to their screen.
                        putString("category", category)
                    }
                    navigateWithOptionalBundle(ArmDetectedActivity::class.java, screenBundle)
                    handler?.postDelayed(myRunnable, 3000)
                }
                handler?.postDelayed(myRunnable, 3000)
            }
        }
    }

    override fun onStart() {
        super.onStart()
    }

    /**
     * Clears the companion flag, stops receiving alert broadcasts, and cancels the pending alert
     * jump. While paused, none of these alerts open new screens.
     */
    override fun onPause() {
        super.onPause()
        resumed = false
        LocalBroadcastManager.getInstance(this).unregisterReceiver(notificationReceiver)
        handler?.removeCallbacks(myRunnable)
    }

    override fun onResume() {
        super.onResume()
        // The receiver is registered in onResume and removed in onPause. Notifications sent with
        // "custom-event-name" are handled only between those two points.
        LocalBroadcastManager.getInstance(this).registerReceiver(notificationReceiver, IntentFilter("custom-event-name"))
        // Stops the alert notification service while the dashboard is in front, since alerts are
        // handled here instead.
        val serviceIntent = Intent(this, SosArmNotificationService::class.java)
        stopService(serviceIntent)
        armHolder = GoogleSignInHelper.getInstance()
        armHolder?.initClient(this)

        // Marks the dashboard as resumed for code that checks isResumed or isVisible.
        resumed = true
        // Reloads the drawer header from preferences each time the screen resumes, so profile
        // edits appear after returning.
        val user = AppPreferences.instance.getUser()
        ui.navDrawer.header.nameText.text = user?.name
        ui.navDrawer.header.emailText.text = user?.email
        ImageLoader.loadImageUrl(ui.navDrawer.header.profileImage, user?.image)

        // Closes the KYC-due dialog held by DialogManager if it is still showing.
        val dueDialog = DialogManager.instance.getDialogKycDue()
        if (dueDialog.isShowing) {
            dueDialog.dismiss()
        }
    }

    /**
     * Keeps the drawer closed and stops it being opened by gesture until unlockDrawer is called.
     */
    fun setupBackButtonLock() {
        ui.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
    }

    fun openDrawer() {
        ui.drawerLayout.openDrawer(GravityCompat.START)
    }

    fun unlockDrawer() {
        ui.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
    }

    /**
     * The flag lives in the companion object, so one value is shared by every instance of this
     * activity. It reflects the most recent onResume or onPause.
     */
    companion object {
        private var resumed = false

        fun isResumed(): Boolean {
            return resumed
        }

        fun isVisible() = resumed
    }

    /**
     * Moves the given pager directly. Unlike onClick, this does not update the tab icons.
     */
    fun setCurrentPage(item: Int, viewPager: ViewPager2) {
        viewPager.setCurrentItem(item)
    }

    /**
     * Back is handled in a fixed order. First an open drawer is closed. Next a visible history
     * detail or alert list fragment is popped, along with everything above it, by its back-stack
     * name. Only after that does the double-press exit apply.
     */
    override fun onBackPressed() {
        val rideHistoryFrag = supportFragmentManager.findFragmentByTag("RideHistoryDetailFragment")
        val alertViewAllFrag = supportFragmentManager.findFragmentByTag("AlertViewAllFragment") as AlertViewAllFragment?

        if (ui.drawerLayout.isDrawerOpen(GravityCompat.START)) {
            ui.drawerLayout.closeDrawer(GravityCompat.START)
        } else if (rideHistoryFrag?.isVisible == true || alertViewAllFrag?.isVisible == true) {
            if (rideHistoryFrag?.isVisible == true) {
                supportFragmentManager.popBackStack("RideHistoryDetailFragment", FragmentManager.POP_BACK_STACK_INCLUSIVE)
            } else if (alertViewAllFrag != null && alertViewAllFrag.isVisible) {
                supportFragmentManager.popBackStack("AlertViewAllFragment", FragmentManager.POP_BACK_STACK_INCLUSIVE)
            }
        } else {
            if (exitPending) {
                AppConfig.instance.setLoading(false)
                finish()
            } else {
                AppUtils.instance.showToast("Press Back again to Exit.")
                exitPending = true
                // Resets the exit window after 3000 ms. For example, pressing Back at 0 ms and
                // again at 2000 ms closes the activity, but a second press at 3500 ms only shows
                // the toast again.
                Handler(Looper.getMainLooper()).postDelayed({ exitPending = false }, 3000)
            }
        }
    }

    override fun onClick(v: View?) {
        // The tab index is the view's tag parsed as an integer. A null view or a null tag gives 0.
        val pos = v?.tag?.toString()?.toInt() ?: 0
        when (pos) {
            0 -> {
                DashboardTabs.instance.updateTabSelection(this@DashboardActivity, tabIconIm, tabIconTv, tabIconEllipse, tabIconSmallEllipse, ui.viewPager, pos)
            }
            1 -> {
                DashboardTabs.instance.updateTabSelection(this@DashboardActivity, tabIconIm, tabIconTv, tabIconEllipse, tabIconSmallEllipse, ui.viewPager, pos)
                // History and alerts are told when their tab is selected. Home and DBA only get
                // the selection update.
                historyFragment.onTabSelected()
            }
            2 -> {
                DashboardTabs.instance.updateTabSelection(this@DashboardActivity, tabIconIm, tabIconTv, tabIconEllipse, tabIconSmallEllipse, ui.viewPager, pos)
            }
            3 -> {
                DashboardTabs.instance.updateTabSelection(this@DashboardActivity, tabIconIm, tabIconTv, tabIconEllipse, tabIconSmallEllipse, ui.viewPager, pos)
                alertFragment.onTabSelected()
            }
        }

        // The second dispatch uses the view id, so drawer items and the banner's close button are
        // handled here after the tag switch above.
        when (v?.id) {
            ui.navDrawer.menuLogout.id -> {
                val dialog = NewBaseConfirmationDialog().apply {
                    val title = this@DashboardActivity.getString(StringRes.logout_title)
                    val body = this@DashboardActivity.getString(StringRes.logout_message)
                    val pButton = this@DashboardActivity.getString(StringRes.logout_confirm)
                    // The request type "Logout" is what the dialogResponse observer matches to
                    // start the logout.
                    setContent(title, body, pButton, "Logout")
                }
                dialog.show(supportFragmentManager, "LogoutSuccess")
            }

            ui.navDrawer.menuAddDevice.id -> {
                navigateTo(AddDeviceActivity::class.java)
                ui.drawerLayout.closeDrawers()
            }

            ui.navDrawer.menuTrackerSetting.id -> {
                navigateTo(TrackerSettingActivity::class.java)
                ui.drawerLayout.closeDrawers()
            }

            ui.navDrawer.menuGeofence.id -> {
                navigateTo(GeofenceSettingActivity::class.java)
                ui.drawerLayout.closeDrawers()
            }

            ui.navDrawer.header.editProfile.id -> {
                navigateTo(ProfileActivity::class.java)
                ui.drawerLayout.closeDrawers()
            }

            ui.layoutNotification.closeButton.id -> {
                val notifyLayout = ui.layoutNotification.root
                ViewUtils.hide(notifyLayout)
            }

            // KYC Setting
            ui.navDrawer.menuKyc.id -> {
                navigateTo(KycSettingActivity::class.java)
                ui.drawerLayout.closeDrawers()
            }

            ui.navDrawer.menuWebLink.id -> {
                val intent = Intent(Intent.ACTION_VIEW, getString(StringRes.web_link_url).toUri())
                startActivity(intent)
                ui.drawerLayout.closeDrawers()
            }

            // Loginout Session
            ui.navDrawer.menuLoginSessions.id -> {
                val dialogUser = AppPreferences.instance.getUser()
                val userParam = "CS"
                // Builds the same encoded credential as the session list observer, with an empty
                // first argument and the "CS" parameter, and sends it to request the session list.
                val userKey = AppUtils.instance.encodeCredentials("", dialogUser?.email.toString(), dialogUser?.password.toString(), userParam)
                if (AppUtils.instance.isNetworkAvailable(true)) {
                    showLoadingDialog(false)
                    hideKeyboard()
                    sosViewModel.requestLoginDeviceList(userKey)
                }
            }

            // Notification
            ui.navDrawer.menuNotification.id -> {
                navigateTo(NotificationTrackerSettingActivity::class.java)
                ui.drawerLayout.closeDrawers()
            }

            // Contact Us
            ui.navDrawer.menuContact.id -> {
                val driveLink = getString(StringRes.support_number)
                // Opens a chat using the support number taken from the string resources.
                AppUtils.instance.openWhatsappChat(driveLink, this)
                ui.drawerLayout.closeDrawers()
            }

            // About Us
            ui.navDrawer.menuAbout.id -> {
                navigateTo(AboutActivity::class.java)
                ui.drawerLayout.closeDrawers()
            }

            // Subscription
            ui.navDrawer.menuSubscription.id -> {
                navigateTo(SubscriptionActivity::class.java)
                ui.drawerLayout.closeDrawers()
            }

            ui.navDrawer.menuWebPage.id -> {
                // Opens the web page URL from the string resources in an external viewer, then
                // closes the drawer.
                val deleteLink = getString(StringRes.web_page_url)
                val deleteAccIntent = Intent(Intent.ACTION_VIEW, deleteLink.toUri())
                startActivity(deleteAccIntent)
                ui.drawerLayout.closeDrawers()
            }

        }
    }
}
