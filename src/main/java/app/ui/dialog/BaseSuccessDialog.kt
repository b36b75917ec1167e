/*
 * Shows a success message with a title and optional detail text, and reports the acknowledgement
 * through the activity-scoped DialogViewModel. Callers fill the fields with setRequest or
 * setContentWithMessage before the dialog's view exists, because onViewCreated binds them once and
 * then wires the tap handler. Tapping the title text sends the request type with action 0 and then
 * dismisses.
 */
package app.ui.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import app.base.BaseDialogFragment
import app.res.LayoutIds
import app.ixralix.iot.databinding.FragmentBaseSuccessDialogBinding

class BaseSuccessDialog : BaseDialogFragment() {

    private var title: String? = null
    private var message: String? = null

    private var requestType: String? = null

    private var data: Any? = null


    private lateinit var binding: FragmentBaseSuccessDialogBinding
    private lateinit var viewModel: DialogViewModel

    fun setRequest(title: String?,  type: String?) {
        this.title = title
        requestType = type
    }

    fun setContentWithMessage(
        message: String?,
        title: String?,
        type: String?
    ) {
        this.title = title
        this.requestType = type
        this.message = message
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        binding = getBinding() as FragmentBaseSuccessDialogBinding
        // Scoped to the activity, so the response reaches any observer of that activity's
        // DialogViewModel rather than one tied to this fragment.
        viewModel = ViewModelProvider(requireActivity())[DialogViewModel::class.java]
        bindViews()
        bindClickListeners()
    }

    private fun bindClickListeners() {
        binding.titleText.setOnClickListener{ onOkClick(it) }
    }

    // Acknowledging reports action 0
    private fun onOkClick(@Suppress("UNUSED_PARAMETER") v: View) {
        viewModel.sendResponse(requestType, 0, data)
        dismiss()
    }

    private fun bindViews() {

        // Assigned even when null, which clears whatever text the layout supplied.
        binding.subtitleText.text = title

        // A null message leaves detailText showing the layout's own text.
        message?.let {
            binding.detailText.text = it
        }
    }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?
    ): ViewBinding {

         val view = inflater.inflate(LayoutIds.fragment_base_success_dialog, container, false)
        // Outside taps do not close the dialog, so tapping the title is the way to send a
        // response.
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return FragmentBaseSuccessDialogBinding.bind(view)
    }
}
