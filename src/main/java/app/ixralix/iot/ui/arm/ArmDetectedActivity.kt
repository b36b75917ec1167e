/*
 * Full-screen alert shown for a device event: it wakes and shows over the lock screen, plays an
 * alarm tone held in a shared static player, and sets its title and subtitle from the intent's
 * category extra. On create it reads the device uuid, asks the view model for the device list so
 * the vehicle name can be shown, and wires buttons that disarm the device, mark the user safe, or
 * leave for the dashboard. Results come back through LiveData observers, and each one stops the
 * alarm before finishing or opening the safe screen. A local broadcast received while the screen
 * is started also stops the alarm and opens the safe screen.
 */
package app.ixralix.iot.ui.arm

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.media.MediaPlayer
import android.os.Bundle
import android.view.Window
import android.view.WindowManager
import androidx.activity.viewModels
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.viewbinding.ViewBinding
import app.ixralix.iot.databinding.ActivityArmDetectedBinding
import app.ixralix.iot.fcm.SosArmNotificationService
import app.ixralix.iot.ui.dashboard.DashboardActivity
import app.ixralix.iot.ui.sos.SafeActivity
import app.base.AppConstants
import app.base.BaseActivity
import app.res.RawIds
import app.res.StringRes
import app.util.AppLogger
import app.util.AppUtils
import app.account.viewmodel.IotViewModel
import app.util.ViewUtils

class ArmDetectedActivity : BaseActivity() {

    private val viewModel : IotViewModel by viewModels()

    private lateinit var binding: ActivityArmDetectedBinding


    /**
     * The flag lives in the companion, so every instance shares it and outside code can read it
     * without a reference to the activity; onResume sets it and onPause clears it.
     */
    companion object{
        // True while this screen is in the foreground
        private var resumed = false

        fun isActivityResumed(): Boolean {
            return resumed
        }

        fun isVisible() = resumed
    }

    private fun bindObservers(){

        // For each list entry whose uuid equals deviceUuid, copies the vehicle name and
        // registration number, using empty strings when any link in the chain is null. If no entry
        // matches, the fields keep their earlier values.
        viewModel.deviceList.observe(this){
            for (i in it.indices) {
                if (deviceUuid == it[i].uuid) {
                    vehicleName = it[i].commissionCtx?.vehicle?.name?.toString() ?: ""
                    registrationNo = it[i].commissionCtx?.vehicle?.registrationNo?.toString() ?: ""
                    binding.time.text = vehicleName
                }
            }
        }

        // Any emission from the disarm call closes this screen. The alarm is stopped first so the
        // shared player does not keep playing after the activity is gone.
        viewModel.armedStateUpdate.observe(this){
            dismissLoadingDialog()
            stopAlarm()
            finish()
        }

        viewModel.markMeSafe.observe(this){
            dismissLoadingDialog()
            stopAlarm()
            openSafeScreen("markedSafeByMe")
        }

        // Only the first error message is shown in the toast.
        viewModel.errors.observe(this){
            dismissLoadingDialog()
            AppUtils.showToast(it.message?.get(0))
        }
    }
    /**
     * Filled from the intent in applyAlertContent and sent with both button actions.
     */
    var deviceUuid = ""
    var vehicleName = ""
    var registrationNo = ""

    private var pendingAction: String = ""
    private var category = ""

    override fun createBinding(): ViewBinding = ActivityArmDetectedBinding.inflate(layoutInflater)

    override fun onCreate(savedInstanceState: Bundle?) {
        // The window feature and flags are set before super.onCreate so the screen can appear over
        // the lock screen and turn the display on.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.addFlags(
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON or
                    WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or
                    WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        super.onCreate(savedInstanceState)

        // Stops the notification service as soon as this screen takes over. The alarm sound is
        // started separately, in applyAlertContent.
        stopService(Intent(this, SosArmNotificationService::class.java))

        binding = setupBinding() as ActivityArmDetectedBinding

        applyAlertContent()
        setupButtons()
        bindObservers()
    }

    /**
     * Releasing the player here covers exits that skip the buttons, such as back navigation.
     */
    override fun onDestroy() {
        super.onDestroy()
        stopAlarm()
    }

