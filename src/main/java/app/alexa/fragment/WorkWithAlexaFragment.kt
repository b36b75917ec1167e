/*
 * Shows the Alexa introduction screen. Its first button asks the hosting WorkWithAlexaActivity to
 * show account linking, and its second closes that activity. The only argument read is from, which
 * swaps in an alternate icon when it equals 1.
 */
package app.alexa.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import app.ixralix.iot.databinding.FragmentWorkWithAlexaBinding
import app.ixralix.iot.ui.alexa.wwa.WorkWithAlexaActivity
import app.base.BaseFragment
import app.res.DrawableRes

class WorkWithAlexaFragment : BaseFragment() {

    private lateinit var ui: FragmentWorkWithAlexaBinding

    private var source = 0

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): ViewBinding =
        FragmentWorkWithAlexaBinding.inflate(inflater, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must come before applyArguments, which sets the icon through ui.
        ui = binding as FragmentWorkWithAlexaBinding
        applyArguments()
        bindButtons()
    }

    private fun applyArguments() {
        arguments?.let {
            // Bundle.getInt returns 0 for a missing key, so an absent value or any value other
            // than 1 keeps the default icon.
            source = it.getInt("from")
        }

        if (source == 1) {
            ui.rightIcon.setImageResource(DrawableRes.alternateImage)
        }
    }

    private fun bindButtons() {
        ui.firstButton.setOnClickListener {
            (baseActivity as WorkWithAlexaActivity).showLinkAccount()
        }

        ui.secondButton.setOnClickListener {
            (baseActivity as WorkWithAlexaActivity).closeActivity()
        }
    }
}
