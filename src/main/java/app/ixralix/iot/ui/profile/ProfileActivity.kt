/*
 * Profile screen that shows the stored user's details, opens the edit, picture, password and
 * account-deletion flows, and shows or hides a card for revoking skill access. Each onResume
 * reloads user data by the "user_id" preference. The user data observer fills the views, keeps
 * uuid, email and image URL, and then requests the skill authorization status, whose count decides
 * the card's visibility. Dialog choices come back through onAction or the shared DialogViewModel
 * and end in view-model requests, whose observers, registered once in onCreate, dismiss the
 * loading dialog and update the screen.
 */
package app.ixralix.iot.ui.profile

import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import app.account.viewmodel.AccountViewModel
import app.base.AppConfig
import app.base.BaseActivity
import app.ixralix.iot.R
import app.ixralix.iot.databinding.ActivityProfileBinding
import app.ixralix.iot.model.alexa.GetAuthorizationStatusRequest
import app.ixralix.iot.model.alexa.GetRevokeAlexaAccessForUserCustomSkill
import app.ixralix.iot.model.user.ChangePasswordRequest
import app.ixralix.iot.ui.login.LoginActivity
import app.ui.dialog.BaseSuccessDialog
import app.ui.dialog.DialogViewModel
import app.ui.dialog.NewBaseConfirmationDialog
import listener.ItemAction
import listener.ItemActionListener
import app.util.AppUtils
import app.util.DialogManager
import app.util.ImageLoader
import app.util.ViewUtils
import prefs.AppPreferences

class ProfileActivity : BaseActivity(), ItemActionListener {

    private lateinit var ui: ActivityProfileBinding
    private lateinit var dialogVM: DialogViewModel

    /**
     * Image URL from the last loaded profile; null until user data arrives, then handed to the
     * picture viewer.
     */
    private var profileImageUrl: String?  = null
    /**
     * Set by the user data observer and sent as is by deleteAccount, so it is empty until the
     * profile has loaded.
     */
    var userUuid: String = ""
    /**
     * Passed to the change-password dialog; empty if that card is tapped before the profile loads.
     */
    var userEmail: String = ""

    private val viewModel: AccountViewModel by viewModels()
    private val alexaViewModel: AccountViewModel by viewModels()

    override fun createBinding(): ViewBinding =
        ActivityProfileBinding.inflate(layoutInflater)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // binding comes from BaseActivity, and the cast relies on createBinding returning an
        // ActivityProfileBinding.
        ui = binding as ActivityProfileBinding
        dialogVM = ViewModelProvider(this)[DialogViewModel::class.java]

