/*
 * Carries a tracker's relay details from its launch extras and lets the user send one connect
 * request for the device. When the view model's relay data next emits, the screen closes itself
 * and opens the on/off screen with the same values. The extras are copied into fields in onCreate
 * before the observer is set up, so the forwarded bundle holds what this screen was launched with.
 */
package app.ixralix.iot.ui.trackersetting

import android.os.Bundle
import androidx.activity.viewModels
import androidx.viewbinding.ViewBinding
import app.ixralix.iot.model.tracker.RelayRequest
import app.base.AppConfig
import app.base.BaseActivity
import app.ixralix.iot.databinding.ActivityImmobilizerBinding
import app.util.AppUtils
import app.account.viewmodel.IotViewModel

class ImmobilizerActivity : BaseActivity() {

    private lateinit var binding: ActivityImmobilizerBinding
    private val viewModel: IotViewModel by viewModels()

    private var deviceUuid = ""
    private var relayState = ""
    var category = ""
        private set
    private var relayAvailable = false
    var connected = false
        private set

    override fun createBinding(): ViewBinding {
        return ActivityImmobilizerBinding.inflate(layoutInflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = getViewBinding() as ActivityImmobilizerBinding
        readIntentExtras()
        setupClickListeners()
        observeStateAndNavigate()
    }

    private fun readIntentExtras() {
        // Without extras every field keeps its default of empty strings and false, so a later
        // request uses an empty device id.
        val bundle = intent.extras ?: return
        connected = bundle.getBoolean("connected")
        category = bundle.getString("category", "")
        relayState = bundle.getString("relay_state", "")
        deviceUuid = bundle.getString(AppConfig.deviceUuidKey, "")
        relayAvailable = bundle.getBoolean("relay_available")
    }

    private fun sendConnectRequest() {
        // When the network check fails, no request is made.
        if (AppUtils.isNetworkAvailable(true)) {
            val request = RelayRequest().apply {
                state = "connect"
                // available is a string field here, so it is set to the text "true" rather than a
                // boolean.
                available = "true"
            }
            viewModel.requestRelay(deviceUuid, request)
        }
    }

    private fun setupClickListeners() {
        binding.backButton.setOnClickListener { finish() }
        binding.connectButton.setOnClickListener { sendConnectRequest() }
    }

    private fun observeStateAndNavigate() {
        // Once the relay is updated, move on to the on/off screen with the same extras
        viewModel.relay.observe(this) {
            dismissLoadingDialog()
            // finish runs before the next screen starts, so this screen leaves the back stack and
            // pressing back on the on/off screen skips it.
            finish()

            val bundle = Bundle().apply {
                putString("category", category)
                putString(AppConfig.deviceUuidKey, deviceUuid)
                putString("relay_state", relayState)
                putBoolean("relay_available", relayAvailable)
                putBoolean("connected", connected)
            }
            navigateWithOptionalBundle(ImmobilizerOnOffActivity::class.java, bundle)
        }
    }
}
