/*
 * Shows a two-choice alert whose texts, colors, request type, data and callback all come from
 * setDialogContent. That call must run before the view is created, because bindViews reads the
 * fields once in onViewCreated. Unlike the view-model dialogs here, it reports straight to the
 * supplied DialogListener. One text reports Activity.RESULT_OK and the other
 * Activity.RESULT_CANCELED, each passing the request type and data, and both then dismiss.
 */
package app.ui.dialog

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Spanned
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.viewbinding.ViewBinding
import app.base.BaseDialogFragment
import app.base.DialogListener
import app.res.LayoutIds
import app.ui.binding.QuadTextBinding

class NewAlertDialog : BaseDialogFragment(){

    private var title: String? = null
    private var message: String? = null
    private var positiveButtonText: String? = null
    /**
     * Kept only if setDialogContent never runs; an empty value hides firstText in bindViews.
     */
    private var negativeButtonText: String? = "Cancel"
    private var data: Any? = null
    /**
     * Zero means keep the layout's color, because bindViews applies these only when non-zero;
     * Color.TRANSPARENT is also 0, so it cannot be chosen.
     */
    private var titleColor: Int = 0
    private var messageColor: Int = 0
    private var hideNegativeButton = false
    private var defaultMessage : Spanned? = null
    private var requestType: String? = null
    private var mode = 1
    private var listener: DialogListener? = null

    private lateinit var binding: QuadTextBinding

    fun setDialogContent(
        title: String,
        message: String,
        positiveButtonText: String,
        negativeButtonText: String,
        type: String?,
        data: Any?,
        titleColor: Int,
        messageColor: Int,
        listener: DialogListener?
    ) {
        this.title = title
        this.message = message
        this.positiveButtonText = positiveButtonText
        this.negativeButtonText = negativeButtonText
        this.listener = listener
        this.requestType = type
        this.data = data
        this.titleColor = titleColor
        this.messageColor = messageColor
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        binding = getBinding() as QuadTextBinding
        bindViews()
        bindClickListeners()
    }

    private fun bindClickListeners() {
        binding.firstText.setOnClickListener {
            onPositiveClick(it)
        }
        binding.secondText.setOnClickListener {
            onNegativeClick(it)
        }
    }

    private fun onPositiveClick(@Suppress("UNUSED_PARAMETER") v: View) {
        // With a null listener the tap only dismisses and no result is delivered.
        listener?.onResult(requestType, Activity.RESULT_OK, data)
        dismiss()
    }

    private fun onNegativeClick(@Suppress("UNUSED_PARAMETER") v: View) {
        listener?.onResult(requestType, Activity.RESULT_CANCELED, data)
        dismiss()
    }

    private fun bindViews() {
        binding.fourthText.text = title
        // TextUtils.isEmpty treats null and an empty string alike, so either one falls back to
        // defaultMessage.
        binding.thirdText.text = if (TextUtils.isEmpty(message)) defaultMessage else message

        binding.secondText.text = positiveButtonText

        // The text is still assigned after hiding, so the view keeps the value if it is made
        // visible later.
        if (TextUtils.isEmpty(negativeButtonText)) {
            binding.firstText.visibility = View.GONE
        }
        binding.firstText.text = negativeButtonText

        if (titleColor != 0){
            binding.fourthText.setTextColor(titleColor)
        }
        if (messageColor != 0){
            binding.secondText.setTextColor(messageColor)
        }
        if (hideNegativeButton) {
            binding.firstText.visibility = View.GONE
        }
    }

    override fun createBinding(
        inflater: LayoutInflater, container: ViewGroup?
    ): ViewBinding {
        // Inflated without attaching to the container; the dialog window is also set to ignore
        // outside taps, drop its title bar and use a transparent background so the layout's own
        // shape shows.
        val view = inflater.inflate(LayoutIds.fragment_new_alert_dialog, container, false)
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return QuadTextBinding.bind(view)
    }
}
