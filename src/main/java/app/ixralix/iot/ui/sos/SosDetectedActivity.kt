/*
 * Shows a full-screen SOS alarm for one device: it plays an alarm sound, runs a 20-second
 * countdown bar and shows the vehicle name once the device list loads. onCreate stops the SOS
 * notification service and reads the device uuid from the intent. It then starts the alarm and the
 * countdown, wires the buttons and observes the view model. The user can mark themselves safe
 * through the view model, or a local "accident-event-name" broadcast received while the activity
 * is started can report that someone else did. Both paths stop the shared alarm player in
 * AppConstants and open SafeActivity.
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
import app.ixralix.iot.databinding.ActivityAccidentDetectedBinding
import app.ixralix.iot.fcm.SosArmNotificationService
import app.ixralix.iot.model.commissiondevice.CommissionDeviceResponse
import app.ixralix.iot.ui.dashboard.DashboardActivity
import app.base.AppConstants
import app.base.BaseActivity
import app.res.RawIds
import app.util.AppLogger
import app.util.AppUtils
import app.account.viewmodel.IotViewModel

class SosDetectedActivity : BaseActivity() {

    /**
     * viewModels() keys by class, so this and deviceViewModel resolve to the same activity-scoped
     * IotViewModel instance; the two names only separate the device-list use from the mark-safe
     * use.
     */
    private val actionViewModel: IotViewModel by viewModels()

    private val deviceViewModel: IotViewModel by viewModels()

    private lateinit var ui:ActivityAccidentDetectedBinding

    private var countDownTimer: CountDownTimer? = null

    var vehicleName:String = ""
    var statusText:String = ""
    var uid = ""

    var registrationNumber: String = ""

    /**
     * Starts at 20 to match the 20000 ms timer with 1000 ms ticks, and goes down by one per tick.
     */
    var secondsLeft = 20
    /**
     * Drops by 5 per tick, so 20 ticks would take the bar from 100 to 0.
     */
    private var progress = 100

    companion object {

        /**
         * Set true in onResume and false in onPause, so other code can ask through isResumed or
         * isVisible whether this screen is in the foreground.
         */
        private var resumed = false

        val isResumed: Boolean
            get() = resumed

        fun isVisible() = resumed
    }

    private fun observeViewModels() {
        deviceViewModel.deviceList
            .observe(this) { deviceResponses: List<CommissionDeviceResponse> ->

                for (i in deviceResponses.indices) {
                    // The whole list is scanned, so if a uuid appears twice, the later entry's
                    // name and number win.
                    if(uid == deviceResponses[i].uuid){
                        // If any link in the chain is null, the name and number are empty.
                        vehicleName = deviceResponses[i].commissionCtx?.vehicle?.name ?: ""
                        registrationNumber = deviceResponses[i].commissionCtx?.vehicle?.registrationNo ?: ""

                        ui.vehicleNameText.text = vehicleName
                    }
                }

            }

        // Handles the response to requestMarkMeSafe sent from markAsSafe.
        actionViewModel.markMeSafe.observe(this){
            dismissLoadingDialog()
            stopAlarm()
            openSafeActivity("markedSafeByMe")
        }

        actionViewModel.errors.observe(this){ it ->
            dismissLoadingDialog()
            // If the error has no message list, the toast is given null.
            AppUtils.showToast(it.message?.get(0))
        }
    }

    /**
     * The intent's contents are ignored, so any broadcast matching the filter counts as marked
     * safe by someone else.
     */
    private val alertReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            onMarkedSafeByOther()
        }
    }

    /**
     * The shared player is released and then set to null, so a second call skips the player block.
     */
    private fun stopAlarm(){
        //stop/cancel the Notification
        try {
            stopService(Intent(applicationContext, SosArmNotificationService::class.java))

            if(AppConstants.alarmPlayer != null){
                AppLogger.error("ringtonePlayer != null")
                AppConstants.alarmPlayer?.stop()
                AppConstants.alarmPlayer?.release()
                AppConstants.alarmPlayer = null
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private fun onMarkedSafeByOther(){
        stopAlarm()
        // Unlike the mark-me-safe path, this path also cancels the countdown before leaving.
        if(countDownTimer != null){
            countDownTimer!!.cancel()
        }
        openSafeActivity("markedSafeByOther")
    }

    private fun readIntentExtras(){
        val extras: Bundle? = intent.extras

        // Without extras, the device list is not fetched and no alarm is played.
        if (extras != null) {
            uid = extras.getString(AppConstants.DEVICE_UUID, "")

            if(uid.equals("") && intent != null){
                // Falls back to the "uid" extra; the string template turns a missing extra into
                // the text "null".
                uid = "${intent.getStringExtra("uid")}"
            }

            fetchDeviceDetails()
            playAlarm()
        }



    }

    private fun fetchDeviceDetails(){
        // Without a network, the list is not fetched, and the vehicle name and number stay empty.
        if(AppUtils.isNetworkAvailable(true)){
            deviceViewModel.fetchListOfDevices()
        }
    }

    /**
     * Name and number are empty if the device list has not arrived yet.
     */
    private fun openSafeActivity(type: String){
        val extras = Bundle()
        extras.putString("name",vehicleName)
        extras.putString("number",registrationNumber)
        extras.putString("marksafe",type)
        navigateWithOptionalBundle(SafeActivity::class.java,extras)
    }

    private fun startCountdown(){

        readIntentExtras()

        countDownTimer = object : CountDownTimer(20000, 1000) {

            override fun onTick(millisUntilFinished: Long) {
                // The value is shown before it is decremented, so the first tick displays 20.
                ui.secondsText.text = "$secondsLeft"

                --secondsLeft

                progress -= 5
                ui.progressBar.progress = progress
            }

            // Finishing only shows 0; the alarm and the screen stay as they are.
            override fun onFinish() {
                ui.secondsText.text = "0"
            }
        }.start()

    }

    private fun markAsSafe(uid: String){
        if(AppUtils.isNetworkAvailable(true)){
            // The loading dialog is dismissed by the markMeSafe or errors observer.
            showLoadingDialog(false)
            actionViewModel.requestMarkMeSafe(uid)
        }
    }

    private fun playAlarm(){

        AppConstants.alarmPlayer = MediaPlayer.create(this, RawIds.alarmSound)
        AppConstants.alarmPlayer?.start()
        // With looping off, the sound plays once.
        AppConstants.alarmPlayer?.isLooping = false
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
        // Paired with the unregister in onStop, so broadcasts are received only between onStart
        // and onStop.
        LocalBroadcastManager.getInstance(this).registerReceiver(alertReceiver, IntentFilter("accident-event-name"))
    }

    override fun onStop() {
        super.onStop()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(alertReceiver)
    }

    override fun createBinding(): ViewBinding {
        return ActivityAccidentDetectedBinding.inflate(layoutInflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // requestWindowFeature must run before content is set, so the window setup comes before
        // super.onCreate; the flags wake the screen and show it over the lock screen.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON or
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON)

        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        super.onCreate(savedInstanceState)

        stopService(Intent(this, SosArmNotificationService::class.java))
        ui = getBinding() as ActivityAccidentDetectedBinding


        startCountdown()

        bindClickListeners()

        observeViewModels()


    }

    override fun onDestroy() {
        super.onDestroy()
        countDownTimer?.cancel()
        stopAlarm()
    }

    /**
     * Left empty, so back does nothing and the user must pick safe or dashboard.
     */
    override fun onBackPressed() {

    }


    private fun bindClickListeners() {

        ui.safeButton.setOnClickListener { v: View ->
            onSafeButtonClick(v)
        }

        ui.dashboardButton.setOnClickListener { v: View ->
            onDashboardButtonClick(v)
        }
    }

    private fun onSafeButtonClick(view: View) {
        markAsSafe(uid)
    }

    private fun onDashboardButtonClick(view: View) {
        // Stops the alarm and opens the dashboard as a new task, clearing this screen.
        stopAlarm()
        startActivityClearTask(this,DashboardActivity::class.java)
    }

}
