/*
 * Shows a permission prompt and reports the user's choice to the launching screen through the
 * activity result. Cancel finishes without setting a result, so the caller receives the default
 * RESULT_CANCELED.
 */
package app.ixralix.iot.ui.adddevice

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.viewbinding.ViewBinding
import app.ixralix.iot.databinding.ActivityPermissionRequestBinding
import app.base.BaseActivity

class PermissionRequestActivity : BaseActivity() {

    private lateinit var ui: ActivityPermissionRequestBinding

    override fun createBinding(): ViewBinding =
        ActivityPermissionRequestBinding.inflate(layoutInflater)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        ui = binding as ActivityPermissionRequestBinding
        bindClickListeners()
    }

    // ================= CLICK =================

    private fun bindClickListeners() {
        ui.apply {
            btnCancel.setOnClickListener(::onCancelClicked)
            btnAllow.setOnClickListener(::onAllowClicked)
        }
    }

    private fun onCancelClicked(v: View) = finish()

    private fun onAllowClicked(v: View) {
        // Returns RESULT_OK with an empty Intent. setResult must run before finish so that the
        // result travels with the closing activity.
        setResult(RESULT_OK, Intent())
        finish()
    }
}