    private val accidentReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            onAccidentEvent()
        }
    }

    override fun onPause() {
        super.onPause()
        resumed = false
    }

    /**
     * The receiver is registered only between onStart and onStop, so a broadcast sent while the
     * screen is stopped does not reach it.
     */
    override fun onStart() {
        super.onStart()
        LocalBroadcastManager.getInstance(this).registerReceiver(accidentReceiver, IntentFilter("accident-event-name"))
    }

    override fun onStop() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(accidentReceiver)
        super.onStop()
    }

    override fun onResume() {
        super.onResume()
        resumed = true
    }

    private fun stopAlarm() {
        try {
            stopService(Intent(applicationContext, SosArmNotificationService::class.java))
            // The player is a shared static, so after stop and release it is set to null. This
            // keeps later calls from touching a released player. Any exception is only printed.
            if (AppConstants.alarmPlayer != null) {
                AppLogger.error("ringtonePlayer != null")
                AppConstants.alarmPlayer?.stop()
                AppConstants.alarmPlayer?.release()
                AppConstants.alarmPlayer = null
            }
        }catch (ex : Exception){
            ex.printStackTrace()
        }
    }

    private fun onAccidentEvent() {
        stopAlarm()
        openSafeScreen("markedSafeByOther")
    }

    private fun applyAlertContent() {
        val bundles = intent.extras
        if (bundles != null) {
            deviceUuid = bundles.getString(AppConstants.DEVICE_UUID,"")
            category = bundles.getString("category","")

            // If the DEVICE_UUID extra is empty, the uuid is read from the "uid" extra instead.
            if(deviceUuid == "" && intent!=null){
                deviceUuid = intent.getStringExtra("uid").toString()
            }

            // The device list is fetched only when extras exist, but the alarm starts in every
            // case.
            refreshDeviceState()
        }
        startAlarmSound()

        // An empty or unknown category leaves the layout's default texts. For lowInternalBattery
        // both action buttons are hidden, so only the pause button stays.
        if (category == "accOn") {
            binding.duration.text = getString(StringRes.accOnTitle)
            binding.subtitle.text = getString(StringRes.accOnSubtitle)
        } else if (category == "tamper") {
            binding.duration.text = getString(StringRes.tamperTitle)
            binding.subtitle.text = getString(StringRes.tamperSubtitle)
        }else if (category == "towing") {
            binding.duration.text = getString(StringRes.towingTitle)
            binding.subtitle.text = getString(StringRes.towingSubtitle)
        }else if (category == "sound") {
            binding.duration.text = getString(StringRes.soundTitle)
            binding.subtitle.text = getString(StringRes.soundSubtitle)
        }else if (category == "rideStart") {
            binding.duration.text = getString(StringRes.rideStartTitle)
            binding.subtitle.text = getString(StringRes.rideStartSubtitle)
        }else if (category == "lowInternalBattery") {
            binding.duration.text = getString(StringRes.lowBatteryTitle)
            binding.subtitle.text = getString(StringRes.lowBatterySubtitle)
            ViewUtils.hide(binding.btnDisableArm)
            ViewUtils.hide(binding.btnMarkSafe)
        }
    }

    /**
     * markSafeKey tells SafeActivity which path was taken: "markedSafeByMe" after the view model
     * result, or "markedSafeByOther" after the broadcast.
     */
    private fun openSafeScreen(markSafeKey: String) {
        val bundle = Bundle()
        bundle.putString("name", vehicleName)
        bundle.putString("number", registrationNo)
        bundle.putString("marksafe", markSafeKey)
        navigateWithOptionalBundle(SafeActivity::class.java, bundle)
    }

    private fun refreshDeviceState() {
        // When the network is reported unavailable, nothing is requested and the name fields stay
        // empty.
        if (AppUtils.isNetworkAvailable(true)) {
            viewModel.fetchListOfDevices()
        }
    }

    private fun startAlarmSound() {
        // MediaPlayer.create returns a prepared player, so start can follow at once. Turning
        // looping off makes the tone play a single time.
        AppConstants.alarmPlayer = MediaPlayer.create(this, RawIds.alarmTone)
        AppConstants.alarmPlayer?.start()
        AppConstants.alarmPlayer?.isLooping = false
    }

    /**
     * Passing false asks the view model to set the armed state off. The screen closes when
     * armedStateUpdate emits.
     */
    private fun sendAcknowledge(uuid: String, data: Boolean){
        if (AppUtils.isNetworkAvailable(true)) {
            viewModel.putArmedState(uuid,data)
        }
    }

    private fun sendMarkSafe(uuid: String){
        if (AppUtils.isNetworkAvailable(true)) {
            // The loading dialog is shown only after the network check passes, and the markMeSafe
            // or errors observer dismisses it.
            showLoadingDialog(false)
            viewModel.requestMarkMeSafe(uuid)
        }
    }

    private fun setupButtons() {
        // Stops the alarm and opens the dashboard through startActivityClearTask, without waiting
        // for any server call.
        binding.pauseButton.setOnClickListener {
            stopAlarm()
            startActivityClearTask(this, DashboardActivity::class.java)
        }
        binding.btnDisableArm.setOnClickListener {
            sendAcknowledge(deviceUuid,false)
        }
        binding.btnMarkSafe.setOnClickListener {
            sendMarkSafe(deviceUuid)
        }
    }
}
