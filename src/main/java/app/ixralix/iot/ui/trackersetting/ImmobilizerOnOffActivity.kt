/*
 * Shows and drives the immobilizer relay of one tracker device. The device uuid, category and last
 * relay state come from the launching intent, and the matching screen is drawn from them. Sliding
 * the seek bar past 65 immobilizes the vehicle, after a device-credential check when the keyguard
 * is secure; the button sends the release command. Each command goes through sendRelayCommand to
 * IotViewModel.requestRelay. When the relay LiveData emits, the screen either closes or starts
 * polling the device list every 5 seconds on the main looper, and each list result redraws the
 * screen until the state leaves "disconnecting".
 */
package app.ixralix.iot.ui.trackersetting

import android.app.KeyguardManager
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.SeekBar

import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.viewbinding.ViewBinding

import app.ixralix.iot.databinding.ActivityImmobilizerOnOffBinding
import app.ixralix.iot.model.tracker.RelayRequest
import app.ixralix.iot.ui.dashboard.DashboardActivity

import app.base.AppConstants
import app.base.BaseActivity

import app.util.hide
import app.util.show

import listener.ItemAction
import listener.ItemActionListener

import app.res.DrawableRes
import app.res.StringRes

import app.util.AppUtils
import app.util.DialogManager

import app.account.viewmodel.IotViewModel

