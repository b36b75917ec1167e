/*
 * Shows the devices a user is logged in on and lets one be forced to log out after a confirmation
 * dialog. onCreate sets the binding, readIntentData reads the device list and type from the
 * intent, and setupRecyclerView attaches the adapter and registers all observers. The adapter
 * reports a pick through handleEvent, which stores selectedDevice and opens the dialog. The dialog
 * result then triggers requestForceLogout. Its success removes selectedDevice from devices and
 * refreshes the list, so selectedDevice links these three steps.
 */
package app.ixralix.iot.ui.login

import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import app.ixralix.iot.databinding.ActivityLoginDeviceListBinding
import app.ixralix.iot.model.device.LoginDeviceDto
import app.base.BaseActivity
import app.base.DialogListener
import app.ui.dialog.ConfirmationDialog
import app.ui.dialog.DialogViewModel
import analytics.EventParams
import prefs.AppPreferences
import app.res.StringRes
import app.util.AnalyticsTracker
import app.util.AppLogger
import app.util.AppUtils
import app.util.MoEngageSdkHelper
import app.account.viewmodel.AccountViewModel

class LoginDeviceListActivity : BaseActivity(), DialogListener {

    private val viewModel: AccountViewModel by viewModels()
    private lateinit var dialogViewModel: DialogViewModel
    private lateinit var binding: ActivityLoginDeviceListBinding
    private var adapter: LoginDeviceAdapter? = null
    /**
     * Filled from the "DATA" extra; successful force logouts remove entries from it before it goes
     * back to the adapter.
     */
    private var devices: ArrayList<LoginDeviceDto>? = null
    private var type: String? = null
    /**
     * Written only in handleEvent and read later by both observers, so it holds the device most
     * recently picked.
     */
    private var selectedDevice: LoginDeviceDto? = null

    private fun readIntentData(){
        dialogViewModel = ViewModelProvider(this)[DialogViewModel::class.java]

        binding.toolbar.title.text = getString(StringRes.login_device_list)

        // Expects the "DATA" and "TYPE" extras; type is passed unchanged to requestForceLogout.
        devices = intent.getSerializableExtra("DATA") as ArrayList<LoginDeviceDto>
        type = intent.getStringExtra("TYPE") as String

        setupRecyclerView()
    }

    private fun setupRecyclerView(){
        adapter = LoginDeviceAdapter(this)
        binding.recyclerView.adapter = adapter
        adapter?.setItems(devices)
        adapter?.setListener(this)

        // dialogViewModel is assigned earlier in readIntentData, so it is ready before
        // observeViewModel subscribes to it.
        observeViewModel()

        binding.toolbar.backButton.setOnClickListener { view ->
            closeOnClick(view)
        }
    }

    private fun closeOnClick(view: View) {
        finish()
    }

    override fun handleEvent(target: Any?, vararg args: Any?) {
        // Only events whose target converts to "FORCE_LOGOUT" are handled, and args[0] must be the
        // device.
        if (target.toString() == "FORCE_LOGOUT") {
            selectedDevice = args[0] as LoginDeviceDto
            // Show only the part of the device attribute before the "|" separator
            val name = if(selectedDevice?.deviceAttribute!!.contains("|")) selectedDevice?.deviceAttribute?.substring(0, selectedDevice?.deviceAttribute!!.indexOf("|"))?.replace("|", " ").toString() else selectedDevice?.deviceAttribute
            val dialog = ConfirmationDialog()
            dialog.configure(
                "Force Logout Device",
                "Are you want to logout $name Device?",
                "NO",
                "YES",
                "force_logout_device",
                "force_logout_device",
                null
            )
            dialog.show(supportFragmentManager,  "ForceLogoutFragment")
        }
    }

    private fun observeViewModel() {
        dialogViewModel.getResult().observe(this) { result ->
            val requestType = result.requestType
            // Matches the request type passed to configure in handleEvent, so results from other
            // dialogs are ignored.
            if (requestType.equals("force_logout_device")) {
                val buttonId = result.action as Int
                // Only action 0 with a network connection sends the request; forceLogoutResult or
                // sessionResult later dismisses the loading dialog.
                if (buttonId == 0 && AppUtils.isNetworkAvailable(true)) {
                    showLoadingDialog(false)
                    viewModel.requestForceLogout(type, selectedDevice?.srcDeviceId)
                }
            }
        }

        viewModel.forceLogoutResult.observe(this) { response ->
            dismissLoadingDialog()
            sendLogoutEvent(AppPreferences.getUser()?.email)
            AnalyticsTracker.getInstance()
                ?.logEvent(
                    "Login",
                    "LoginSignout",
                    "Signout",
                    "Forced"
                )
            // With two devices, removing the logged-out one leaves one and refreshes the list;
            // removing the last one closes the screen.
            devices?.remove(selectedDevice)
            if (devices?.size == 0)
                finish()
            else
                adapter?.setItems(devices)
        }

        viewModel.sessionResult.observe(this) { error ->
            dismissLoadingDialog()
            // Shows only the first entry of the error's message list.
            AppUtils.showToast(error.message?.get(0))
        }
    }

    private fun sendLogoutEvent(email: String?) {
        // Logs the email, then registers it with the MoEngage helper before sending the "Logout"
        // event.
        AppLogger.error("SFM DashboardActivity.addMoLogoutEvent() email: $email")
        val eventParams = EventParams()
        eventParams.put("emailId", email)
        MoEngageSdkHelper.setUserEmail(email.toString())
        MoEngageSdkHelper.addMoEngageEvent("Logout", eventParams)
    }

    override fun createBinding(): ViewBinding {
        return ActivityLoginDeviceListBinding.inflate(layoutInflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must precede readIntentData, which writes the toolbar title through binding.
        binding = getViewBinding() as ActivityLoginDeviceListBinding
        readIntentData()
    }
}
