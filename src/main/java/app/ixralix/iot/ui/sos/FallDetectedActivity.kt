/*
 * Shows a wake-the-device alert after a fall report: it sounds an alarm, counts down and lets the
 * user mark themselves safe, which forwards them to SafeActivity. onCreate stops
 * SosArmNotificationService, reads the device uuid from the intent, starts the alarm and a
 * device-list fetch, then begins the countdown. The alarm player is held in the shared
 * AppConstants.alarmPlayer, and every exit path (going home, being marked safe, destroy) releases
 * it through stopAlarm. Both view model properties request IotViewModel from the same activity
 * store, so they resolve to one instance.
 */
package app.ixralix.iot.ui.sos

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.media.MediaPlayer
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.activity.viewModels
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.viewbinding.ViewBinding
import app.ixralix.iot.fcm.SosArmNotificationService
import app.ixralix.iot.model.base.Errors
import app.ixralix.iot.model.commissiondevice.CommissionDeviceResponse
import app.ixralix.iot.ui.dashboard.DashboardActivity
import app.base.AppConstants
import app.base.BaseActivity
import app.ixralix.iot.databinding.ActivityAccidentDetectedBinding
import app.res.RawIds
import app.res.StringRes
import app.util.AppLogger
import app.util.AppUtils
import app.account.viewmodel.IotViewModel

/**
 * Full-screen accident/fall alert screen.
 *
 * The screen:
 *  - Counts down 20 s while the alarm sound plays.
 *  - Allows the user to mark themselves safe (navigates to [SafeActivity]).
 *  - Returns to [app.ixralix.iot.ui.dashboard.DashboardActivity] on "Go Home".
 *  - Listens for an in-app broadcast telling that the user was marked safe by someone else.
 */
class FallDetectedActivity : BaseActivity() {

    companion object {
        /**
         * Static flag, true only between onResume and onPause of the latest instance;
         * isActivityResumed and isVisible both read it.
         */
        private var resumed = false
        val isActivityResumed: Boolean
            get() = resumed

        fun isVisible() = resumed
    }

    private lateinit var binding: ActivityAccidentDetectedBinding

    private var countDownTimer: CountDownTimer? = null
    /**
     * Shown before it is decremented, so the first tick displays 20.
     */
    var secondsLeft = 20
    /**
     * Falls by 5 per tick, so after n ticks it is 100 - 5n, e.g. 10 ticks gives 50.
     */
    private var progress    = 100

    private val markSafeViewModel: IotViewModel by viewModels()

    /**
     * Stays "" if the intent carries no extras, and markSafe then sends "".
     */
    var deviceUuid = ""
    var vehicleName = ""
    var registrationNumber = ""

    private val commissionViewModel: IotViewModel by viewModels()

    private var pendingAction = ""

    override fun createBinding(): ViewBinding {
        return ActivityAccidentDetectedBinding.inflate(this.layoutInflater)
    }

    override fun onBackPressed() {
        // Back press is ignored on this screen
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // requestWindowFeature must run before a content view is set, so the window setup comes
        // ahead of super.onCreate.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE)
        @Suppress("DEPRECATION")
        this.window.addFlags(
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                or WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                or WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
        )
        this.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        super.onCreate(savedInstanceState)

        // The service is stopped as soon as this screen opens; stopAlarm stops it again on every
        // exit.
        this.stopService(Intent(this, SosArmNotificationService::class.java))

        binding = this.requireBinding() as ActivityAccidentDetectedBinding
        setupCountdown()
        setClickListeners()
        observeViewModels()
    }

    private fun setupCountdown() {
        binding.tvTitle.setText(getString(StringRes.fallAlertTitle))
        binding.tvMessage.setText(getString(StringRes.fallAlertMessage))
        readIntentExtras()
        // onTick is also called right at start, so the label and bar change immediately; onFinish
        // only writes "0" and leaves the alarm and screen as they are.
        countDownTimer = object : CountDownTimer(20_000L, 1_000L) {
            override fun onTick(millisUntilFinished: Long) {
                binding.tvCountdown.setText(secondsLeft.toString())
                secondsLeft--
                progress -= 5
                binding.progressBar.setProgress(progress)
            }
            override fun onFinish() {
                binding.tvCountdown.setText("0")
            }
        }.start()
    }

    private fun setClickListeners() {
        binding.btnMarkSafe.setOnClickListener  { onMarkSafeClicked(it) }
        binding.btnGoHome.setOnClickListener { onGoHomeClicked(it) }
    }

