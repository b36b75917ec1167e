/*
 * Shows one tracked vehicle and lets the user pick its over-speed limit with a seek bar, then
 * sends that limit through IotViewModel. onCreate binds the layout and reads the intent extras
 * into fields and views. It then sets up the seek bar thumb, the click listeners and the
 * observers, in that order. Dragging the seek bar updates the limit and redraws the thumb. A
 * successful update shows a success dialog, and confirming that dialog returns RESULT_OK and
 * closes the screen.
 */
package app.ixralix.iot.ui.trackersetting

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.SeekBar
import androidx.activity.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import app.ixralix.iot.R
import app.ixralix.iot.databinding.ActivityVehicleSettingDetailBinding
import app.ixralix.iot.model.base.Errors
import com.bumptech.glide.Glide
import app.base.AppConstants
import app.base.BaseActivity
import app.ui.dialog.BaseSuccessDialog
import app.ui.dialog.DialogResponse
import app.ui.dialog.DialogViewModel
import app.util.AnalyticsTracker
import app.util.AppUtils
import app.account.viewmodel.IotViewModel

class VehicleSettingDetailActivity : BaseActivity() {
    
    private lateinit var ui: ActivityVehicleSettingDetailBinding
    /**
     * Inflated in bindDeviceIcon, which must run before any call to createMarkerDrawable because
     * each call uses this view.
     */
    private lateinit var thumbView: View
    /**
     * Stays 40 only when the intent has no extras; otherwise it is replaced by the "speedlimit"
     * extra.
     */
    private var speedLimit: Int = 40
    /**
     * The value actually sent to the server; it is kept equal to speedLimit after loading and
     * after every progress change.
     */
    private var pendingSpeedLimit: Int = 40
    /**
     * These three are assigned only when the intent carries extras, so the activity must be
     * started with extras before the send button is used.
     */
    lateinit var currentDeviceUuid: String
    lateinit var currentDeviceCategory: String
    lateinit var currentDeviceIcon: String
    
    private val viewModel: IotViewModel by viewModels()
    private lateinit var dialogVM: DialogViewModel

    override fun createBinding(): ViewBinding {
        return ActivityVehicleSettingDetailBinding.inflate(layoutInflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Cast back to the concrete type that createBinding returned, so typed views such as
        // header and avatar are reachable.
        ui = binding as ActivityVehicleSettingDetailBinding
        
        // Must come before observeViewModel, because setupSeekBar creates dialogVM, which
        // observeViewModel then observes.
        setupSeekBar()
        setupClickListeners()
        observeViewModel()
    }

    private fun setupSeekBar() {
        dialogVM = ViewModelProvider(this)[DialogViewModel::class.java]
        
        bindDeviceIcon()
        
        val speedSeekBar = ui.header.speedSeekBar
        // The first thumb shows the loaded limit, for example 60 when the extra is 60.
        speedSeekBar.setThumb(AppUtils.createMarkerDrawable(this, thumbView, speedLimit, ""))
        
        ui.header.speedSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                speedLimit = progress
                val speedSeekBar = ui.header.speedSeekBar
                // Redraws the thumb on every step so its marker always shows the current value.
                speedSeekBar.setThumb(AppUtils.createMarkerDrawable(this@VehicleSettingDetailActivity, thumbView, speedLimit, ""))
                pendingSpeedLimit = speedLimit
            }
            
            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })
    }
    
    private fun bindDeviceIcon() {
        thumbView = LayoutInflater.from(this).inflate(R.layout.seekbar_thumb, null, false)
        intent.extras?.let { bundle ->
            currentDeviceIcon = bundle.getString("icon", "")
            currentDeviceCategory = bundle.getString("category", "")
            currentDeviceUuid = bundle.getString(AppConstants.DEVICE_UUID, "")
            ui.price.text = bundle.getString("name", "")
            // Set before the listener is registered, so this does not call onProgressChanged; that
            // is why both fields are copied by hand. A missing key gives 0.
            ui.header.speedSeekBar.progress = bundle.getInt("speedlimit")
            speedLimit = bundle.getInt("speedlimit")
            pendingSpeedLimit = speedLimit
            
            if (currentDeviceIcon.isNotEmpty()) {
                // Only the first '+'-separated part of the icon value is loaded
                Glide.with(ui.avatar)
                    .load(currentDeviceIcon.split("+")[0])
                    .centerCrop()
                    .into(ui.avatar)
            } else {
                // Used as the fallback when there is no icon URL; for example, "scooter" gives the
                // scooter drawable, and an empty or unknown category gives the generic avatar.
                when (currentDeviceCategory) {
                    "car" -> ui.avatar.setImageResource(R.drawable.ic_car_rectangle)
                    "scooter" -> ui.avatar.setImageResource(R.drawable.ic_scooter_rectangle)
                    "motorcycle" -> ui.avatar.setImageResource(R.drawable.ic_bike_rectangle)
                    else -> ui.avatar.setImageResource(R.drawable.ic_avatar_rectangle)
                }
            }
        }
    }
    
    private fun sendSpeedLimit(deviceUuid: String) {
        if (AppUtils.isNetworkAvailable(true)) {
            // The dialog cannot be cancelled by the user and stays until the success observer or
            // the error observer dismisses it.
            showLoadingDialog(cancelable = false)
            viewModel.updateOverSpeedLimit(deviceUuid, pendingSpeedLimit)
        }
    }

    private fun setupClickListeners() {
        // Closes the screen without setting a result.
        ui.container.setOnClickListener { finish() }
        ui.subtitle.setOnClickListener { sendSpeedLimit(currentDeviceUuid) }
    }

    private fun observeViewModel() {
        // Every emission is treated as success; the emitted value is not read.
        viewModel.overSpeedLimitUpdate.observe(this) {
            dismissLoadingDialog()
            AnalyticsTracker.getInstance()?.logEvent("Settings", "SettingsOverSpeed", "OverSpeed", "")
            val baseSuccessDialog = BaseSuccessDialog().apply {
                setRequest(this@VehicleSettingDetailActivity.getString(R.string.success), "OverSpeed")
            }
            baseSuccessDialog.show(supportFragmentManager, "OverSpeedSuccess")
        }
        dialogVM.dialogResponse.observe(this) { dialogResponse: DialogResponse ->
            if (dialogResponse.requestType.equals("OverSpeed") && dialogResponse.action == 0) {
                val returnIntent = Intent()
                setResult(RESULT_OK, returnIntent)
                finish()
            }
        }
        viewModel.errors.observe(this) { errors: Errors ->
            dismissLoadingDialog()
            // Only the first error message is shown.
            AppUtils.showToast(errors.message?.get(0))
        }
    }
}
