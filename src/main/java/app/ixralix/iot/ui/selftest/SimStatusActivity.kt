/*
 * Takes the user through a two-stage confirmation before the ignition test. Ticking the checkbox
 * image enables Next. The first Next press swaps the animated device view for the connected
 * layout, and a later press opens IgnitionTestActivity with the report ID and device UUID from the
 * incoming intent. isChecked and isConfirmed hold the current stage. A cancelled return from the
 * ignition test also cancels this screen, passing RESULT_CANCELED to the screen that started it.
 */
package app.ixralix.iot.ui.selftest

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.viewbinding.ViewBinding
import app.ixralix.iot.databinding.ActivitySimStatusBinding
import app.base.AppConstants
import app.base.BaseActivity
import com.bumptech.glide.Glide
import app.util.ViewUtils
import listener.ItemActionListener
import app.res.DrawableRes
import app.res.RawIds
import app.util.AppUtils

class SimStatusActivity : BaseActivity(), ItemActionListener {
    private lateinit var lb: ActivitySimStatusBinding
    /**
     * Only onToggleCheck changes it, flipping it on each tap.
     */
    private var isChecked = false
    /**
     * Nothing resets it once it is true, so from then on every Next press opens the ignition test.
     */
    private var isConfirmed = false
    private var reportId = ""
    private var deviceUuid = ""

    override fun createBinding(): ViewBinding = ActivitySimStatusBinding.inflate(layoutInflater)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lb = getBinding() as ActivitySimStatusBinding
        initViews()
        setupListeners()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other result keeps this screen open in its confirmed state.
        if (requestCode == 1001 && resultCode == RESULT_CANCELED) {
            setResult(RESULT_CANCELED)
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        // Restores the active button on return; if the box is unticked, the button stays as it
        // was.
        if (isChecked) {
            lb.btnNext.setEnabled(true)
            lb.btnNext.setBackground(
                AppUtils.getDrawable(DrawableRes.bg_button_active)
            )
        }
    }

    private fun initViews() {
        val extras = intent.extras
        if (extras != null) {
            reportId =
                extras.getString(AppConstants.REPORT_ID, "")
            deviceUuid =
                extras.getString(AppConstants.DEVICE_UUID, "")
        }
        ViewUtils.hide(lb.tvSubtext)
        ViewUtils.invisible(lb.layoutSimConnected)
        ViewUtils.show(lb.ivDevice)
        ViewUtils.show(lb.ivCheckUncheck)
        ViewUtils.show(lb.tvconfirmation)
        // clearOnDetach makes Glide clear this load when ivDevice detaches from its window.
        Glide.with(this).load(RawIds.device_animation).into(lb.ivDevice).clearOnDetach()
        ViewUtils.show(lb.tvSubtext2)

        lb.btnNext.setEnabled(false)
        lb.btnNext.setBackground(
            AppUtils.getDrawable(DrawableRes.bg_button_disabled)
        )
    }

    private fun setupListeners() {
        lb.ivBack.setOnClickListener { v: View -> onCloseClick(v) }
        lb.btnNext.setOnClickListener { v: View -> onConfirmClick(v) }
        lb.ivCheckUncheck.setOnClickListener { v: View -> onToggleCheck(v) }
    }

    private fun onCloseClick(v: View) {
        finish()
    }

    // The first press after checking shows the connected state, the next one opens the ignition test
    private fun onConfirmClick(v: View) {
        // This check runs before the isChecked block, so the press that sets isConfirmed does not
        // also navigate. Later presses start navigation and then show the same connected views
        // again.
        if (isConfirmed) {
            val bundle = Bundle()
            bundle.putString(AppConstants.REPORT_ID, reportId)
            bundle.putString(AppConstants.DEVICE_UUID, deviceUuid)
            navigateForResultWithBundle(
                IgnitionTestActivity::class.java, bundle, 1001
            )
        }

        if (isChecked) {
            isConfirmed = true
            ViewUtils.hide(lb.ivCheckUncheck)
            ViewUtils.hide(lb.tvconfirmation)
            ViewUtils.hide(lb.ivDevice)
            ViewUtils.hide(lb.tvSubtext2)
            ViewUtils.show(lb.tvSubtext)
            ViewUtils.show(lb.layoutSimConnected)
        }
    }

    private fun onToggleCheck(v: View) {
        // Unticking disables Next again. After confirmation the checkbox is hidden, so isChecked
        // can no longer change.
        if (!isChecked) {
            isChecked = true
            lb.ivCheckUncheck.setImageResource(DrawableRes.ic_checked)
            lb.btnNext.setEnabled(true)
            lb.btnNext.setBackground(
                AppUtils.getDrawable(DrawableRes.bg_button_active)
            )
        } else {
            isChecked = false
            lb.ivCheckUncheck.setImageResource(DrawableRes.ic_unchecked)
            lb.btnNext.setEnabled(false)
            lb.btnNext.setBackground(
                AppUtils.getDrawable(DrawableRes.bg_button_disabled)
            )
        }
    }
}
