/*
 * Lets the user choose a tracking mode with two switches, where Turbo on means "turbo", Saver on
 * means "saver" and both off means "eco", and passes each choice to IotViewModel. Intent extras
 * supply the entry source, device UUID and current mode. When source is "trackerSetting", the
 * screen is turned into a settings page: it shows the back card and titles, hides Continue and
 * presets the switches. Otherwise Continue forwards the UUID to WorkWithAlexaActivity. The
 * view-model's trackMode and errors observers close the loading dialog, and errors also show a
 * toast.
 */
package app.ixralix.iot.ui.personalize

import android.os.Bundle
import androidx.activity.viewModels
import app.ixralix.iot.model.trackMode.TrackModeRequest
import app.ixralix.iot.ui.alexa.wwa.WorkWithAlexaActivity
import app.base.AppConstants
import app.base.BaseActivity
import app.ixralix.iot.databinding.ActivityPersonaliseDevicePerformanceBinding
import listener.ItemActionListener
import app.res.ColorRes
import app.util.AppUtils
import app.account.viewmodel.IotViewModel
import app.util.ViewUtils

class PersonaliseDevicePerformanceActivity : BaseActivity(), ItemActionListener {
    private lateinit var binding: ActivityPersonaliseDevicePerformanceBinding
    /**
     * Each field stays empty when its extra is missing, and deviceUuid is then sent empty with any
     * mode request.
     */
    private var deviceUuid: String = ""
    private var source: String = ""
    private var trackingMode: String = ""
    /**
     * Chooses whether Continue sends "WWA_UPDATE" or "WWA_SETUP" as the purpose.
     */
    private var isUpdate: Boolean = false

    override fun createBinding() = ActivityPersonaliseDevicePerformanceBinding.inflate(layoutInflater)

    private val viewModel: IotViewModel by viewModels()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = getViewBinding() as ActivityPersonaliseDevicePerformanceBinding

        // Runs before setupListeners, so presetting the switches fires no change listener and
        // sends no request.
        readIntentExtras()
        setupListeners()
        this.observeViewModel()
    }

    private fun readIntentExtras() {
        // With no extras the block is skipped and the layout keeps its default state.
        intent?.extras?.let { extras ->
            source = extras.getString("source", "")
            deviceUuid = extras.getString(AppConstants.DEVICE_UUID, "")
            trackingMode = extras.getString("tracking_mode", "")

            if (source.equals("trackerSetting")) {
                ViewUtils.hide(binding.btnContinue)
                ViewUtils.show(binding.cardBack)
                binding.tvHeading.text = "Battery Mode"
                binding.tvHeading.setTextColor(AppUtils.getColor(ColorRes.TITLE_TEXT))
                ViewUtils.hide(binding.ivTopViewDevice)


                ViewUtils.show(binding.tvTitle)
                ViewUtils.show(binding.tvSubText)

                // "turbo" checks only Turbo, "saver" checks only Saver, and "eco" clears both. Any
                // other value leaves the switches as the layout set them.
                if(trackingMode.equals("turbo")){
                    binding.switchTurbo.isChecked = true
                    binding.switchSaver.isChecked = false
                }
                else if(trackingMode.equals("eco")){
                    binding.switchTurbo.isChecked = false
                    binding.switchSaver.isChecked = false
                }
                else if(trackingMode.equals("saver")){
                    binding.switchTurbo.isChecked = false
                    binding.switchSaver.isChecked = true
                }
            }

        }
    }

    private fun setupListeners() {
        binding.cardBack.setOnClickListener {
            finish()
        }

        // Turning a switch on sends its mode; turning it off while the other is off sends eco. The
        // other switch is then turned off, and its
        // listener gets isChecked false and does nothing. Setting this switch to true again causes
        // no second callback because the value is unchanged.
        binding.switchTurbo.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                binding.switchTurbo.isChecked = true
                binding.switchSaver.isChecked = false
                updateTrackingMode("turbo")
            } else if (!binding.switchSaver.isChecked) {
                updateTrackingMode("eco")
            }
        }

        // Mirrors the Turbo listener. If Turbo is on and the user turns Saver on, clearing Turbo
        // calls Turbo's listener with false. Saver is already checked at that point, so that
        // listener sends nothing, and only "saver" is sent.
        binding.switchSaver.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                binding.switchTurbo.isChecked = false
                binding.switchSaver.isChecked = true
                updateTrackingMode("saver")
            } else if (!binding.switchTurbo.isChecked) {
                updateTrackingMode("eco")
            }
        }

        binding.btnContinue.setOnClickListener {
            val bundle = Bundle()
            if(isUpdate){
                bundle.putString("FOR_WHAT_PURPOSE", "WWA_UPDATE")
            }
            else{
                bundle.putString("FOR_WHAT_PURPOSE", "WWA_SETUP")
            }
            bundle.putString(AppConstants.DEVICE_UUID, deviceUuid)
            bundle.putString("FROM_WHERE", "personalise")

            // Sent together with the purpose, UUID and origin extras to the next screen.
            bundle.putInt("from",1)
            navigateWithOptionalBundle(
                WorkWithAlexaActivity::class.java,
                bundle
            )
        }
    }

    private fun updateTrackingMode(mode: String) {
        sendTrackMode(mode)
    }

    private fun sendTrackMode(trackMode: String) {
        // If this check fails, no request is made and the switches keep their new state.
        if (AppUtils.isNetworkAvailable(true)) {

            val request = TrackModeRequest()
            request.value = trackMode
            viewModel.updateTrackMode(deviceUuid, request)
        }
    }

    private fun observeViewModel() {
        this.viewModel.trackMode.observe(this) { dismissLoadingDialog() }
        this.viewModel.errors.observe(this) { errors ->
            dismissLoadingDialog()
            // Shows only the first message. If message is null, null is passed to showToast.
            AppUtils.showToast(errors.message?.get(0))
        }
    }
}
