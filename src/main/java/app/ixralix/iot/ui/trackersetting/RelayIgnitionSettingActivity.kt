/*
 * Lets the user switch a device's relay between connect and disconnect. Each card tap checks the
 * network, remembers the requested state, and asks the view model to send it for the device id
 * taken from the extras. When relay data emits, the remembered state decides which card is drawn
 * as selected. Errors from the view model close the loading dialog and show a toast instead,
 * leaving the highlight as it was.
 */
package app.ixralix.iot.ui.trackersetting

import android.os.Bundle
import androidx.activity.viewModels
import androidx.viewbinding.ViewBinding
import app.ixralix.iot.model.tracker.RelayRequest
import app.base.AppConfig
import app.base.BaseActivity
import app.ixralix.iot.databinding.ActivityRelaySettingBinding
import listener.ItemActionListener
import app.res.ColorRes
import app.res.DrawableRes
import app.util.AppUtils
import app.account.viewmodel.IotViewModel

class RelayIgnitionSettingActivity : BaseActivity(), ItemActionListener {

    private lateinit var binding: ActivityRelaySettingBinding
    private val viewModel: IotViewModel by viewModels()

    private var deviceUuid = ""
    /**
     * Holds the last state sent. The relay observer reads this field rather than the reply, so if
     * both cards are tapped before a reply arrives, every reply highlights the later choice.
     */
    private var pendingRelayState = ""

    override fun createBinding(): ViewBinding {
        return ActivityRelaySettingBinding.inflate(layoutInflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = getViewBinding() as ActivityRelaySettingBinding
        readIntentExtras()
        setupClickListeners()
        observeViewModel()
    }

    private fun readIntentExtras() {
        val bundle = intent.extras ?: return
        // A missing key leaves deviceUuid empty.
        deviceUuid = bundle.getString(AppConfig.deviceUuidKey, "")
    }

    private fun sendRelayRequest(state: String) {
        if (AppUtils.isNetworkAvailable(true)) {
            val relayRequest = RelayRequest().apply {
                this.state = state
            }
            // The state is stored before the request so it is in place when the observer runs. It
            // is stored only when the network check passed, so a failed check keeps the previous
            // state.
            pendingRelayState = state
            viewModel.requestRelay(deviceUuid, relayRequest)
        }
    }

    private fun setupClickListeners() {
        binding.backButton.setOnClickListener { finish() }

        // The highlight changes only once the relay observer reports a successful reply.
        binding.connectCard.setOnClickListener { sendRelayRequest("connect") }
        binding.disconnectCard.setOnClickListener { sendRelayRequest("disconnect") }
    }

    /**
     * Sets both cards on each call, so exactly one option looks selected. showDisconnectSelected
     * is its mirror image.
     */
    private fun showConnectSelected() {
        // Highlight the connect option
            with(binding) {
                connectCard.setCardBackgroundColor(AppUtils.getColor(ColorRes.cardSelected))
                disconnectCard.setCardBackgroundColor(AppUtils.getColor(ColorRes.cardUnselected))
                
                connectCard.setStrokeColor(AppUtils.getColorStateList(ColorRes.strokeSelected))
                disconnectCard.setStrokeColor(AppUtils.getColorStateList(ColorRes.strokeUnselected))
                
                connectIcon.setImageResource(DrawableRes.iconSelected)
                disconnectIcon.setImageResource(DrawableRes.iconUnselected)
            }
    }

    private fun showDisconnectSelected() {
        // Highlight the disconnect option
            with(binding) {
                connectCard.setCardBackgroundColor(AppUtils.getColor(ColorRes.cardUnselected))
                disconnectCard.setCardBackgroundColor(AppUtils.getColor(ColorRes.cardSelected))
                
                connectCard.setStrokeColor(AppUtils.getColorStateList(ColorRes.strokeUnselected))
                disconnectCard.setStrokeColor(AppUtils.getColorStateList(ColorRes.strokeSelected))
                
                connectIcon.setImageResource(DrawableRes.iconUnselected)
                disconnectIcon.setImageResource(DrawableRes.iconSelected)
            }
    }

    private fun observeViewModel() {
        viewModel.relay.observe(this) {
            // A successful reply closes the loading dialog and highlights the requested option.
            dismissLoadingDialog()
            // Before any request is sent the value is empty and neither branch runs, so nothing is
            // highlighted.
            when (pendingRelayState) {
                "connect" -> showConnectSelected()
                "disconnect" -> showDisconnectSelected()
            }
        }
        viewModel.errors.observe(this) { error ->
            dismissLoadingDialog()
            // Shows the first element of the error's message. Because of the ?. call, a null
            // message passes null to showToast.
            AppUtils.showToast(error.message?.get(0))
        }
    }
}
