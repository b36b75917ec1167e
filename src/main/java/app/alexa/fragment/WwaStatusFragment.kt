/*
 * Shows the result of Alexa account linking, with a close button that finishes the hosting
 * WorkWithAlexaActivity. Its arguments can turn the default layout into an error state, hide the
 * secondary view and swap the icon.
 */
package app.alexa.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import app.ixralix.iot.databinding.FragmentWwaStatusBinding
import app.ixralix.iot.ui.alexa.wwa.WorkWithAlexaActivity
import app.base.BaseFragment
import app.res.DrawableRes

class WwaStatusFragment : BaseFragment() {

    private lateinit var ui: FragmentWwaStatusBinding

    private var source = 0

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): ViewBinding =
        FragmentWwaStatusBinding.inflate(inflater, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ui = binding as FragmentWwaStatusBinding
        applyArguments()
        bindButtons()
    }

    private fun applyArguments() {
        arguments?.let {
            source = it.getInt("from")

            // Failed linking: switch the screen to an error state
            if (it.containsKey("isSuccess") && !it.getBoolean("isSuccess")) {
                ui.valueText.text = ""
                ui.closeButton.text = "Close"
                // INVISIBLE keeps the progress view's space in the layout, unlike GONE.
                ui.progressView.visibility = View.INVISIBLE
                ui.messageText.text =
                    "We are experiencing a problem connecting with Alexa to link your account. Please try again"
            }

            // Runs whenever a bundle is present, whatever isSuccess holds; with no arguments the
            // secondary view keeps its layout visibility.
            ui.secondaryView.visibility = View.INVISIBLE
        }

        if (source == 1) {
            ui.icon.setImageResource(DrawableRes.alternateImage)
        }
    }

    private fun bindButtons() {
        ui.closeButton.setOnClickListener {
            (baseActivity as WorkWithAlexaActivity).closeActivity()
        }
    }
}
