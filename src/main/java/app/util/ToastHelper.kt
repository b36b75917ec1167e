/*
 * Shows short toasts using App's application context, so callers need no Activity; showToast takes
 * a string resource id and showMessage takes plain text.
 */
package app.util

import android.widget.Toast
import androidx.annotation.StringRes
import app.ixralix.iot.base.App

object ToastHelper {

    val instance: ToastHelper get() = this

    fun showToast(@StringRes message:Int){
        Toast.makeText(App.appContext, message,Toast.LENGTH_SHORT).show()
    }

    fun showMessage(message:String){
        Toast.makeText(App.appContext, message,Toast.LENGTH_SHORT).show()
    }
}
