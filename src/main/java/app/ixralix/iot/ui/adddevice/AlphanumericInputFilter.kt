/*
 * Rejects a whole insertion if any character is not a letter, digit or space, so pasting "ab-c"
 * drops all four. Returning null keeps the text unchanged.
 */
package app.ixralix.iot.ui.adddevice

import android.text.InputFilter
import android.text.Spanned

class AlphanumericInputFilter : InputFilter {
    override fun filter(
        source: CharSequence,
        start: Int,
        end: Int,
        dest: Spanned,
        dstart: Int,
        dend: Int
    ): CharSequence? {
        for (index in start until end) {
            val charAt = source.get(index)
            if (!Character.isLetterOrDigit(charAt) && charAt != ' ') {
                return ""
            }
        }
        return null
    }
}
