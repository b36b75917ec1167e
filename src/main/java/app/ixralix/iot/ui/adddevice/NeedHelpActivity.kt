/*
 * Shows a help screen whose back and close buttons both just finish the activity. Its call button
 * hands a phone number from the string resources, together with this activity, to
 * AppUtils.openWhatsappChat. ui is cast from the base binding after super.onCreate returns, and
 * the listeners are bound only after that.
 */
package app.ixralix.iot.ui.adddevice

import android.os.Bundle
import android.view.View
import androidx.viewbinding.ViewBinding
import app.ixralix.iot.R
import app.ixralix.iot.databinding.ActivityNeedHelpBinding
import app.base.BaseActivity
import app.util.AppUtils

class NeedHelpActivity : BaseActivity() {

    private lateinit var ui: ActivityNeedHelpBinding

    override fun createBinding(): ViewBinding =
        ActivityNeedHelpBinding.inflate(layoutInflater)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        ui = binding as ActivityNeedHelpBinding

        bindClickListeners()
    }

    // ================= CLICK =================

    private fun bindClickListeners() {
        ui.apply {
            ivBack.setOnClickListener(::onBackClicked)
            btnClose.setOnClickListener(::onCloseClicked)
            btnCall.setOnClickListener(::onCallQuboClicked)
        }
    }

    private fun onBackClicked(v: View) = finish()

    private fun onCloseClicked(v: View) = finish()

    /**
     * The number is read from a string resource, so changing it needs only a resource edit.
     */
    private fun onCallQuboClicked(v: View) {
        AppUtils.openWhatsappChat(
            getString(R.string.qubo_number),
            this
        )
    }
}
