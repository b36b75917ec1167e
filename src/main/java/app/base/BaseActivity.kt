/*
 * Base screen that adds a reusable loading dialog, navigation helpers, keyboard hiding and a
 * snackbar. The dialog is created on first show and kept in loadingDialog for reuse; onDestroy
 * dismisses it and drops the reference. dismissLoadingDialog, hideLoadingDialog, stopLoading and
 * hideProgress all end in the same dismiss.
 */
package app.base

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.inputmethod.InputMethodManager
import android.widget.ProgressBar
import com.google.android.material.snackbar.Snackbar

open class BaseActivity : BindingActivity() {

    private var loadingDialog: Dialog? = null

    /**
     * cancelable defaults to bool, so showLoadingDialog(true) lets Back cancel the dialog. A touch
     * outside it never does.
     */
    fun showLoadingDialog(bool: Boolean = false, cancelable: Boolean = bool) {
        // Skips the show while the activity is finishing or destroyed, because a dialog cannot be
        // shown on a window that is going away.
        if (isFinishing || isDestroyed) return
        val dialog = loadingDialog ?: Dialog(this).also {
            it.requestWindowFeature(Window.FEATURE_NO_TITLE)
            it.setContentView(ProgressBar(this))
            it.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            loadingDialog = it
        }
        // Applied on every call, so a later call can change whether the reused dialog is
        // cancelable.
        dialog.setCancelable(cancelable)
        dialog.setCanceledOnTouchOutside(false)
        // The check stops a second show while the dialog is already up.
        if (!dialog.isShowing) dialog.show()
    }

    fun dismissLoadingDialog() {
        loadingDialog?.let { if (it.isShowing) it.dismiss() }
    }

    fun hideLoadingDialog() = dismissLoadingDialog()

    fun stopLoading() = dismissLoadingDialog()

    fun hideProgress() = dismissLoadingDialog()

    fun navigateTo(cls: Class<*>) {
        startActivity(Intent(this, cls))
    }

    fun navigateWithOptionalBundle(destinationClass: Class<*>, extras: Bundle?) {
        val intent = Intent(this, destinationClass)
        extras?.let { intent.putExtras(it) }
        startActivity(intent)
    }

    fun navigateWithBundle(bundle: Bundle, cls: Class<*>) {
        startActivity(Intent(this, cls).putExtras(bundle))
    }

    @Suppress("DEPRECATION")
    fun navigateForResult(cls: Class<*>, requestCode: Int, view: View) {
        // The intent is built from the view's context, not from the activity.
        startActivityForResult(Intent(view.context, cls), requestCode)
    }

    @Suppress("DEPRECATION")
    fun navigateForResultWithBundle(cls: Class<*>, bundle: Bundle, requestCode: Int) {
        startActivityForResult(Intent(this, cls).putExtras(bundle), requestCode)
    }

    fun startActivityClearTask(context: Context, cls: Class<*>) {
        val intent = Intent(context, cls)
        // The destination starts a new task with every earlier activity of that task cleared.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        context.startActivity(intent)
    }

    fun hideKeyboard() {
        // Falls back to the window's root view when nothing has focus.
        val view = currentFocus ?: window.decorView
        val imm = getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    fun showSnackbar(message: String) {
        Snackbar.make(findViewById<View>(android.R.id.content) ?: window.decorView, message, Snackbar.LENGTH_SHORT).show()
    }

    /**
     * The dialog is dismissed before super.onDestroy so it does not outlive the activity's window.
     */
    override fun onDestroy() {
        dismissLoadingDialog()
        loadingDialog = null
        super.onDestroy()
    }
}
