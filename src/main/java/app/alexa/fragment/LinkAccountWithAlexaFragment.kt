/*
 * Shows an Alexa account-linking screen with two buttons and passes each tap to the hosting
 * WorkWithAlexaActivity. Arguments read in onViewCreated can swap in an alternate icon. They also
 * decide whether the secondary button closes the activity or goes to the dashboard.
 */
package app.alexa.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import app.ui.binding.DualButtonRowBinding
import app.ixralix.iot.ui.alexa.wwa.WorkWithAlexaActivity
import app.base.BaseFragment
import app.res.DrawableRes

class LinkAccountWithAlexaFragment : BaseFragment() {

    private lateinit var ui: DualButtonRowBinding

    private var source = 0
    private var fromPersonalise = false

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): ViewBinding =
        DualButtonRowBinding.inflate(inflater, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Assigned before initArguments and bindClickListeners, because both use ui; the cast
        // holds only while createBinding inflates DualButtonRowBinding.
        ui = binding as DualButtonRowBinding
        initArguments()
        bindClickListeners()
    }

    private fun initArguments() {
        arguments?.let {
            source = it.getInt("from")
            // True only for the exact string personalise; a missing key yields the empty default,
            // so it stays false.
            fromPersonalise = it.getString("FROM_WHERE", "") == "personalise"
        }

        if (source == 1) {
            ui.rightIcon.setImageResource(DrawableRes.alternateImage)
        }
    }

    private fun bindClickListeners() {
        // Each tap casts the host to WorkWithAlexaActivity, so any other host throws
        // ClassCastException.
        ui.primaryButton.setOnClickListener {
            (baseActivity as WorkWithAlexaActivity).requestMetaData()
        }

        ui.secondaryButton.setOnClickListener {
            if (fromPersonalise) {
                (baseActivity as WorkWithAlexaActivity).closeActivity()
            } else {
                (baseActivity as WorkWithAlexaActivity).goToDashboard()
            }
        }
    }
}
