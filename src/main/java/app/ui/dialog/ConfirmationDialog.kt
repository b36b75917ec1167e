/*
 * Shows a confirmation prompt whose texts are supplied through configure before the view exists,
 * then reports which control the user tapped. onViewCreated casts the result of getBinding to the
 * confirmation binding and fetches the activity-scoped DialogViewModel. It then copies the stored
 * fields into the views and wires four click targets. Each click handler sends the stored result
 * key, its own integer code and the payload through the view model, then dismisses the dialog.
 */
package app.ui.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Spanned
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.annotation.ColorInt
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import app.base.BaseDialogFragment
import app.res.LayoutIds
import app.ixralix.iot.databinding.ConfirmationDialogBinding

class ConfirmationDialog : BaseDialogFragment() {

    private lateinit var ui: ConfirmationDialogBinding
    private lateinit var viewModel: DialogViewModel

    @ColorInt
    private var titleColor: Int = 0

    private var title: String? = null
    private var positiveText: String? = null
    private var negativeText: String? = null
    private var message: String? = null
    private var spannedMessage: Spanned? = null
    private var footnote: String? = null
    private var note: String? = null

    private var resultKey: String? = null
    private var showFootnote: Boolean = false
    private var showIcon: Boolean = false
    private var payload: Any? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ui = getBinding() as ConfirmationDialogBinding
        // Scoped to the activity, so results reach the same DialogViewModel instance that any
        // other component of that activity obtains the same way.
        viewModel = ViewModelProvider(requireActivity())[DialogViewModel::class.java]
        populateViews()
        bindClickListeners()
    }

    private fun populateViews() {
        // The configured title is shown in the footnote view, while the message branch below fills
        // the title view.
        ui.footnote.text = title
        // The plain message wins; the styled one is only used when no plain message is set
        if (TextUtils.isEmpty(message)
            && !TextUtils.isEmpty(spannedMessage)
        ) {
            ui.title.text = spannedMessage
        } else {
            ui.title.text = message
        }
        // Zero is treated as "no color", so the layout's own text color stays.
        if (titleColor != 0)
            ui.footnote.setTextColor(titleColor)

        ui.firstButton.text = positiveText
        ui.secondButton.text = negativeText

        // GONE rather than INVISIBLE, so hidden views take no space in the layout.
        ui.firstImage.visibility = if (showIcon) View.VISIBLE else View.GONE
        ui.subtitle.visibility = if (showFootnote) View.VISIBLE else View.GONE

        // An empty footnote leaves whatever text the layout already gives subtitle.
        if (!TextUtils.isEmpty(footnote))
            ui.subtitle.text = footnote

    }

    private fun bindClickListeners() {
        ui.secondButton.setOnClickListener { onNegativeClick(it) }
        ui.firstButton.setOnClickListener { onPositiveClick(it) }
        ui.secondImage.setOnClickListener { onNeutralClick(it) }
        ui.subtitle.setOnClickListener { onFootnoteClick(it) }
    }

    /**
     * Each control sends its own code: 0 here, -1 for the positive button, -2 for the second image
     * and 1 for the subtitle tap. Listeners read the code together with resultKey to tell the
     * choices apart.
     */
    private fun onNegativeClick(view: View) {
        viewModel.sendResult(resultKey, 0, payload)
        dismiss()
    }

    private fun onPositiveClick(view: View) {
        viewModel.sendResult(resultKey, -1, payload)
        dismiss()
    }

    private fun onNeutralClick(view: View) {
        viewModel.sendResult(resultKey, -2, payload)
        dismiss()
    }

    private fun onFootnoteClick(view: View) {
        viewModel.sendResult(resultKey, 1, payload)
        dismiss()
    }

    /**
     * Only stores values, so call it before the view is created. populateViews reads these fields
     * once in onViewCreated, and later calls do not refresh a dialog already shown.
     */
    fun configure(
        title: String?,
        message: String?,
        positiveText: String?,
        negativeText: String?,
        note: String?,
        resultKey: String?,
        payload: Any?
    ) {
        this.title = title
        this.message = message
        this.positiveText = positiveText
        this.negativeText = negativeText
        this.note = note
        this.resultKey = resultKey
        this.payload = payload
    }

    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): ViewBinding {
        val rootView = inflater.inflate(
            LayoutIds.CONFIRMATION_DIALOG,
            container,
            false
        )

        // Taps outside do not close the dialog. The safe calls apply these window settings only
        // when a dialog already exists.
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        return ConfirmationDialogBinding.bind(rootView)
    }
}
