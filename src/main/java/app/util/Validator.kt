/*
 * Checks user input. Emails are matched against the platform email pattern after null or empty
 * input is rejected, and names must be 1 to 25 ASCII letters or whitespace.
 */
package app.util

import android.text.TextUtils
import java.util.regex.Pattern

object Validator {
    fun isValidEmail(email: String?): Boolean = if (TextUtils.isEmpty(email).not()) {
        android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches()
    } else {
        false
    }

    fun isValidName(name:String?):Boolean{
        // Null input throws here.
        if (name!!.length>25) return false
        val regexPattern = "^[A-Za-z\\s]+$"
        val p = Pattern.compile(regexPattern)
        val m = p.matcher(name)
        return m.matches()
    }
}
