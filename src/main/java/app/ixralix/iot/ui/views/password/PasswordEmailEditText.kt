package app.ixralix.iot.ui.views.password

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/**
 * Text field for an email address or a password. The screens toggle the masking themselves
 * through transformationMethod and the selected state.
 */
class PasswordEmailEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr)
