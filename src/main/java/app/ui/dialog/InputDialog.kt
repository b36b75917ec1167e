/*
 * Shows a single-field text prompt and sends the trimmed entry back through the activity-scoped
 * DialogViewModel. configure stores the texts, input type, request key and payload, and
 * onViewCreated then fills the views from those fields and wires the cancel and confirm controls.
 * Confirming rejects empty input, and invalid addresses for the e-mail request key, with a toast
 * while the dialog stays open. Otherwise it sends the result, hides the keyboard and dismisses.
 * Cancelling only hides the keyboard and dismisses, so no result is sent.
 */
package app.ui.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.text.method.PasswordTransformationMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import app.base.BaseDialogFragment
import app.res.LayoutIds
import app.res.StringRes
import app.ui.binding.RelativeFormBinding
import app.util.AppUtils
import app.util.Validator

class InputDialog : BaseDialogFragment() {

    private lateinit var ui: RelativeFormBinding
    private lateinit var viewModel: DialogViewModel

    private var inputType: Int = 0
    private var title: String? = null
    private var cancelText: String? = null
    private var confirmText: String? = null
    private var hint: String? = null
    private var initialText: String? = null
    private var description: String? = null

    private var requestKey: String? = null
    private var payload: Any? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ui = getBinding() as RelativeFormBinding
        viewModel = ViewModelProvider(requireActivity())[DialogViewModel::class.java]

        populateViews()
        bindClickListeners()
    }

    private fun populateViews() {
        // The title goes into footerText, while titleText acts as the cancel control and
        // subtitleText as the confirm control, matching bindClickListeners.
        ui.footerText.text = title
        ui.titleText.text = cancelText
        ui.subtitleText.text = confirmText

        ui.inputField.hint = hint
        ui.inputField.setText(initialText)

        // A password variation gets the text class added and is shown masked
        if (inputType == 128) {
            ui.inputField.inputType = 0x00000081
            ui.inputField.transformationMethod = PasswordTransformationMethod.getInstance()
        } else ui.inputField.inputType = inputType

        // Moves the cursor after any initial text so typing appends to it. With no initial text
        // the index is 0.
        ui.inputField.setSelection(ui.inputField.text.length)
    }

    private fun bindClickListeners() {
        ui.titleText.setOnClickListener { onCancelClick(it) }
        ui.subtitleText.setOnClickListener { onConfirmClick(it) }
    }

    private fun onCancelClick(view: View) {
        context?.let { hideKeyboard(it, ui.inputField) }
        dismiss()
    }

    private fun onConfirmClick(view: View) {
        // Trimmed, so whitespace-only input counts as empty and the sent value has no surrounding
        // spaces.
        val input = ui.inputField.text.toString().trim()
        if (TextUtils.isEmpty(input)) {
            // No result is sent here, and the dialog stays open so the entry can be corrected.
            Toast.makeText(context, StringRes.EMPTY_INPUT, Toast.LENGTH_SHORT)
                .show()
        } else {
            // E-mail updates must pass validation before the result is sent
            if (requestKey == "REQ_UPDATE_EMAIL_ID") {
                if (!Validator.isValidEmail(input)) {
                    AppUtils.instance.showToast(getString(StringRes.INVALID_EMAIL))
                    // Returning here keeps the dialog and keyboard open without sending anything.
                    return
                }
            }
            viewModel.sendResult(requestKey, input, payload)
            hideKeyboard(requireContext(), ui.inputField)
            dismiss()
        }
    }

    private fun hideKeyboard(context: Context, view: View) {
        val inputMethodManager =
            context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Uses the field's window token, with flags 0 requesting no special hiding behavior.
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Must run before the view is created, because populateViews reads these fields only once. The
     * payload is handed to sendResult alongside the confirmed input.
     */
    fun configure(
        title: String?,
        hint: String?,
        initialText: String?,
        cancelText: String?,
        confirmText: String?,
        description: String?,
        inputType: Int,
        requestKey: String?,
        payload: Any?
    ) {
        this.title = title
        this.cancelText = cancelText
        this.confirmText = confirmText
        this.inputType = inputType
        this.description = description
        this.hint = hint
        this.requestKey = requestKey
        this.initialText = initialText
        this.payload = payload
    }

    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): ViewBinding {
        val rootView = inflater.inflate(
            LayoutIds.INPUT_DIALOG,
            container,
            false
        )

        // Taps outside do not close the dialog. The safe calls apply these settings only when a
        // dialog already exists.
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        return RelativeFormBinding.bind(rootView)
    }
}
