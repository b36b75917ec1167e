/*
 * Shows a confirmation with a title, a message and two buttons, filled by one of three setters
 * that each set more fields than the last. Whichever setter is used must run before the view
 * exists. onViewCreated fetches the activity-scoped DialogViewModel, copies the fields into the
 * views with a default title when none was given, and wires both buttons. Confirming sends action
 * 0 with resultCode as the data, cancelling sends action -1 with data, and each then dismisses.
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
import app.res.StringRes
import app.ixralix.iot.databinding.FragmentNewBaseConfirmationDialogBinding

class NewBaseConfirmationDialog : BaseDialogFragment() {

    private var title: String? = null
    private var message: String? = null
    private var negativeButtonText: String? = null
    private var positiveButtonText: String? = null

    private var requestType: String? = null

    private var data: Any? = null

    /**
     * Null unless setContentWithTitleAndCode set it. For example, passing 7 there makes a confirm
     * send the request type, 0 and 7, while after the other setters a confirm sends null.
     */
    private var resultCode: Int?= null

    private lateinit var binding: FragmentNewBaseConfirmationDialogBinding
    private lateinit var viewModel: DialogViewModel

    /**
     * Leaves title untouched, so unless it was set earlier on this instance the default title from
     * resources is shown.
     */
    fun setContent(
        message: String?,
        negativeButton: String?,
        positiveButton: String?,
        type: String?
    ) {
        this.message = message
        negativeButtonText = negativeButton
        positiveButtonText = positiveButton
        requestType = type
    }

    fun setContentWithTitle(
        title: String?,
        message: String?,
        negativeButton: String?,
        positiveButton: String?,
        type: String?
    ) {
        this.title = title
        this.message = message
        negativeButtonText = negativeButton
        positiveButtonText = positiveButton
        requestType = type
    }

    fun setContentWithTitleAndCode(
        title: String?,
        message: String?,
        negativeButton: String?,
        positiveButton: String?,
        type: String?,
        resultCode: Int
    ) {
        this.title = title
        this.message = message
        negativeButtonText = negativeButton
        positiveButtonText = positiveButton
        requestType = type
        this.resultCode = resultCode
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        binding = getBinding() as FragmentNewBaseConfirmationDialogBinding
        viewModel = ViewModelProvider(requireActivity())[DialogViewModel::class.java]
        populateViews()
        bindClickListeners()
    }

    private fun bindClickListeners() {
        binding.positiveButton.setOnClickListener { onConfirmClick(it) }
        binding.negativeButton.setOnClickListener { onCancelClick(it) }
    }

    // The confirming button reports action 0
    private fun onConfirmClick(@Suppress("UNUSED_PARAMETER") v: View) {
        // Sends resultCode in the data slot, so the receiver gets the code chosen through
        // setContentWithTitleAndCode.
        viewModel.sendResponse(requestType, 0, resultCode)
        dismiss()
    }

    // The cancelling button reports action -1
    private fun onCancelClick(@Suppress("UNUSED_PARAMETER") v: View) {
        viewModel.sendResponse(requestType, -1, data)
        dismiss()
    }

    private fun populateViews() {
        // Only null falls back to the resource title; an empty string is shown as a blank title.
        if (title != null) binding.titleText.text = title
        else binding.titleText.text = getString(StringRes.confirmation_default_title)

        // Null texts are assigned as they are and clear the layout's text.
        binding.messageText.text = message
        binding.negativeButton.text = negativeButtonText
        binding.positiveButton.text = positiveButtonText
    }

    override fun createBinding(inflater: LayoutInflater,container: ViewGroup?
    ): ViewBinding {
        val view = inflater.inflate(
            LayoutIds.fragment_new_base_confirmation_dialog, container, false
        )
        // Outside taps are ignored, so a button press is what sends a response.
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Unlike the other dialogs here, this one asks for a full-width window whose height fits
        // its content.
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        return FragmentNewBaseConfirmationDialogBinding.bind(view)
    }
}
