/*
 * Lets a user ask for a password-reset link by email. A click on the action button trims and
 * checks the typed address, opens a loading dialog and, when the network is available, asks
 * AccountViewModel to send the request. Results come back through two LiveData observers set up in
 * onCreate, and each one closes the dialog. One shows a success toast and logs an analytics event;
 * the other turns known error codes into toasts. The binding must be assigned before initialize()
 * runs, because the listeners read it.
 */
package app.ixralix.iot.ui.forgotpassword

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import androidx.viewbinding.ViewBinding
import app.api.callback.ErrorCodes
import app.ui.binding.PasswordFormBinding
import app.ixralix.iot.model.ForgotPasswordResponse
import app.ixralix.iot.model.base.Errors
import app.base.BaseActivity
import app.res.StringRes
import app.util.AnalyticsTracker
import app.util.AppUtils
import app.util.Validator
import app.account.viewmodel.AccountViewModel

class ForgotPasswordActivity : BaseActivity() {

    private val viewModel: AccountViewModel by viewModels()
    /**
     * Assigned in onCreate from the base class binding; reading it earlier throws.
     */
    private lateinit var ui: PasswordFormBinding

    override fun createBinding(): ViewBinding = PasswordFormBinding.inflate(layoutInflater)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast holds because createBinding() inflates an PasswordFormBinding for
        // this screen.
        ui = binding as PasswordFormBinding
        initialize()
    }

    private fun submitReset() {
        val email = ui.passwordEmailInput.text.toString().trim()
        if (TextUtils.isEmpty(email)) {
            AppUtils.showToast(getString(StringRes.email_required))
            return
        }
        if (!Validator.isValidEmail(email)) {
            AppUtils.showToast(getString(StringRes.invalid_email))
            return
        }
        // The dialog opened here is closed either by the offline branch below or by one of the
        // observers in observeResults.
        showLoadingDialog(false)
        requestResetIfOnline(email)
    }

    private fun requestResetIfOnline(email: String) {
        // When offline, no request is sent and no observer will fire, so the dialog has to be
        // dismissed here or it would stay open.
        if (AppUtils.isNetworkAvailable(true)) {
            hideKeyboard()
            viewModel.requestForgotPassword(email)
        } else {
            dismissLoadingDialog()
        }
    }

    private fun initialize() {
        setupClickListeners()
        observeResults()
    }

    private fun setupClickListeners() {
        ui.actionButton.setOnClickListener { v: View -> onResetClick(v) }
        ui.contentInclude.backButton.setOnClickListener { v: View -> onBackClick(v) }
    }

    private fun onResetClick(view: View) {
        submitReset()
    }

    private fun onBackClick(view: View) {
        finish()
    }

    private fun observeResults() {
        viewModel.forgotPasswordResult.observe(this, Observer { result: ForgotPasswordResponse ->
            dismissLoadingDialog()
            // Any other code in this response only closes the dialog, with no message.
            if (result.code == ErrorCodes.successCode()) {
                val logger = AnalyticsTracker.getInstance()
                // getInstance can return null, and then the event is skipped.
                if (logger != null) {
                    logger.logEvent("Login", "LoginForgotPassword", "ForgotPassword", "Password")
                }
                AppUtils.showToast("Link sent to your mail to reset your password")
            }
        })
        viewModel.sessionResult.observe(this, Observer { errors: Errors ->
            dismissLoadingDialog()
            // Codes other than these two only close the dialog, with no message.
            if (errors.code == ErrorCodes.invalidAccountCode()) {
                AppUtils.showToast("Invalid account")
            } else if (errors.code == ErrorCodes.limitExhaustedCode()) {
                AppUtils.showToast("Forget Password limit has been exhausted. Please try after 60 minutes")
            }
        })
    }
}
