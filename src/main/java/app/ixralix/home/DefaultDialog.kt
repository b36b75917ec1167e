/*
 * Builds one Dialog at construction; show displays it, showDialog does the same and returns this
 * for chaining, and dismiss closes it.
 */
package app.ixralix.home

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.view.Window

/**
 * A plain dialog around one content view, full width and as tall as its content.
 */
class DefaultDialog(context: Context, contentView: View) {

    var dialog: Dialog? = Dialog(context).apply {
        // The no-title feature has to be requested before setContentView, otherwise the platform
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(contentView)
        window?.setBackgroundDrawable(ColorDrawable(Color.WHITE))
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }
        /**
         * Only this class assigns dialog, so callers cannot replace it.
         */
        private set

    fun show() {
        dialog?.show()
    }

    fun showDialog(): DefaultDialog {
        show()
        return this
    }

    fun dismiss() {
        dialog?.dismiss()
    }
}