class ImmobilizerOnOffActivity: BaseActivity(), ItemActionListener {
    private lateinit var ui: ActivityImmobilizerOnOffBinding
    /**
     * Identifies this device both in relay requests and when matching entries in a polled device
     * list; it stays empty if the intent has no extras.
     */
    private var deviceUuid= ""
    private var moreListOpen = false
    private var relayAvailable = false
    /**
     * Holds the relay state as text; the branches only test for "disconnecting" and
     * "disconnected", so every other value is drawn as not immobilized.
     */
    private var relayState = ""
    var category = ""
    /**
     * Set by the safe-custody removal action so that the next relay emission closes the screen
     * instead of starting to poll.
     */
    var removed = false
    var connected = false
    /**
     * handler and myRunnable are shared by the relay observer, which creates them, and
     * stopPolling, which cancels them; neither exists before the first relay emission.
     */
    lateinit var myRunnable: Runnable
    lateinit var handler: Handler
    private val viewModel by viewModels<IotViewModel>()
    /**
     * Registered as a field initializer so the launcher exists before the activity is started,
     * which the Activity Result API requires.
     */
    private val keyguardLauncher =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        )
        {
            onKeyguardResult(it)
        }
    override fun createBinding(): ViewBinding {
        return ActivityImmobilizerOnOffBinding.inflate(layoutInflater)
    }
    /**
     * readIntentExtras must run after ui is bound because it shows and hides views; observers are
     * attached last.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ui = getBinding() as ActivityImmobilizerOnOffBinding
        readIntentExtras()
        setupListeners()
        observeViewModel()
    }
    /**
     * Cancels any pending poll so the runnable stops firing once the activity is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        stopPolling()
    }
    override fun onAction(type: ItemAction) {
        super.onAction(type)
        when (type) {
            // Marks the removal before sending so the relay observer finishes the activity;
            // sendRelayCommand clears the flag again when there is no network.
            ItemAction.IMMOBILIZER_REMOVE -> {
                removed = true
                sendRelayCommand("connect","false")
            }

            ItemAction.GO_TO_DASHBOARD -> {
                startActivityClearTask(this, DashboardActivity::class.java)
            }

            else -> {}
        }
    }
    private fun setupListeners(){
        ui.detailsLayout.setOnClickListener {
            onBackClicked(it)
        }
        ui.favoriteIcon.setOnClickListener {
            toggleMoreList(it)
        }
        ui.labelRemaining.setOnClickListener {
            onMenuItemClicked(it)
        }
        ui.btnDeactivate.setOnClickListener {
            onActionButtonClicked(it)
        }
        ui.volumeSeekBar.setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Swaps to the active thumb as soon as the drag passes 65, while the real decision
                // waits for release in onStopTrackingTouch.
                if (progress > 65) {
                   seekBar.thumb = AppUtils.getDrawable(DrawableRes.sliderThumbActive)
                }
                if (progress > 30){
                    hide(ui.tvSlide)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                // You can leave this empty
            }

            // A release above 65 starts the credential check; anything else resets the slider. For
            // example, letting go at 70 asks for authentication, while letting go at 50 shows the
            // slide hint again and restores the normal thumb.
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                val progress = seekBar.progress
                if (progress > 65) {
                    show(ui.tvActivating)
                    hide(ui.tvSlide)
                    seekBar.thumb = AppUtils.getDrawable(DrawableRes.sliderThumbActive)
                    showKeyguardAuth()
                } else {
                    hide(ui.tvActivating)
                    show(ui.tvSlide)
                    seekBar.thumb = AppUtils.getDrawable(DrawableRes.sliderThumb)
                    // The offset is set again after the thumb drawable is swapped, and the same
                    // value is used in every reset path.
                    ui.volumeSeekBar.thumbOffset = 20
                }
            }
        })

    }
    private fun onBackClicked(view: View) {
        finish()
    }
    /**
     * moreListOpen tracks whether the menu is visible, so repeated taps alternate between showing
     * and hiding it.
     */
    private fun toggleMoreList(view: View) {
        if (!moreListOpen) {
            moreListOpen = true
            show(ui.layoutMoreList)
        } else {
            moreListOpen = false
            hide(ui.layoutMoreList)
        }
    }
    private fun onMenuItemClicked(view: View) {
        hide(ui.layoutMoreList)
        DialogManager.showSafeCustodyDialog(this,this)
    }
    private fun onActionButtonClicked(view: View) {
        // The choice depends on the button's displayed text, so that caption decides between
        // leaving for the dashboard and sending the release command.
        if (ui.btnDeactivate.text == "Go To Dashboard"){
            startActivityClearTask(this,DashboardActivity::class.java)
        }else {
            sendRelayCommand("connect","true")
        }
    }
    private fun observeViewModel() {
        viewModel.relay.observe(this) {
            dismissLoadingDialog()
            // After a removal the screen closes on the first relay response and never polls.
            if (removed) {
                finish()
            }else{
                refreshRelayState()
                // Poll the device list every 5 seconds
                stopPolling()
                handler = Handler(Looper.getMainLooper())
                myRunnable = object : Runnable {
                    override fun run() {
                        refreshRelayState()
                        // Reschedules itself, so one post keeps the refresh going every 5000 ms
                        // until stopPolling removes it.
                        handler.postDelayed(myRunnable, 5000)
                    }
                }
                handler.postDelayed(myRunnable, 5000)
            }
        }
        viewModel.deviceList.observe(this) { devicesList ->
            dismissLoadingDialog()
            // Only the entry whose uuid matches is read; if none matches, relayState and
            // relayAvailable keep their previous values.
            for (i in 0 until devicesList.size) {
                if (deviceUuid == devicesList[i].uuid) {
                    // When any link in the chain is null, toString on the nullable result yields
                    // the text "null", which falls into the final branch below.
                    relayState = devicesList[i].commissionCtx?.state?.relay?.state.toString()
                    devicesList[i].commissionCtx?.state?.relay?.let { relayAvailable = it.available }
                }
            }
            // "disconnecting" keeps polling and shows progress; "disconnected" stops polling and
            // opens the car dialog; any other state stops polling and resets the slider to its
            // starting position.
            if (relayState == "disconnecting"){
                show(ui.pBar)
                hide(ui.btnDeactivate)
                show(ui.tvMakeSure)
                hide(ui.cardSeek)
                ui.labelTitle.text = getString(StringRes.immobilizerOnTitle)
                ui.labelAlbum.text =  getString(StringRes.immobilizerOnProgress)
                ui.shareIcon.setImageResource(DrawableRes.immobilizerIcon)
                if (category == "car"){
                    ui.statusIcon.setImageResource(DrawableRes.carImmobilized)
                }else{
                    ui.statusIcon.setImageResource(DrawableRes.vehicleImmobilized)
                }
            }else if (relayState == "disconnected"){
                stopPolling()
                DialogManager.showCarDialog(this,category,this)
            }else{
                 stopPolling()
                hide(ui.tvMakeSure)
                hide(ui.pBar)
                show(ui.cardSeek)
                hide(ui.tvActivating)
                show(ui.tvSlide)
                hide(ui.btnDeactivate)
                ui.volumeSeekBar.progress = 0
                ui.volumeSeekBar.thumb = AppUtils.getDrawable(DrawableRes.sliderThumb)
                ui.volumeSeekBar.thumbOffset = 20
                ui.shareIcon.setImageResource(DrawableRes.immobilizerIcon)
                ui.labelTitle.text = getString(StringRes.immobilizerOffTitle)
                ui.labelAlbum.text =  getString(StringRes.immobilizerOffMessage)
                if (category == "car"){
                    ui.statusIcon.setImageResource(DrawableRes.carMobile)
                }else{
                    ui.statusIcon.setImageResource(DrawableRes.vehicleMobile)
                }
            }
        }
        // Only the first message is shown, and the loading dialog is dismissed here too so a
        // failure does not leave it on screen.
        viewModel.errors.observe(this) {
            dismissLoadingDialog()
            AppUtils.showToast(it.message?.get(0))
        }
    }
    private fun showKeyguardAuth() {
        val km = getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
        // Without a secure lock screen the command is sent at once, because there is no credential
        // to confirm.
        if (km.isKeyguardSecure) {
            val authIntent = km.createConfirmDeviceCredentialIntent(
                "Authentication for '" + "Example Tracker" + "'",
                "Authentication is required to continue"
            )
            keyguardLauncher.launch(authIntent)
        } else {
            sendRelayCommand("disconnect","true")
        }
    }
    private fun onKeyguardResult(result: ActivityResult) {
        // A cancelled or failed confirmation sends nothing, and the slider stays in its activating
        // look.
        if (result.resultCode == RESULT_OK) {
            sendRelayCommand("disconnect","true")
        }
    }
    /**
     * Sets the first screen from the extras alone, before any network result. Missing keys fall
     * back to false or an empty string, so a missing "connected" extra draws the offline screen.
     */
    private fun readIntentExtras() {
        intent.extras?.let { bundle ->
            connected = bundle.getBoolean("connected")
            category = bundle.getString("category","")
            deviceUuid = bundle.getString(AppConstants.DEVICE_UUID, "")
            relayState = bundle.getString("relay_state", "")
            relayAvailable = bundle.getBoolean("relay_available")
            if (!connected) {
                hide(ui.tvMakeSure)
                hide(ui.pBar)
                ui.shareIcon.setImageResource(DrawableRes.immobilizerIconOffline)
                ui.labelTitle.text = getString(StringRes.deviceOfflineTitle)
                ui.labelAlbum.text =  getString(StringRes.deviceOfflineMessage)
                hide(ui.cardSeek)
                show(ui.ivDeactiveSlide)
            } else {
                hide(ui.pBar)
                show(ui.cardSeek)
                hide(ui.ivDeactiveSlide)
                // Both "disconnecting" and "disconnected" count as immobilized here, so the slider
                // is replaced by the deactivate button.
                if (relayState == "disconnecting" || relayState == "disconnected"){
                    hide(ui.tvMakeSure)
                    ui.labelTitle.text = getString(StringRes.immobilizerOnTitle)
                    ui.labelAlbum.text = getString(StringRes.immobilizerOnMessage)
                    ui.shareIcon.setImageResource(DrawableRes.immobilizerIconActive)
                    hide(ui.cardSeek)
                    show(ui.btnDeactivate)
                    ui.btnDeactivate.text = getString(StringRes.deactivateImmobilizer)
                    if (category == "car"){
                        ui.statusIcon.setImageResource(DrawableRes.carImmobilized)
                    }else{
                        ui.statusIcon.setImageResource(DrawableRes.vehicleImmobilized)
                    }
                }else{
                    ui.shareIcon.setImageResource(DrawableRes.immobilizerIcon)
                    ui.labelTitle.text = getString(StringRes.immobilizerOffTitle)
                    ui.labelAlbum.text = getString(StringRes.immobilizerOffMessage)
                    show(ui.cardSeek)
                    hide(ui.btnDeactivate)
                    ui.volumeSeekBar.thumbOffset = 20
                    if (category == "car"){
                        ui.statusIcon.setImageResource(DrawableRes.carMobile)
                    }else{
                        ui.statusIcon.setImageResource(DrawableRes.vehicleMobile)
                    }
                }
            }
        }
    }
    /**
     * The poll is skipped silently when there is no network; the runnable still reschedules
     * itself.
     */
    private fun refreshRelayState() {
        if (AppUtils.isNetworkAvailable(true))
            viewModel.fetchListOfDevices()
    }
    /**
     * state and available are passed through as strings in the RelayRequest. Without a network no
     * request is sent and the removal flag is cleared, so a later relay emission does not close
     * the screen.
     */
    private fun sendRelayCommand(state: String, available: String) {
        if (AppUtils.isNetworkAvailable(true))
            viewModel.requestRelay(
                deviceUuid,
                RelayRequest().apply {
                    this.state = state
                    this.available = available
                }
            )
        else
            removed = false
    }
    fun stopPolling() {
        // The guard covers the case where stopPolling runs, for example from onDestroy, before the
        // relay observer has ever created a handler.
        if (::handler.isInitialized)
            handler.removeCallbacks(myRunnable)
    }
}