        bindClickListeners()
        observeViewModels()
    }

    override fun onResume() {
        super.onResume()
        // Reloading here refreshes the details every time the screen becomes visible again, for
        // example on returning from EditProfileActivity.
        loadProfile()
    }

    // --------------------------------------------------
    // UI BINDINGS
    // --------------------------------------------------

    private fun bindClickListeners() {
        ui.layoutTwo.setOnClickListener { onEditProfileClick(it) }
        ui.layoutOne.setOnClickListener { onBackClick(it) }
        ui.cardTwo.setOnClickListener { onDeleteAccountClick(it) }
        ui.cardThree.setOnClickListener { onChangePasswordClick(it) }
        ui.avatarImage.setOnClickListener { onProfilePicClick(it) }
        ui.cardRevokeAlexa.setOnClickListener { onRevokeAlexaClick(it) }
    }

    private fun onEditProfileClick(view: View) {
        navigateTo(EditProfileActivity::class.java)
    }

    private fun onBackClick(view: View) {
        finish()
    }

    private fun onDeleteAccountClick(view: View) {
        DialogManager.instance.showDeleteAccountDialog(this, this)
    }

    private fun onChangePasswordClick(view: View) {
        DialogManager.instance.showChangePasswordDialog(this, this, userEmail)
    }

    private fun onProfilePicClick(view: View) {
        val bundle = Bundle().apply {
            // profileImageUrl may still be null here, in which case the key is stored with a null
            // value.
            putString(AppConfig.instance.userImageKey, profileImageUrl)
        }
        navigateWithOptionalBundle(ViewProfilePicActivity::class.java, bundle)
    }

    private fun onRevokeAlexaClick(view: View) {
        showRevokeAlexaDialog()
    }

    // --------------------------------------------------
    // VIEW MODEL OBSERVERS
    // --------------------------------------------------

    fun observeViewModels() {

        // Deletion clears preferences, the config cache and the device uuid before opening
        // LoginActivity and closing this screen.
        viewModel.deleteUserResult.observe(this) {
            dismissLoadingDialog()
            AppPreferences.instance.clear()
            AppConfig.instance.cache.clear()
            AppConfig.instance.deviceUuidKey = null

            startActivityClearTask(this, LoginActivity::class.java)
            finish()
        }

        viewModel.changePasswordResult.observe(this) {
            dismissLoadingDialog()
            AppUtils.instance.showToast(it.message.toString())
        }

        viewModel.userDataResult.observe(this) {
            AppPreferences.instance.saveUser(it)
            // If uuid or email is null, toString stores the text "null", not an empty string.
            userUuid = it?.uuid.toString()
            userEmail = it.email.toString()

            ui.footerText.text = it.name
            // Code and number are joined by one space, so "+44" and "7000" show as "+44 7000".
            ui.labelText.text = it.isdCode + " " + it.phone
            ui.priceText.text = it.email

            ImageLoader.loadImageUrl(ui.avatarImage, it.image)
            profileImageUrl = it.image
            // The status request waits for user data, so every profile load also refreshes the
            // revoke card.
            fetchAlexaStatus()
            }

        alexaViewModel.authStatusSkillResult.observe(this) {
            dismissLoadingDialog()
            // A null body leaves the card as it was; otherwise a count of 1 shows it and 0 hides
            // it.
            if (it.body != null) {
                if (it.body?.count!! > 0) {
                    ViewUtils.show(ui.cardRevokeAlexa)
                } else {
                    ViewUtils.hide(ui.cardRevokeAlexa)
                }
            }
        }

        dialogVM.dialogResult.observe(this) {
            // Only action 0 from the revoke dialog starts the revoke. The match uses contains, so
            // any request type that includes this tag text also qualifies.
            if (it.requestType?.contains("showRevokeAlexaAccount") == true &&
                it.action == 0) {
                revokeAlexaAccess()
            }
        }

        // The status is fetched again so the card can hide, and a success dialog confirms the
        // revoke.
        alexaViewModel.revokeAlexaAccessResult.observe(this) {
            dismissLoadingDialog()
            fetchAlexaStatus()
            showRevokeAlexaConfirmation()
        }

        viewModel.sessionResult.observe(this) {
            dismissLoadingDialog()
            AppUtils.instance.showToast(it.message?.get(0))
        }
    }

    // --------------------------------------------------
    // API CALLS
    // --------------------------------------------------

    private fun loadProfile() {
        // Reads the id from preferences, because the userUuid field is only set after this request
        // returns.
        loadUserProfile(AppPreferences.instance.getString("user_id"))
    }

    private fun loadUserProfile(userUuid: String) {
        // When isNetworkAvailable returns false, nothing is sent and no loading dialog opens; the
        // other request methods follow the same pattern.
        if (AppUtils.instance.isNetworkAvailable(true)) {
            viewModel.requestUserData(userUuid)
        }
    }

    private fun deleteAccount(userUuid: String) {
        if (AppUtils.instance.isNetworkAvailable(true)) {
            showLoadingDialog(false)
            viewModel.requestDeleteUser(userUuid)
        }
    }

    private fun changePassword(request: ChangePasswordRequest) {
        if (AppUtils.instance.isNetworkAvailable(true)) {
            showLoadingDialog(false)
            viewModel.requestChangePassword(request)
        }
    }

    private fun fetchAlexaStatus() {
        if (AppUtils.instance.isNetworkAvailable(true)) {
            val request = GetAuthorizationStatusRequest()
            request.access_token_oss = AppPreferences.instance
                .getString("access_token").toString()
            request.user_uuid = AppPreferences.instance
                .getString("user_id").toString()
            alexaViewModel.requestAuthStatusSkill(request)
        }
    }

    // --------------------------------------------------
    // ALEXA / DIALOG
    // --------------------------------------------------

    private fun showRevokeAlexaDialog() {
        // The tag "showRevokeAlexaAccount" given to setContent is the text the dialogResult
        // observer matches on.
        NewBaseConfirmationDialog().apply {
            setContent(
                getString(R.string.revoke_alexa_access_title),
                getString(R.string.revoke_alexa_access_message),
                getString(R.string.revoke_alexa_access_button),
                "showRevokeAlexaAccount"
            )
            show(supportFragmentManager, "showRevokeAlexaAccount")
        }
    }

    private fun showRevokeAlexaConfirmation() {
        BaseSuccessDialog().apply {
            setRequest(getString(R.string.alexa_access_revoked), "showRevokeAlexaAccountConfirmation")
            show(supportFragmentManager, "showRevokeAlexaAccountConfirmation")
        }
    }

    /**
     * Called from the dialogResult observer after the user confirms; the request is built from the
     * stored user id.
     */
    fun revokeAlexaAccess() {
        val request = GetRevokeAlexaAccessForUserCustomSkill(
            AppPreferences.instance.getString("user_id").toString()
        )
        alexaViewModel.requestRevokeAlexaAccess(request)
    }

    // --------------------------------------------------
    // ITEM ACTION CALLBACK
    // --------------------------------------------------

    override fun onAction(data: Any, action: ItemAction) {
        // CHANGE_PASSWORD_SUCCESS must carry a ChangePasswordRequest in data, or the cast throws
        // ClassCastException; every other action is ignored.
        when (action) {
            ItemAction.DELETE_ACCOUNT_OK -> deleteAccount(userUuid)
            ItemAction.CHANGE_PASSWORD_SUCCESS -> changePassword(
                (data as ChangePasswordRequest) )

            else -> Unit
        }
    }
}
