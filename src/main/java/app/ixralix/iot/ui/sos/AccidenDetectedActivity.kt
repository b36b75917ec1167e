/*
 * Shows a full-screen accident alert that wakes the screen over the lock screen, plays an alarm
 * tone and runs a 20-second countdown ring. onCreate stops the SOS notification service, then
 * setupCountdownUi reads the intent extras (which requests the device list and starts the alarm)
 * before starting the timer. The device-list observer fills in the vehicle name and registration
 * for the alert's uuid, and both go to SafeActivity when the user marks safe or a local broadcast
 * reports someone else did. The alarm player sits in AppConfig, so stopAlarm can stop and release
 * it from any exit path.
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
import android.view.Window
import android.view.WindowManager
import androidx.activity.viewModels
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.viewbinding.ViewBinding
import app.ixralix.iot.fcm.SosArmNotificationService
import app.ixralix.iot.model.base.Errors
import app.ixralix.iot.model.commissiondevice.CommissionDeviceResponse
import app.ixralix.iot.ui.dashboard.DashboardActivity
import app.base.AppConfig
import app.base.BaseActivity
import app.ixralix.iot.databinding.ActivityAccidentDetectedBinding
import app.res.RawIds
import app.res.StringRes
import app.util.AppLogger
import app.util.AppUtils
import app.account.viewmodel.IotViewModel

class AccidenDetectedActivity : BaseActivity() {
    private var countDownTimer: CountDownTimer? = null
    /**
     * The value shown on each tick is read before the decrement, so the first tick shows 20.
     */
    var remainingSeconds = 20
    /**
     * Loses 5 per tick, so 20 ticks would take the ring from 100 to 0.
     */
    var progressPercent = 100
    var deviceUuid = ""
    var vehicleName = ""
    var registrationNumber = ""
    private var status = ""
    private lateinit var binding: ActivityAccidentDetectedBinding

    /**
     * Registered only between onStart and onStop, so a broadcast arriving while the screen is
     * stopped is not received.
     */
    private val alertReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        public override fun onReceive(context: Context, intent: Intent) {
            onOtherMarkedSafe()
        }
    }

    private fun readIntentExtras() {
        val extras: Bundle? = intent.getExtras()
        if (extras != null) {
            // This local shadows the field; when the key is absent the "" default triggers the
            // "uid" fallback, and if "uid" is also absent, toString on the null extra stores the
            // text "null".
            var deviceUuid: String = extras.getString(AppConfig.getDeviceUuidKey(), "")
            this.deviceUuid = deviceUuid
            if (deviceUuid == "" && intent != null) {
                deviceUuid = intent.getStringExtra("uid").toString()
                this.deviceUuid = deviceUuid
            }
            // With no extras at all, neither the fetch nor the alarm runs and deviceUuid stays "".
            fetchDeviceDetails()
            startAlarmSound()
        }
    }

    /**
     * Both delegates use the default key for the same class, so they resolve to one shared view
     * model instance in this activity's store.
     */
    private val sosViewModel: IotViewModel by viewModels<IotViewModel>()

    private val commissionViewModel: IotViewModel by viewModels<IotViewModel>()

    override fun onCreate(bundle: Bundle?) {
        // Window features must be requested before content is set, so this and the flags come
        // before super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Turn the screen on, show over the lock screen and keep it on
        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON)
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        super.onCreate(bundle)
        stopService(
            Intent(
                this@AccidenDetectedActivity,
                SosArmNotificationService::class.java
            )
        )
        this.binding = getViewBinding() as ActivityAccidentDetectedBinding
        // The device fetch is requested inside this call, before observeViewModels attaches the
        // observers.
        setupCountdownUi()
        bindClickListeners()
        observeViewModels()
    }

    private fun observeViewModels() {
        commissionViewModel.deviceList.observe(this) { devices: List<CommissionDeviceResponse> ->
            val size = devices.size
            for (i in 0 until size) {
                // Only a device whose uuid matches this alert fills in the name and number. If
                // none match, both stay empty, as they do for a missing vehicle.
                if (deviceUuid == devices[i].uuid) {
                    vehicleName =
                        devices[i]
                            .commissionCtx
                            ?.vehicle
                            ?.name
                            ?.toString() ?: ""
                    registrationNumber =
                        devices[i]
                            .commissionCtx
                            ?.vehicle
                            ?.registrationNo
                            ?.toString() ?: ""
                    // Only the name is shown; the registration number is only passed on to
                    // SafeActivity.
                    binding.vehicleName.setText(vehicleName)
                }
            }
        }
        // Success of the mark-safe request: closes the dialog opened in markSafe, silences the
        // alarm and opens SafeActivity as marked by this user.
        sosViewModel.markMeSafe.observe(this) {
            dismissLoadingDialog()
            stopAlarm()
            openSafeScreen("markedSafeByMe")
        }
        sosViewModel.errors.observe(this) { errors: Errors ->
            dismissLoadingDialog()
            // Shows the first message; a null message list makes the toast text null.
            AppUtils.showToast(errors.message?.get(0))
        }
    }

    private fun fetchDeviceDetails() {
        // When offline nothing is fetched, so the name and number stay empty.
        if (
            AppUtils.isNetworkAvailable(true)
        ) {
            commissionViewModel.fetchListOfDevices()
        }
    }

    private fun onOtherMarkedSafe() {
        stopAlarm()
        // The timer is cancelled so it stops updating the views after handing off.
        countDownTimer?.cancel()
        openSafeScreen("markedSafeByOther")
    }

    private fun openSafeScreen(marksafe: String) {
        val bundle: Bundle = Bundle()
        bundle.putString("name", this.vehicleName)
        bundle.putString("number", this.registrationNumber)
        bundle.putString("marksafe", marksafe)
        // SafeActivity receives the keys "name", "number" and "marksafe".
        navigateWithOptionalBundle(SafeActivity::class.java, bundle)
    }

    private fun markSafe(deviceUuid: String) {
        if (
            AppUtils.isNetworkAvailable(true)
        ) {
            // Dismissed again by either the markMeSafe or the errors observer.
            showLoadingDialog(false)
            sosViewModel.requestMarkMeSafe(deviceUuid)
        }
    }

    private fun stopAlarm() {
        try {
            stopService(Intent(applicationContext, SosArmNotificationService::class.java))
            if (
                AppConfig.alarmPlayer != null
            ) {
                AppLogger.error("ringtonePlayer != null")
                AppConfig.alarmPlayer?.stop()
                AppConfig.alarmPlayer?.release()
                // Clearing the shared player lets a second call, such as onDestroy after the back
                // button, skip the stop and release.
                AppConfig.alarmPlayer = null
            }
        } catch (e: Exception) {
            // Exceptions from stopping or releasing the player are logged, not rethrown.
            e.printStackTrace()
        }
    }

    private fun setupCountdownUi() {
        binding.sosname.setText(this.getString(StringRes.sosTitle))
        binding.sosdesc.setText(this.getString(StringRes.sosMessage))
        readIntentExtras()
        // Counts down 20 seconds, shrinking the progress ring by 5 each tick
        this.countDownTimer =
            object : CountDownTimer(20000L, 1000L) {
                // Finishing only shows 0; the alarm and the screen stay as they are.
                override fun onFinish() {
                    binding.sosTimer.setText("0")
                }

                override fun onTick(millisUntilFinished: Long) {
                    // Example: first tick shows 20, then the counters become 19 and 95.
                    binding.sosTimer.setText(remainingSeconds.toString())
                    remainingSeconds = remainingSeconds - 1
                    progressPercent = progressPercent - 5
                    binding.circularProgress.setProgress(progressPercent)
                }
            }
        countDownTimer!!.start()
    }

    private fun startAlarmSound() {
        // MediaPlayer.create may return null, hence the safe calls; looping is switched off, so
        // the tone plays once.
        AppConfig.alarmPlayer = MediaPlayer.create(this, RawIds.alarmTone)
        AppConfig.alarmPlayer?.start()
        AppConfig.alarmPlayer?.isLooping = false
    }

    private fun bindClickListeners() {
        // Reads the field at click time, so it sends whatever uuid readIntentExtras stored.
        binding.safemark.setOnClickListener { markSafe(this@AccidenDetectedActivity.deviceUuid) }
        binding.backbtn.setOnClickListener {
            this@AccidenDetectedActivity.stopAlarm()
            // Clears the task so the alert cannot be returned to from the dashboard.
            startActivityClearTask(this@AccidenDetectedActivity, DashboardActivity::class.java)
        }
    }

    override fun onStart() {
        super.onStart()
        LocalBroadcastManager.getInstance(this).registerReceiver(alertReceiver, IntentFilter("accident-event-name"))
    }

    override fun onStop() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(alertReceiver)
        super.onStop()
    }

    override fun createBinding(): ViewBinding {
        return ActivityAccidentDetectedBinding.inflate(layoutInflater)
    }

    override fun onResume() {
        super.onResume()
        // The flag lives in the companion, so isResumed and isVisible report whether any instance
        // of this screen is in the foreground.
        resumed = true
    }

    override fun onPause() {
        super.onPause()
        resumed = false
    }

    override fun onDestroy() {
        super.onDestroy()
        countDownTimer?.cancel()
        stopAlarm()
    }

    /**
     * The empty override blocks the system back key; only backbtn leaves this screen.
     */
    public override fun onBackPressed() {}

    companion object {
        private var resumed = false

        fun isResumed(): Boolean {
            return resumed
        }

        fun isVisible() = resumed
    }

}
