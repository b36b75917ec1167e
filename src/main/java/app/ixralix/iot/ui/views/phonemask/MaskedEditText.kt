package app.ixralix.iot.ui.views.phonemask

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/**
 * Text field for phone numbers and one-time codes. rawText is what was typed without its
 * formatting: spaces, dashes, brackets and other separators are left out.
 */
class MaskedEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    val rawText: String
        get() = text?.filter { it.isLetterOrDigit() }?.toString() ?: ""
}