    private fun observeViewModels() {
        // Scans the whole list on each update; if several devices share the uuid, the last match
        // wins.
        commissionViewModel.deviceList.observe(this) { list: List<CommissionDeviceResponse> ->
            list.forEach { device ->
                if (deviceUuid == device.uuid) {
                    // A null vehicle or field gives "". If no uuid matches, the names stay "".
                    vehicleName        = device.commissionCtx?.vehicle?.name?.toString() ?: ""
                    registrationNumber = device.commissionCtx?.vehicle?.registrationNo?.toString() ?: ""
                    binding.tvVehicleName.text = vehicleName
                }
            }
        }

        // Any emission counts as success: the alarm stops and SafeActivity opens with
        // "markedSafeByMe".
        markSafeViewModel.markMeSafe.observe(this) {
            dismissLoadingDialog()
            stopAlarm()
            navigateToSafe("markedSafeByMe")
        }

        markSafeViewModel.errors.observe(this) { errors: Errors ->
            dismissLoadingDialog()
            // Shows only the first message of the error list; a null list gives a null toast text.
            AppUtils.showToast(errors.message?.get(0))
        }
    }

    private fun onMarkSafeClicked(view: View) { markSafe(deviceUuid) }

    private fun onGoHomeClicked(view: View) {
        stopAlarm()
        // Clears the task, so this screen cannot be reached again by going back.
        startActivityClearTask(this, DashboardActivity::class.java)
    }

    private fun stopAlarm() {
        try {
            stopService(Intent(applicationContext, SosArmNotificationService::class.java))
            // The null check lets stopAlarm run several times (click, then onDestroy) without
            // touching a released player.
            if (AppConstants.alarmPlayer != null) {
                AppLogger.error("ringtonePlayer != null")
                AppConstants.alarmPlayer?.stop()
                AppConstants.alarmPlayer?.release()
                AppConstants.alarmPlayer = null
            }
        } catch (e: Exception) { e.printStackTrace() }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling here stops onTick from writing to the views after destroy.
        countDownTimer?.cancel()
        stopAlarm()
    }

    override fun onPause() {
        super.onPause()
        resumed = false
    }

    override fun onResume() {
        super.onResume()
        resumed = true
    }

    override fun onStart() {
        super.onStart()
        // Registered in onStart and removed in onStop, so broadcasts sent while the screen is
        // stopped are missed.
        LocalBroadcastManager.getInstance(this).registerReceiver(
            accidentEventReceiver,
            IntentFilter("accident-event-name")
        )
    }

    override fun onStop() {
        super.onStop()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(accidentEventReceiver)
    }

    private val accidentEventReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Any intent with this action counts; its extras are not read.
            markSafeByOther()
        }
    }

    // ─── Internal helpers ────────────────────────────────────────────────────

    private fun markSafeByOther() {
        stopAlarm()
        // Unlike the own mark-safe path, the countdown is cancelled here before navigating.
        countDownTimer?.cancel()
        navigateToSafe("markedSafeByOther")
    }

    private fun readIntentExtras() {
        val extras = intent.extras
        if (extras != null) {
            deviceUuid = extras.getString(AppConstants.DEVICE_UUID, "")
            // A missing "uid" extra still leaves a value: toString on null gives the text "null".
            if (deviceUuid == "" && intent != null) {
                deviceUuid = intent.getStringExtra("uid").toString()
            }
            fetchDeviceDetails()
            // Both steps need extras; with none, no sound plays and no vehicle name is loaded.
            startAlarmSound()
        }
    }

    private fun fetchDeviceDetails() {
        // Without a network nothing is fetched, so vehicleName and registrationNumber stay "".
        if (AppUtils.isNetworkAvailable(true)) commissionViewModel.fetchListOfDevices()
    }

    private fun navigateToSafe(action: String) {
        val bundle = Bundle().also {
            // SafeActivity reads only "name"; "number" and "marksafe" are passed on unused by that
            // screen.
            it.putString("name",       vehicleName)
            it.putString("number",     registrationNumber)
            it.putString("marksafe",   action)
        }
        navigateWithOptionalBundle(SafeActivity::class.java, bundle)
    }

    private fun markSafe(uid: String) {
        // Without a network no dialog appears and no request is sent, so the button seems to do
        // nothing.
        if (AppUtils.isNetworkAvailable(true)) {
            showLoadingDialog(false)
            markSafeViewModel.requestMarkMeSafe(uid)
        }
    }

    private fun startAlarmSound() {
        // create returns null if the sound cannot be prepared; the safe calls then skip playback.
        AppConstants.alarmPlayer = MediaPlayer.create(this, RawIds.alarmTone)
        AppConstants.alarmPlayer?.start()
        // Set after start, so the tone plays once rather than repeating.
        AppConstants.alarmPlayer?.isLooping = false
    }
}
