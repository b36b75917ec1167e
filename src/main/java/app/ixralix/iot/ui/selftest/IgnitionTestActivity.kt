/*
 * Runs a two-step ignition check for one device. After the user confirms the vehicle is on, the
 * screen polls the diagnostic report every 10 seconds through IotViewModel. Each observed report
 * decides which views show and what the continue button does. The report and device ids come from
 * the launching intent and are sent on every fetch. The phase and allow fields carry progress
 * between the observer and the click handlers, and a Retry press or a cancelled result from
 * DiagnoseReportActivity returns RESULT_CANCELED to the caller.
 */
package app.ixralix.iot.ui.selftest

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.activity.viewModels
import androidx.viewbinding.ViewBinding
import app.account.viewmodel.IotViewModel
import app.base.AppConstants
import app.base.BaseActivity
import app.ixralix.iot.databinding.ActivityIgnitionTestBinding
import app.ixralix.iot.model.diagnose.DiagnosticReportResponse
import app.res.DrawableRes
import app.res.StringRes
import listener.ItemActionListener
import app.util.gone
import app.util.visible
import app.util.AppUtils

class IgnitionTestActivity : BaseActivity(), ItemActionListener {

    private val viewModel: IotViewModel by viewModels()

    private lateinit var ui: ActivityIgnitionTestBinding

    /**
     * Created by startPolling and null until then; stopPolling and onDestroy reach them only
     * through safe calls.
     */
    var pollHandler: Handler? = null
    var pollRunnable: Runnable? = null
    var startListner = false
    /**
     * While true, and the button is not showing Retry, continue opens the report screen; otherwise
     * continue resets to the turn-on prompt.
     */
    var allow = false
    /**
     * The last observed report, passed on as a serializable extra to DiagnoseReportActivity.
     */
    private var responses: DiagnosticReportResponse? = null
    /**
     * Stays 0 until the observer sees ignitionOn passed with ignitionOff pending, then becomes 1,
     * which changes what the yes button does and stops the observer resetting the prompt again.
     */
    private var phase: Int = 0
    var report_id: String = ""
    var device_uuid: String = ""

