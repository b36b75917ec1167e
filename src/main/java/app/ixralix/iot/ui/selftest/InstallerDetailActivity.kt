/*
 * Collects tester details and starts a device self-test. On save the form is validated and a
 * DiagnosticStartRequest is built into startRequest, then an abort of any running diagnosis is
 * requested for deviceUuid. Only when diagnoseAbort emits does the observer send the start
 * request, and testCaseStart then opens SimStatusActivity with the new report id under request
 * code 1001. A RESULT_CANCELED from that screen cancels and closes this one too.
 */
package app.ixralix.iot.ui.selftest

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.activity.viewModels
import androidx.viewbinding.ViewBinding
import app.account.viewmodel.IotViewModel
import app.base.AppConstants
import app.base.BaseActivity
import app.ixralix.iot.databinding.ActivityInstallerDetailBinding
import app.ixralix.iot.model.diagnose.DiagnosticStartRequest
import app.res.DrawableRes
import app.res.StringRes
import listener.ItemActionListener
import prefs.AppPreferences
import app.util.AppUtils
import app.util.ToastHelper
import app.util.Validator
import app.util.ViewUtils

class InstallerDetailActivity : BaseActivity(), ItemActionListener {
    private lateinit var ui: ActivityInstallerDetailBinding
    private val viewModel: IotViewModel by viewModels()
    private var type = ""
    var deviceUuid: String = ""
    /**
     * Built by submitForm and read later by the diagnoseAbort observer, so it must be set before
     * the abort is requested.
     */
    var startRequest: DiagnosticStartRequest? = null

    override fun createBinding(): ViewBinding {
        return ActivityInstallerDetailBinding.inflate(layoutInflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ui = binding as ActivityInstallerDetailBinding
        setupTicketFields()
        setupClickListeners()
        observeViewModel()
    }

    private fun observeViewModel() {
        // Every abort emission, whatever its content, triggers the start call with the current
        // deviceUuid and startRequest.
        viewModel.diagnoseAbort.observe(this) { submitStartRequest(deviceUuid, startRequest) }
        viewModel.testCaseStart.observe(this) {
            // The report id from the start response and the device UUID are forwarded, so the next
            // screen receives the same report and device.
            val bundle = Bundle().apply {
                putString(AppConstants.reportIdKey, it.reportId)
                putString(AppConstants.DEVICE_UUID, deviceUuid)
            }
            navigateForResultWithBundle(SimStatusActivity::class.java, bundle, 1001)
        }
    }

    private fun requestStatus(uuid: String) {
        // Nothing is sent when AppUtils.isNetworkAvailable(true) returns false; the form can
        // simply be saved again.
        if (AppUtils.isNetworkAvailable(true)) viewModel.abortDiagnose(uuid)
    }

    private fun submitStartRequest(uuid: String, req: DiagnosticStartRequest?) {
        if (AppUtils.isNetworkAvailable(true)) viewModel.startTestCase(uuid, req)
    }

    private fun setupTicketFields() {
        ui.saveButton.background = AppUtils.getDrawable(DrawableRes.buttonBackground)
        intent.extras?.let {
            type = it.getString("type", "")
            // Missing extras leave type and deviceUuid empty, which keeps the installer layout.
            deviceUuid = it.getString(AppConstants.DEVICE_UUID, "")
        }
        // Users run the test without a ticket id
        if (type == "user") {
            ViewUtils.gone(ui.layoutTicketId)
            ViewUtils.gone(ui.tvTicketId)
            // The user's phone goes into emailInput, matching submitForm, which reads that field
            // as the phone number.
            ui.nameInput.setText(AppPreferences.getUser()?.name?.toString() ?: "")
            ui.emailInput.setText(AppPreferences.getUser()?.phone?.toString() ?: "")
            ui.saveButton.background = AppUtils.getDrawable(DrawableRes.buttonBackgroundUser)
            ui.labelOne.setText("User Name")
        }
    }

    private fun setupClickListeners() {
        ui.formLayout.setOnClickListener { finish() }
        ui.saveButton.setOnClickListener { submitForm() }
    }

    private fun submitForm() {
        val name = ui.nameInput.text.toString().trim()
        val phone = ui.emailInput.text.toString().trim()
        val id = ui.phoneInput.text.toString().trim()

        // emailInput holds the phone number. Only exactly 10 characters pass, so the 4 to 16
        // bounds never change the outcome. The length is taken from the trimmed value, so
        // surrounding spaces do not count.
        if (TextUtils.isEmpty(name)) ToastHelper.showToast(StringRes.nameRequired)
        else if (!Validator.isValidName(name)) ToastHelper.showToast(StringRes.invalidName)
        else if (TextUtils.isEmpty(phone)) ToastHelper.showToast(StringRes.phoneRequired)
        else if ((phone.length != 10) ||
            ((phone.length < 4) || phone.length > 16)) ToastHelper.showToast(StringRes.invalidPhone)
        else {
            // The visibility of tvTicketId, set in setupTicketFields, decides the mode: visible
            // means installer, so a ticket id is required and user is false.
            if (ui.tvTicketId.visibility == View.VISIBLE) {
                if (TextUtils.isEmpty(id)) ToastHelper.showToast(StringRes.ticketIdRequired)
                else {
                    startRequest = DiagnosticStartRequest().also { it.ticketId = id }
                    startRequest?.tester?.name = name
                    startRequest?.tester?.phoneNo = phone
                    startRequest?.tester?.user = false
                    requestStatus(deviceUuid)
                }
            } else {
                // Users send an empty ticket id and user is true.
                startRequest = DiagnosticStartRequest().also { it.ticketId = "" }
                startRequest?.tester?.name = name
                startRequest?.tester?.phoneNo = phone
                startRequest?.tester?.user = true
                requestStatus(deviceUuid)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a cancel from the SimStatusActivity launch propagates; any other result code keeps
        // this form open.
        if (requestCode == 1001 && resultCode == RESULT_CANCELED) {
            setResult(RESULT_CANCELED)
            finish()
        }
    }
}
