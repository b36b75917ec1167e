/*
 * Shows a finished diagnostic report passed in through the launching intent. loadReport reads the
 * serialized report, a source tag and the device UUID from the extras, then adapts the screen. The
 * source decides whether the back card or the submit button is offered, and each of the three
 * checks whose status is "failed" gets the failure icon. bindListeners then makes the back card
 * simply close the screen, while submit closes it with RESULT_CANCELED.
 */
package app.ixralix.iot.ui.selftest

import android.os.Bundle
import androidx.viewbinding.ViewBinding
import app.base.AppConstants
import app.base.BaseActivity
import app.ixralix.iot.databinding.ActivityDiagnoseReportBinding
import app.ixralix.iot.model.diagnose.DiagnosticReportResponse
import app.res.DrawableRes
import listener.ItemActionListener
import app.util.AppUtils
import app.util.ViewUtils

class DiagnoseReportActivity : BaseActivity(), ItemActionListener {
    private lateinit var ui: ActivityDiagnoseReportBinding
    private var diagnosticReport: DiagnosticReportResponse? = null
    private var source = ""
    private var deviceUuid = ""

    override fun createBinding(): ViewBinding {
        return ActivityDiagnoseReportBinding.inflate(layoutInflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ui = binding as ActivityDiagnoseReportBinding
        loadReport()
        bindListeners()
    }

    private fun loadReport() {
        intent.extras?.let { bundle ->
            diagnosticReport = bundle.getSerializable("diagnoseReportResponse") as DiagnosticReportResponse
            source = bundle.getString("source", "")
            deviceUuid = bundle.getString(AppConstants.DEVICE_UUID, "")

            // Launched from IgnitionTestActivity, the back card is hidden and submit stays as laid
            // out; from any other source, including an empty one, the back card shows and submit
            // is removed.
            if (source == "IgnitionTestActivity") ViewUtils.hide(ui.cardBack)
            else {
                ViewUtils.show(ui.cardBack)
                ViewUtils.gone(ui.btnSubmit)
            }
            // Kotlin's equals on a nullable String returns false for null, so a missing report or
            // check keeps the layout's default icon; only an exact, case-sensitive "failed" swaps
            // it.
            if (diagnosticReport?.report?.ignitionOn?.status.equals("failed")) {
                ui.ignitionOnIcon.setImageDrawable(AppUtils.getDrawable(DrawableRes.failedIcon))
            }
            if (diagnosticReport?.report?.ignitionOff?.status.equals("failed")) {
                ui.ignitionOffIcon.setImageDrawable(AppUtils.getDrawable(DrawableRes.failedIcon))
            }
            if (diagnosticReport?.report?.externalPower?.status.equals("failed")) {
                ui.externalPowerIcon.setImageDrawable(AppUtils.getDrawable(DrawableRes.failedIcon))
            }
        }
    }

    private fun bindListeners() {
        ui.cardBack.setOnClickListener { finish() }
        ui.btnSubmit.setOnClickListener {
            setResult(RESULT_CANCELED)
            finish()
        }
    }
}