    override fun createBinding(): ViewBinding {
        return ActivityIgnitionTestBinding.inflate(layoutInflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast holds because createBinding inflates ActivityIgnitionTestBinding, and ui must
        // be set before the setup calls below, which all use it.
        ui = binding as ActivityIgnitionTestBinding
        readIntentExtras()
        setClickListeners()
        observeDiagnosticReport()

    }

    private fun readIntentExtras() {
        // Missing extras or keys leave both ids as empty strings, which are still sent on each
        // fetch.
        intent.extras?.let { bundle ->
            report_id = bundle.getString(
                AppConstants.REPORT_ID,
                ""
            )
            device_uuid = bundle.getString(
                AppConstants.DEVICE_UUID,
                ""
            )
        }
        // Starting state: only the prompt text is visible, and the step list and progress stay
        // hidden until the user confirms.
        ui.tvIgnitionTest.visible()
        ui.ivOne.gone()
        ui.tvOnTest.gone()
        ui.tvOnTestDesc.gone()
        ui.view1.gone()
        ui.ivTwo.gone()
        ui.tvOffTest.gone()
        ui.ivProgress.gone()
        ui.tvChecking.gone()
    }

    private fun setClickListeners() {
        ui.ivBack.setOnClickListener { onBackClicked(it) }
        ui.btnContinue.setOnClickListener { onActionClicked(it) }
        ui.btnYesIHaveTurnOn.setOnClickListener { onStartTestClicked(it) }
    }

    private fun onBackClicked(view: View) {
       finish()
    }

    private fun onActionClicked(view: View) {
        // Compares the displayed text with the literal "Retry"; the observer sets this text from
        // StringRes.btnTextRetry after a failed test.
        if (ui.btnContinue.text == "Retry") {
            setResult(RESULT_CANCELED)
            finish()

        } else if (allow) {
            val bundle = Bundle().apply {
                putSerializable("diagnoseReportResponse", responses)
                putString("source", "IgnitionTestActivity")
                putString(AppConstants.DEVICE_UUID, device_uuid)
            }
            navigateForResultWithBundle(DiagnoseReportActivity::class.java, bundle, 1001)
        } else {
            // Reached when no final result allows leaving, and it puts the screen back to the
            // turn-on prompt.
            ui.tvIgnitionTest.visible()
            ui.btnYesIHaveTurnOn.visible()
            ui.btnContinue.gone()

            ui.ivOne.gone()
            ui.tvOnTest.gone()
            ui.tvOnTestDesc.gone()
            ui.view1.gone()
            ui.ivTwo.gone()
            ui.tvOffTest.gone()
            ui.ivProgress.gone()
            ui.tvChecking.gone()
            ui.tvIgnitionTest.text = "Please turn On your vehicle to check ignition On test."
        }
    }

    private fun onStartTestClicked(view: View) {
        // In phase 1 the press shows the success card and sets allow without starting new polling;
        // the polling begun in phase 0 is still running, because the pending branch never stops
        // it.
        if (phase == 1) {
            startListner = true
            ui.btnContinue.isEnabled = false
            ui.btnContinue.background = AppUtils.getDrawable(DrawableRes.bgButtonDisabled)
            ui.btnContinue.text = getString(StringRes.btnTextContinue)
            ui.cardTop.gone()
            ui.ivIgnitionOnSuccess.visible()
            ui.btnContinue.visible()
            allow = true
        } else {
            ui.tvIgnitionTest.gone()
            ui.ivOne.visible()
            ui.btnYesIHaveTurnOn.gone()
            ui.btnContinue.visible()

            ui.tvOnTest.visible()
            ui.tvOnTestDesc.visible()
            ui.view1.visible()
            ui.ivTwo.visible()
            ui.tvOffTest.visible()
            ui.ivProgress.visible()
            ui.tvChecking.visible()

            // Continue stays disabled until the observer enables it on a failed or passed result.
            ui.btnContinue.isEnabled = false
            ui.btnContinue.background = AppUtils.getDrawable(DrawableRes.bgButtonDisabled)
            startPolling()
        }
    }

    fun startPolling() {
        // Uses the main looper so fetches and the UI updates they cause run on the main thread;
        // each call replaces the earlier handler and runnable references.
        pollHandler = Handler(Looper.getMainLooper())

        // Define repeating task
        pollRunnable = object : Runnable {
            override fun run() {
                fetchIgnitionStatus(device_uuid, report_id)
                // Reposts itself after every fetch, so fetches happen at 10 s, 20 s, 30 s and so
                // on until stopPolling removes it.
                pollHandler?.postDelayed(pollRunnable!!, 10000L)
            }
        }

        // First call after the delay
        pollHandler?.postDelayed(pollRunnable!!, 10000L)
    }

    private fun observeDiagnosticReport() {
        viewModel.diagnosticReport.observe(this) { response ->
            this.responses = response


            // Kotlin's nullable String equals returns false for null, so a report lacking report,
            // ignitionOn or its status matches no branch and polling goes on.
            if (response.report?.ignitionOn?.status.equals("failed")) {
                stopPolling()
                ui.btnContinue.isEnabled = true
                ui.btnContinue.background = AppUtils.getDrawable(DrawableRes.bgButtonEnabled)
                ui.btnContinue.text = getString(StringRes.btnTextRetry)
                ui.tvOnTestDesc.text = getString(StringRes.ignitionOnFailedDesc)
                ui.tvChecking.text = getString(StringRes.checkingText)
                ui.ivProgress.setImageDrawable(AppUtils.getDrawable(DrawableRes.icFailed))
            } else  if (response.report?.ignitionOn?.status.equals("passed")) {
                if (response.report?.ignitionOff?.status.equals("failed")) {
                    // The disabled Continue state set first is replaced below by an enabled Retry
                    // button, so the only way out is RESULT_CANCELED; allow is not set here.
                    startListner = true
                    ui.btnContinue.isEnabled = false
                    ui.btnContinue.background = AppUtils.getDrawable(DrawableRes.bgButtonDisabled)
                    ui.btnContinue.text = getString(StringRes.btnTextContinue)
                    ui.cardTop.gone()
                    ui.ivIgnitionOnSuccess.visible()
                    stopPolling()
                    ui.btnContinue.isEnabled = true
                    ui.btnContinue.background = AppUtils.getDrawable(DrawableRes.bgButtonEnabled)
                    ui.btnContinue.text = getString(StringRes.btnTextRetry)

                    ui.cardTop.gone()
                    ui.ivIgnitionOnSuccess.visible()
                    ui.ivIgnitionOnSuccess.setImageDrawable(AppUtils.getDrawable(DrawableRes.icPassedOn))
                } else  if (response.report?.ignitionOff?.status.equals("passed")) {
                    // Both tests passed: allow becomes true and continue is enabled, so the next
                    // press opens the report screen.
                    startListner = true
                    ui.btnContinue.isEnabled = false
                    ui.btnContinue.background = AppUtils.getDrawable(DrawableRes.bgButtonDisabled)
                    ui.btnContinue.text = getString(StringRes.btnTextContinue)
                    ui.cardTop.gone()
                    ui.ivIgnitionOnSuccess.visible()
                    allow = true
                    stopPolling()
                    ui.btnContinue.isEnabled = true
                    ui.btnContinue.background = AppUtils.getDrawable(DrawableRes.bgButtonEnabled)
                    ui.btnContinue.text = getString(StringRes.btnTextContinue)
                    ui.cardTop.gone()
                    ui.ivIgnitionOnSuccess.visible()
                    ui.ivIgnitionOnSuccess.setImageDrawable(AppUtils.getDrawable(DrawableRes.icPassedOff))
                    ui.title.text = getString(StringRes.resultText)
                } else  if (response.report?.ignitionOff?.status.equals("pending")) {
                    // The pending state comes back on every poll, so this guard makes the switch
                    // to the turn-off prompt happen once while polling keeps running.
                    if (phase == 0) {
                        phase = 1
                        ui.tvIgnitionTest.visible()
                        ui.btnYesIHaveTurnOn.visible()
                        ui.btnContinue.gone()
                        ui.ivOne.gone()
                        ui.tvOnTest.gone()
                        ui.tvOnTestDesc.gone()
                        ui.view1.gone()
                        ui.ivTwo.gone()
                        ui.tvOffTest.gone()
                        ui.ivProgress.gone()
                        ui.tvChecking.gone()
                        ui.btnYesIHaveTurnOn.text = getString(StringRes.btnTextTurnedOn)
                        ui.tvIgnitionTest.text = "Please turn Off your vehicle to check ignition Off test."
                    }
                }

            }
        }
    }

    private fun fetchIgnitionStatus(deviceId: String, reportId: String) {
        // Without network no request is made on this tick, but the runnable still reschedules
        // itself.
        if (AppUtils.isNetworkAvailable(showNoInternet = true)) {
            viewModel.fetchDiagnoseReport(
                deviceUUID = deviceId,
                reportId = reportId
            )
        }
    }

    fun stopPolling() {
        // If polling never started, pollHandler is null and the safe call skips the whole call, so
        // pollRunnable!! is not evaluated.
        pollHandler?.removeCallbacks(pollRunnable!!)
    }

    override fun onDestroy() {
        // A null token removes every callback and message on this handler, so no fetch runs after
        // the activity is destroyed.
        pollHandler?.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 1001 matches the request code used in onActionClicked; a cancelled report screen also
        // closes this screen and passes the cancellation on.
        if (requestCode == 1001 && resultCode == Activity.RESULT_CANCELED) {
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
    }
}
