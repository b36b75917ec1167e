/*
 * Builds and shows the app's modal dialogs on top of a given activity and reports each user choice
 * back as an ItemAction through an ItemActionListener. Almost every show method does the same
 * thing: it does nothing for a null activity, creates a Dialog with no title, inflates a binding,
 * makes the window background transparent, sizes the window, wires the buttons, then shows the
 * dialog. Three dialogs (KYC due, KYC OTP and serial verify) are stored in fields rather than
 * locals, because their action buttons report without dismissing and the dialog has to be
 * reachable afterwards. The date picker hands its wiring to bindDatePickerLayout. That method
 * keeps the selected day, the times and the from/to mode in local variables that its listeners
 * capture, and it reports either a single date or a FromTo range. The OTP dialog pairs a
 * restartable countdown that controls the resend button with a text watcher that enables
 * verification.
 */
package app.util

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.CountDownTimer
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window

import app.ixralix.iot.base.App
import app.ixralix.iot.model.FromTo
import app.ixralix.iot.model.GetVoiceMonitoringNumber
import app.ixralix.iot.model.user.ChangePasswordRequest

import app.res.ColorRes
import app.res.DrawableRes
import app.res.StringRes
import app.base.AppConfig
import app.base.BaseActivity
import app.ui.binding.ActionButtonBinding
import app.ui.binding.ActionCardItemBinding
import app.ui.binding.ButtonCardBinding
import app.ui.binding.ButtonCardItemBinding
import app.ui.binding.ButtonPanelBinding
import app.ixralix.iot.databinding.CancelDialogBinding
import app.ixralix.iot.databinding.DatePickerBinding
import app.ixralix.iot.databinding.DeviceConnectedBinding
import app.ui.binding.DialogButtonBinding
import app.ixralix.iot.databinding.ImageBinding
import app.ixralix.iot.databinding.InfoDialogBinding
import app.ixralix.iot.databinding.KycOtpBinding
import app.ixralix.iot.databinding.KycPendingBinding
import app.ui.binding.LoginFormBinding2
import app.ixralix.iot.databinding.PowerDialogBinding
import app.ui.binding.ProfileCardBinding
import app.ixralix.iot.databinding.SafeCustodyBinding
import app.ixralix.iot.databinding.SerialBinding
import app.ixralix.iot.databinding.SimpleDialogBinding
import app.ixralix.iot.databinding.SubscriptionBinding

import com.applandeo.materialcalendarview.EventDay
import com.applandeo.materialcalendarview.listeners.OnCalendarPageChangeListener
import com.applandeo.materialcalendarview.listeners.OnDayClickListener
import com.bumptech.glide.Glide

import kyc.PickImageDialog


import listener.ItemAction
import listener.ItemActionListener

import app.util.hide
import app.util.show

import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Calendar
import java.util.Date

object DialogManager {

    /**
     * Returns the object itself, so code that expects an instance accessor reaches the same
     * singleton.
     */
    val instance: DialogManager get() = this

    /**
     * Assigned only by showKycOtpDialog; reading it before that method has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var dialogKycOtp: Dialog
    /**
     * The JVM getter is renamed so it does not clash with the explicit getDialogKycDue() below,
     * and both return the same Dialog. The starting value is a Dialog on App.instance, which
     * showKycDueDialog replaces. The private setter means only this object can swap it.
     */
    @get:JvmName("dialogKycDueValue")
    var dialogKycDue: Dialog = Dialog(App.instance)
        private set

    /**
     * Explicit accessor for the current KYC-due dialog. It is the way to dismiss it, because the
     * dialog cannot be cancelled and its action button does not close it.
     */
    fun getDialogKycDue() = dialogKycDue

    /**
     * Replaced on every showSerialDialog call. The verify button never dismisses it, so the dialog
     * stays open until this reference or its close button dismisses it.
     */
    var dialogSerialVerify: Dialog = Dialog(App.instance)
        private set

    /**
     * Shows the image picker fragment under the tag "Image", then hands it the callback, which may
     * be null.
     */
    fun showImageFragment(context: BaseActivity, callback: ItemActionListener?) {
        val imageDialog = PickImageDialog()
        imageDialog.show(context.supportFragmentManager, "Image")
        imageDialog.callback = callback
    }

    /**
     * Shows a picture with a close button and reports nothing back; a null activity makes the call
     * a no-op.
     */
    fun showEmptyDialog(activity: BaseActivity?) {
        activity?.let {
            val dialog = Dialog(it)
            // Must come before setContentView, because Android rejects window feature requests
            // after content has been added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            val binding = ImageBinding.inflate(LayoutInflater.from(it), null, false)
            dialog.setContentView(binding.root)
            // Replaces the default framed window background, so only the inflated layout's own
            // drawing is visible. The MATCH_PARENT width on the next line spans the screen, and
            // WRAP_CONTENT keeps the height to the content.
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            binding.closeButton.setOnClickListener {
                dialog.dismiss()
            }
            dialog.show()
        }
    }


    /**
     * Two-button dialog: cancel only closes it, while back reports DIALOG_ADDDEVICE_ERROR_BACK at
     * index 0 before closing.
     */
    fun showCancelDialog(activity: BaseActivity?, callback: ItemActionListener) {
        activity?.let {
            val dialog = Dialog(it)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            val binding = CancelDialogBinding.inflate(LayoutInflater.from(it), null, false)
            dialog.setContentView(binding.root)
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            binding.cancelButton.setOnClickListener {
                dialog.dismiss()
            }
            binding.backButton.setOnClickListener {
                // The callback runs before dismiss, so the listener sees the report while the
                // dialog is still showing.
                callback.onIndexedAction(0, ItemAction.DIALOG_ADDDEVICE_ERROR_BACK)
                dialog.dismiss()
            }
            dialog.show()
        }
    }

    /**
     * Secondary button reports IMMOBILIZER_TURN_ON through onAction and closes; the primary button
     * only closes.
     */
    fun showImmobilizerDialog(activity: BaseActivity?, callback: ItemActionListener) {
        activity?.let {
            val dialog = Dialog(it)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            val binding = ButtonCardItemBinding.inflate(LayoutInflater.from(it), null, false)
            dialog.setContentView(binding.root)
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            binding.secondaryButton.setOnClickListener {
                val action = ItemAction.IMMOBILIZER_TURN_ON
                callback.onAction(action)
                dialog.dismiss()
            }
            binding.primaryButton.setOnClickListener {
                dialog.dismiss()
            }
            dialog.show()
        }
    }

    /**
     * The s argument picks both the texts and the action: "enable", "enableIncognito", or anything
     * else for the disable wording. The window fills the screen in both directions.
     */
    fun showArmDialog(activity: BaseActivity?, callback: ItemActionListener, s: String, deviceType: Int) {
        activity?.let {
            val dialog = Dialog(it)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            val binding = ButtonCardBinding.inflate(LayoutInflater.from(it), null, false)
            dialog.setContentView(binding.root)
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            // For "enable", deviceType 1 selects the alternate message and every other value the
            // standard one. The final else sets only the subtitle, so the title keeps the text
            // from the layout.
            if (s == "enable") {
                binding.titleText.setText(StringRes.arm_enable_title)
                if(deviceType == 1) {
                    binding.subtitleText.setText(StringRes.arm_enable_message_alt)
                } else {
                    binding.subtitleText.setText(StringRes.arm_enable_message)
                }
            } else if (s == "enableIncognito") {
                binding.titleText.setText(StringRes.incognito_enable_title)
                binding.subtitleText.setText(StringRes.incognito_enable_message)
            } else {
                binding.subtitleText.setText(StringRes.arm_disable_message)
            }
            binding.iconImage.setOnClickListener {
                dialog.dismiss()
            }
            // Only the exact strings "enable", "enableIncognito" and "disable" get an action
            // listener. Any other s shows the disable wording, but its action button has no
            // listener, so tapping it reports nothing.
            if (s == "enable") {
                binding.actionButton.setOnClickListener { view ->
                    val action = ItemAction.DIALOG_ARM_CONTINUE
                    callback.onItemAction(0, "", action, view)
                    dialog.dismiss()
                }
            } else if (s == "enableIncognito") {
                binding.actionButton.setOnClickListener { view ->
                    val action = ItemAction.DIALOG_INCOGNITO_ENABLE
                    callback.onItemAction(0, "", action, view)
                    dialog.dismiss()
                }
            } else if (s == "disable") {
                binding.actionButton.setOnClickListener { view ->
                    val action = ItemAction.DIALOG_ARM_DISABLE_CONTINUE
                    callback.onItemAction(0, "", action, view)
                    dialog.dismiss()
                }
            }
            dialog.show()
        }
    }

    /**
     * Shows up to three voice monitoring contacts, filling rows 1 to 3 in list order.
     */
    fun showVoiceNumbersDialog(activity: BaseActivity?, callback: ItemActionListener, list: List<GetVoiceMonitoringNumber>) {
        activity?.let {
            val dialog = Dialog(it)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            val binding = ActionCardItemBinding.inflate(LayoutInflater.from(activity), null, false)
            dialog.setContentView(binding.root)
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // The branch count equals the rows to fill. For example, size 2 fills rows 1 and 2 and
            // hides the divider and the third row. Sizes 0 or 4 and above match no branch, so
            // every row keeps its layout defaults.
            when (list.size) {
                1 -> {
                    binding.tvName1.text = list[0].name
                    binding.tvContact1.text = list[0].phone
                    hide(binding.view1)
                    hide(binding.tvContact2)
                    hide(binding.tvName2)
                    hide(binding.view2)
                    hide(binding.tvName3)
                    hide(binding.tvContact3)
                }
                2 -> {
                    binding.tvName1.text = list[0].name
                    binding.tvContact1.text = list[0].phone
                    binding.tvName2.text = list[1].name
                    binding.tvContact2.text = list[1].phone
                    hide(binding.view2)
                    hide(binding.tvName3)
                    hide(binding.tvContact3)
                }
                3 -> {
                    binding.tvName1.text = list[0].name
                    binding.tvContact1.text = list[0].phone
                    binding.tvName2.text = list[1].name
                    binding.tvContact2.text = list[1].phone
                    binding.tvName3.text = list[2].name
                    binding.tvContact3.text = list[2].phone
                }
            }
            // CALL and MODIFY are both reported at index 0 with an empty value; the callback gets
            // no information about which contact was shown.
            binding.primaryButton.setOnClickListener { view ->
                val action = ItemAction.CALL
                callback.onItemAction(0, "", action, view)
                dialog.dismiss()
            }
            binding.secondaryButton.setOnClickListener { view ->
                val action = ItemAction.MODIFY
                callback.onItemAction(0, "", action, view)
                dialog.dismiss()
            }
            binding.iconImage.setOnClickListener {
                dialog.dismiss()
            }
            dialog.show()
        }
    }

    /**
     * Informational dialog whose only control closes it.
     */
    fun showSimpleDialog(activity: BaseActivity?) {
        activity?.let {
            val dialog = Dialog(it)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            val binding = SimpleDialogBinding.inflate(LayoutInflater.from(it), null, false)
            dialog.setContentView(binding.root)
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            binding.closeButton.setOnClickListener {
                dialog.dismiss()
            }
            dialog.show()
        }
    }

    /**
     * Change-password form with three masked inputs, each with a tap-to-reveal icon. The email
     * argument is not shown on screen; it is only placed into the request.
     */
    fun showChangePasswordDialog(activity: BaseActivity?, callback: ItemActionListener, email: String) {
        activity?.let { context ->
            val dialog = Dialog(context)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            val binding = LoginFormBinding2.inflate(LayoutInflater.from(context), null, false)
            dialog.setContentView(binding.root)
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // Each reveal icon works the same way. The icon's selected state becomes the inverse
            // of the input's current selected flag, and the input's flag records whether the text
            // is visible. First tap: the input is unselected, so the icon becomes selected and the
            // text shows in plain form. Second tap: the input is selected, so the icon is cleared
            // and the text is masked again.
            binding.logoImage.setOnClickListener {
                binding.logoImage.isSelected = !binding.emailInput.isSelected
                if (binding.logoImage.isSelected) {
                    binding.emailInput.isSelected = true
                    binding.emailInput.transformationMethod = HideReturnsTransformationMethod.getInstance()
                    // Changing the transformation method can move the cursor, so it is put back
                    // after the last character.
                    binding.emailInput.setSelection(binding.emailInput.text.toString().length)
                } else {
                    binding.emailInput.transformationMethod = PasswordTransformationMethod.getInstance()
                    binding.emailInput.isSelected = false
                    binding.emailInput.setSelection(binding.emailInput.text.toString().length)
                }
            }
            binding.bannerImage.setOnClickListener {
                binding.bannerImage.isSelected = !binding.passwordInput.isSelected
                if (binding.bannerImage.isSelected) {
                    binding.passwordInput.isSelected = true
                    binding.passwordInput.transformationMethod = HideReturnsTransformationMethod.getInstance()
                    binding.passwordInput.setSelection(binding.passwordInput.text.toString().length)
                } else {
                    binding.passwordInput.transformationMethod = PasswordTransformationMethod.getInstance()
                    binding.passwordInput.isSelected = false
                    binding.passwordInput.setSelection(binding.passwordInput.text.toString().length)
                }
            }
            binding.footerImage.setOnClickListener {
                binding.footerImage.isSelected = !binding.confirmInput.isSelected
                if (binding.footerImage.isSelected) {
                    binding.confirmInput.isSelected = true
                    binding.confirmInput.transformationMethod = HideReturnsTransformationMethod.getInstance()
                    binding.confirmInput.setSelection(binding.confirmInput.text.toString().length)
                } else {
                    binding.confirmInput.transformationMethod = PasswordTransformationMethod.getInstance()
                    binding.confirmInput.isSelected = false
                    binding.confirmInput.setSelection(binding.confirmInput.text.toString().length)
                }
            }
            // This button only closes the form without reporting anything.
            binding.submitButton.setOnClickListener {
                dialog.dismiss()
            }
            // Validation runs in a fixed order: old password (emailInput), new password,
            // confirmation, then match. The first failure shows its toast and stops, and the
            // dialog stays open. All comparisons use trimmed text, so "abc " and "abc" count as
            // equal.
            binding.cancelButton.setOnClickListener {
                if (TextUtils.isEmpty(binding.emailInput.text.toString().trim())) {
                    AppUtils.showToast(context.getString(StringRes.error_old_password_empty))
                } else if (TextUtils.isEmpty(binding.passwordInput.text.toString().trim())) {
                    AppUtils.showToast(context.getString(StringRes.error_new_password_empty))
                } else if (TextUtils.isEmpty(binding.confirmInput.text.toString().trim())) {
                    AppUtils.showToast(context.getString(StringRes.error_confirm_password_empty))
                } else if (!binding.passwordInput.text.toString().trim().equals(binding.confirmInput.text.toString().trim())) {
                    AppUtils.showToast(context.getString(StringRes.error_password_mismatch))
                } else {
                    // Arguments are passed as the email, the trimmed passwordInput text and the
                    // trimmed emailInput text, in that order. The dialog closes only on this path.
                    val request = ChangePasswordRequest(email, binding.passwordInput.text.toString().trim(), binding.emailInput.text.toString().trim())
                    callback.onValueAction(request, ItemAction.CHANGE_PASSWORD_SUCCESS)
                    dialog.dismiss()
                }
            }
            dialog.show()
        }
    }

    /**
     * Two-button dialog. Each button sends an empty string value and closes the dialog:
     * cancelButton sends DELETE_ACCOUNT_OK and confirmButton sends DELETE_ACCOUNT_NO.
     */
    fun showDeleteAccountDialog(activity: BaseActivity?, callback: ItemActionListener) {
        activity?.let {
            val dialog = Dialog(it)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            val binding = ButtonPanelBinding.inflate(LayoutInflater.from(activity), null, false)
            dialog.setContentView(binding.root)
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            binding.cancelButton.setOnClickListener {
                callback.onValueAction("", ItemAction.DELETE_ACCOUNT_OK)
                dialog.dismiss()
            }
            binding.confirmButton.setOnClickListener {
                callback.onValueAction("", ItemAction.DELETE_ACCOUNT_NO)
                dialog.dismiss()
            }
            dialog.show()
        }
    }



    /**
     * Confirms a connected device: it shows an image chosen from the type and the serial, and
     * continue reports the serial.
     */
    fun showDeviceConnectedDialog(activity: BaseActivity?, callback: ItemActionListener, serialNo: String, type: String) {
        activity?.let {
            val dialog = Dialog(it)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            val binding = DeviceConnectedBinding.inflate(LayoutInflater.from(activity), null, false)
            dialog.setContentView(binding.root)
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

            // Only the exact values "wireless", "car" and "motorcycle" change the image; any other
            // type keeps the layout's default picture.
            if (type == "wireless") {
                binding.deviceImage.setImageResource(DrawableRes.device_wireless)
            } else if (type == "car") {
                binding.deviceImage.setImageResource(DrawableRes.device_car)
            } else if (type == "motorcycle") {
                binding.deviceImage.setImageResource(DrawableRes.device_motorcycle)
            }
            // For serialNo "123" the label reads "SN - 123".
            binding.serialText.text = "SN - " + serialNo

            binding.continueButton.setOnClickListener {
                callback.onValueAction(serialNo, ItemAction.DIALOG_DEVICE_CONNECTED_CONTINUE)
                dialog.dismiss()
            }
            binding.closeButton.setOnClickListener {
                dialog.dismiss()
            }
            dialog.show()
        }
    }

    /**
     * Full-screen calendar dialog. The previous date sets the selected day and rideDateList marks
     * highlighted days; all behaviour lives in bindDatePickerLayout.
     */
    fun showDatePickerDialog(activity: BaseActivity?, callback: ItemActionListener, previousDateIfSelected: Calendar, rideDateList: List<Calendar>) {
        activity?.let {
            val dialog = Dialog(it)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            val binding = DatePickerBinding.inflate(LayoutInflater.from(activity), null, false)
            dialog.setContentView(binding.root)

            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

            bindDatePickerLayout(binding, dialog, callback, previousDateIfSelected, rideDateList)

            dialog.show()
        }
    }

    /**
     * Informational dialog whose only control closes it.
     */
    fun showInfoDialog(activity: BaseActivity?) {
        activity?.let {
            val dialog = Dialog(it)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            val binding = InfoDialogBinding.inflate(LayoutInflater.from(activity), null, false)
            dialog.setContentView(binding.root)
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            binding.closeButton.setOnClickListener {
                dialog.dismiss()
            }
            dialog.show()
        }
    }

    /**
     * type must not be null, because the !! throws a NullPointerException first. Matching is by
     * substring, so any type containing "car" gets the car picture and everything else gets the
     * other one.
     */
    fun showVehicleTypeDialog(activity: BaseActivity?, type: String?) {
        activity?.let {
            val dialog = Dialog(it)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            val binding = DialogButtonBinding.inflate(LayoutInflater.from(activity), null, false)
            dialog.setContentView(binding.root)
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            if(type!!.contains("car")) {
                binding.icon.setImageResource(DrawableRes.vehicle_car_info)
            } else {
                binding.icon.setImageResource(DrawableRes.vehicle_other_info)
            }
            binding.actionButton.setOnClickListener {
                dialog.dismiss()
            }
            dialog.show()
        }
    }

    /**
     * Cannot be cancelled, so back presses and outside touches do nothing. The only way out is the
     * action button, which reports GO_TO_DASHBOARD and closes.
     */
    fun showCarDialog(activity: BaseActivity?, type: String?, callback: ItemActionListener) {
        activity?.let {
            val dialog = Dialog(it)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setCancelable(false)
            val binding = ActionButtonBinding.inflate(LayoutInflater.from(activity), null, false)
            dialog.setContentView(binding.root)
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            if(type!!.contains("car")) {
                binding.icon.setImageResource(DrawableRes.vehicle_car_action)
            } else {
                binding.icon.setImageResource(DrawableRes.vehicle_other_action)
            }
            binding.actionButton.setOnClickListener {
                val action = ItemAction.GO_TO_DASHBOARD
                callback.onAction(action)
                dialog.dismiss()
            }
            dialog.show()
        }
    }

    /**
     * Replaces the stored dialogKycDue reference with a new dialog; an earlier dialog still
     * showing is not dismissed here. It cannot be cancelled, and its action button reports without
     * closing, so it stays until closed through getDialogKycDue.
     */
    fun showKycDueDialog(activity: BaseActivity?, name: String, lastUpdatedText: String, deviceType: String?, callback: ItemActionListener, icon: String, position: Int) {
        activity?.let {
            dialogKycDue = Dialog(it)
            dialogKycDue.requestWindowFeature(Window.FEATURE_NO_TITLE)
            val binding = ProfileCardBinding.inflate(LayoutInflater.from(activity), null, false)
            dialogKycDue.setContentView(binding.root)
            dialogKycDue.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialogKycDue.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            dialogKycDue?.setCanceledOnTouchOutside(false)
            dialogKycDue?.setCancelable(false)

            binding.nameText.text = name
            binding.emailText.text = lastUpdatedText

            // Logs an analytics event each time this dialog is built.
            AnalyticsTracker.getInstance()?.logEvent("KYC","KYCKYCDuescreen","KYCDuescreen","")


            // A non-empty icon is loaded from the text before its first '+': "a+b" loads "a", and
            // a value without '+' is used whole. deviceType is dereferenced only in the else
            // branch, so a null deviceType throws only when icon is empty.
            if (icon.isNotEmpty()){
                val iconUrl = icon.split("+")[0]
                Glide.with(binding.avatarImage)
                    .load(iconUrl)
                    .centerCrop()
                    .into(binding.avatarImage)
            } else {
                // The first substring match wins, checked as car, scooter, motorcycle, then a
                // generic vehicle picture.
                if (deviceType!!.contains("car")) {
                    binding.avatarImage.setImageResource(DrawableRes.ic_car)
                } else if(deviceType.contains("scooter")){
                    binding.avatarImage.setImageResource(DrawableRes.ic_scooter)
                } else if(deviceType.contains("motorcycle")){
                    binding.avatarImage.setImageResource(DrawableRes.ic_motorcycle)
                } else  {
                    binding.avatarImage.setImageResource(DrawableRes.ic_vehicle)
                }
            }

            // Reports the caller's position so the listener can tell which item the dialog was
            // opened for. The dialog is not dismissed.
            binding.actionButton.setOnClickListener { view ->
                val action = ItemAction.KYC_PENDING_DUE_CLICK
                callback.onItemAction(position, "", action, view)
            }
            dialogKycDue.show()
        }
    }

    /**
     * OTP entry dialog that cannot be cancelled and is stored in dialogKycOtp. Verify starts
     * disabled and only OtpTextWatcher enables it.
     */
    fun showKycOtpDialog(activity: BaseActivity?, callback: ItemActionListener) {
        activity?.let {
            dialogKycOtp = Dialog(it)
            dialogKycOtp.requestWindowFeature(Window.FEATURE_NO_TITLE)
            val binding = KycOtpBinding.inflate(LayoutInflater.from(activity), null, false)
            dialogKycOtp.setContentView(binding.root)
            dialogKycOtp.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialogKycOtp.setCancelable(false)
            dialogKycOtp.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

            binding.verifyButton.isEnabled = false

            binding.closeButton.setOnClickListener {
                dialogKycOtp.dismiss()
            }

            // Sends the trimmed OTP text with the OTP view as the view argument and leaves the
            // dialog open. Closing after a result is left to whoever holds dialogKycOtp.
            binding.verifyButton.setOnClickListener {
                val otp = binding.acetOtpView.rawText.trim().toString()
                val action = ItemAction.Verify_Otp
                callback.onItemAction(0, otp , action ,binding.acetOtpView)
            }

            // Restarts the countdown before reporting, so the resend button is hidden again at
            // once and cannot be tapped twice in a row.
            binding.resendButton.setOnClickListener {
                startOtpResendTimer(binding)
                val action = ItemAction.Kyc_Resend_Otp
                callback.onItemAction(0, "" , action, binding.acetOtpView)
            }

            binding.acetOtpView.addTextChangedListener(OtpTextWatcher(binding))

            // The countdown starts as soon as the dialog opens, so resend stays hidden for the
            // first 59 seconds.
            startOtpResendTimer(binding)

            dialogKycOtp.show()
        }
    }

    /**
     * Hides resend, shows the timer views, and counts down with a captured seconds counter instead
     * of millisUntilFinished. Each call starts a new, independent CountDownTimer; none is stored
     * or cancelled here.
     */
    private fun startOtpResendTimer(binding: KycOtpBinding){
        binding.resendButton.visibility = View.GONE
        binding.timerGroup.visibility = View.VISIBLE
        binding.timerLabel.visibility = View.VISIBLE
        binding.timerText.visibility = View.VISIBLE
        var seconds = 59
        // Runs for 59 seconds with a tick each second. The first tick happens at start, so the
        // display begins at 59.
        object : CountDownTimer(59_000, 1_000) {
            override fun onTick(millisUntilFinished: Long) {
                // The "00" pattern pads to two digits: 59 shows "59" and 5 shows "05".
                val mFormat: NumberFormat = DecimalFormat("00")
                binding.timerText.text = mFormat.format(seconds.toLong())
                seconds = seconds - 1
            }

            /**
             * Forces "00" and restores the resend button in place of the timer views.
             */
            override fun onFinish() {
                binding.timerText.text = "00"
                seconds = 59
                try {
                    binding.resendButton.visibility = View.VISIBLE
                    binding.timerGroup.visibility = View.GONE
                    binding.timerLabel.visibility = View.GONE
                    binding.timerText.visibility = View.GONE
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }
        }.start()
    }

    /**
     * Shows how many KYC items are due. It uses the same icon rules as the KYC-due dialog, but
     * this one can be dismissed and its action button closes it.
     */
    fun showKycPendingDialog(activity: BaseActivity?, count: Int, type: String?, callback: ItemActionListener, icon: String) {
        activity?.let {
            val dialog = Dialog(it)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            val binding = KycPendingBinding.inflate(LayoutInflater.from(activity), null, false)
            dialog.setContentView(binding.root)
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

            binding.dueText.text = count.toString()

            binding.closeButton.setOnClickListener {
                dialog.dismiss()
            }
            // A non-empty icon loads the text before its first '+'. Otherwise the type (not
            // null-checked, and only read here) picks car, scooter, motorcycle or generic, and the
            // first substring match wins.
            if (icon.isNotEmpty()){
                val iconUrl = icon.split("+")[0]
                Glide.with(binding.iconImage)
                    .load(iconUrl)
                    .centerCrop()
                    .into(binding.iconImage)
            } else {
                if (type!!.contains("car")) {
                    binding.iconImage.setImageResource(DrawableRes.ic_car)
                } else if(type.contains("scooter")){
                    binding.iconImage.setImageResource(DrawableRes.ic_scooter)
                } else if(type.contains("motorcycle")){
                    binding.iconImage.setImageResource(DrawableRes.ic_motorcycle)
                } else  {
                    binding.iconImage.setImageResource(DrawableRes.ic_vehicle)
                }
            }

            binding.actionButton.setOnClickListener { view ->
                val action = ItemAction.KYC_PENDING_DUE_CLICK
                callback.onItemAction(0, "", action, view)
                dialog.dismiss()
            }
            dialog.show()
        }
    }

    /**
     * Informational dialog; when AppConfig.isSoundEnabled is true the icon is swapped for the
     * alternate drawable.
     */
    fun showPowerDialog(activity: BaseActivity?) {
        activity?.let {
            val dialog = Dialog(it)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            val binding = PowerDialogBinding.inflate(LayoutInflater.from(activity), null, false)
            dialog.setContentView(binding.root)
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

            if(AppConfig.isSoundEnabled){
                binding.powerIcon.setImageDrawable(AppUtils.getDrawable(DrawableRes.power_dialog_icon_alt))
            }

            binding.closeButton.setOnClickListener {
                dialog.dismiss()
            }
            dialog.show()
        }
    }

    /**
     * Remove reports IMMOBILIZER_REMOVE and closes; the close button only dismisses.
     */
    fun showSafeCustodyDialog(activity: BaseActivity?, callback: ItemActionListener) {
        activity?.let {
            val dialog = Dialog(it)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            val binding = SafeCustodyBinding.inflate(LayoutInflater.from(activity), null, false)
            dialog.setContentView(binding.root)
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

            binding.removeButton.setOnClickListener {
                val action = ItemAction.IMMOBILIZER_REMOVE
                callback.onAction(action)
                dialog.dismiss()
            }
            binding.closeButton.setOnClickListener {
                dialog.dismiss()
            }
            dialog.show()
        }
    }


    /**
     * Subscription notice whose text comes from date: the exact value "suspended", an empty string
     * for expired, or any other text shown as the expiry date. The dismiss flag decides whether
     * the close icon is visible.
     */
    fun showSubscriptionDialog(activity: BaseActivity?, date: String, type: String?, callback: ItemActionListener, icon: String, dismiss: Boolean) {
        activity?.let {
            val dialog = Dialog(it)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            val binding = SubscriptionBinding.inflate(LayoutInflater.from(activity), null, false)
            dialog.setContentView(binding.root)
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

            if (dismiss) {
                show(binding.ivClose)
            } else {
                hide(binding.ivClose)
            }

            // Today's date as "dd MMM yyyy", passed to the paywall log together with the date
            // argument.
            val dateCurrent = AppUtils.formatDate(Calendar.getInstance().time, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "dd MMM yyyy")

            // Logs for every non-empty date, including "suspended".
            if (date.isNotEmpty()) {
                PaywallTracker.logPaywallDelivered(dateCurrent, date)
            }

            // The suspended case changes only the texts and leaves the button's visibility as the
            // layout sets it.
            if (date == "suspended") {
                binding.tvText.text = it.getString(StringRes.subscription_suspended_message)
                binding.btnRenew.text = "Help"
            } else if (date.isEmpty()) {
                show(binding.btnRenew)
                binding.btnRenew.text = it.getString(StringRes.renew)
                binding.tvText.text = it.getString(StringRes.subscription_expired_message)
            } else if (date.isNotEmpty() && date != "suspended"){
                show(binding.btnRenew)
                binding.btnRenew.text = it.getString(StringRes.renew)
                binding.tvText.text = it.getString(StringRes.subscription_expiring_message, date)
                val str = SpannableString(binding.tvText.text)
                str.setSpan(ForegroundColorSpan(AppUtils.getColor2(ColorRes.highlight)), binding.tvText.text.indexOf(date),
                    binding.tvText.text.indexOf(date) + date.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                binding.tvText.setText(str)
            }

            if (icon.isNotEmpty()) {
                val iconUrl = icon.split("+")[0]
                Glide.with(binding.iconImage)
                    .load(iconUrl)
                    .centerCrop()
                    .into(binding.iconImage)
            } else {
                if (type!!.contains("car")) {
                    binding.iconImage.setImageResource(DrawableRes.ic_car)
                } else if(type.contains("scooter")){
                    binding.iconImage.setImageResource(DrawableRes.ic_scooter)
                } else if(type.contains("motorcycle")){
                    binding.iconImage.setImageResource(DrawableRes.ic_motorcycle)
                } else  {
                    binding.iconImage.setImageResource(DrawableRes.ic_vehicle)
                }
            }

            // The listener is chosen by reading back the text set above: "Help" only in the
            // suspended case, which reports SUBS_CTA_HELP; every other case reports
            // SAFE_CUSTODY_RENEW.
            if(binding.btnRenew.text == "Help") {
                binding.btnRenew.setOnClickListener { view ->
                    val action = ItemAction.SUBS_CTA_HELP
                    callback.onItemAction(0, "", action, view)
                    dialog.dismiss()
                }
            } else {
                binding.btnRenew.setOnClickListener { view ->
                    val action = ItemAction.SAFE_CUSTODY_RENEW
                    callback.onItemAction(0, "", action, view)
                    dialog.dismiss()
                }
            }

            // Close reports SAFE_CUSTODY_CLOSE before dismissing, even though it can be hidden by
            // the dismiss flag.
            binding.ivClose.setOnClickListener { view ->
                val action = ItemAction.SAFE_CUSTODY_CLOSE
                callback.onItemAction(0, "", action, view)
                dialog.dismiss()
            }
            dialog.show()
        }
    }

    /**
     * Serial confirmation dialog that cannot be cancelled, prefilled with serialNo. It is stored
     * in dialogSerialVerify because verify leaves it open.
     */
    fun showSerialDialog(activity: BaseActivity?, callback: ItemActionListener, serialNo: String) {
        activity?.let {
            dialogSerialVerify = Dialog(it)
            dialogSerialVerify.requestWindowFeature(Window.FEATURE_NO_TITLE)
            val binding = SerialBinding.inflate(LayoutInflater.from(activity), null, false)
            dialogSerialVerify.setContentView(binding.root)
            dialogSerialVerify.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialogSerialVerify.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            dialogSerialVerify.setCancelable(false)
            binding.serialInput.setText(serialNo)

            // Dismisses first, then reports whatever serial text is in the field at that moment,
            // which may differ from the prefilled serialNo.
            binding.closeButton.setOnClickListener {
                dialogSerialVerify.dismiss()
                callback.onValueAction(binding.serialInput.text.toString(), ItemAction.DIALOG_SERIAL_CLOSE)
            }
            binding.verifyButton.setOnClickListener {
                // Only an empty field is rejected. The text is not trimmed, so a single space
                // passes and is reported as is.
                if (TextUtils.isEmpty(binding.serialInput.text.toString())) {
                    ToastHelper.showToast(StringRes.error_serial_empty)
                } else {
                    callback.onValueAction(binding.serialInput.text.toString(), ItemAction.DIALOG_SERIAL_VERIFY)
                }

            }
            dialogSerialVerify.show()
        }
    }

    /**
     * Same behaviour as showImageFragment: shows the picker under the tag "Image" and assigns the
     * callback after show.
     */
    fun showImagePickerDialog(context: BaseActivity, callback: ItemActionListener?) {
        val imageDialog = PickImageDialog()
        imageDialog.show(context.supportFragmentManager, "Image")
        imageDialog.callback = callback
    }


    /**
     * Wires the date picker. The selected day, hour, minute, the from/to strings and the mode flag
     * are local variables captured by the listeners, so they persist only for this dialog. Set
     * reports a single date when the last time row tapped was "from" or no time was picked, and a
     * FromTo range when it was "to".
     */
    private fun bindDatePickerLayout(binding: DatePickerBinding, dialog: Dialog, callback: ItemActionListener, previousDateIfSelected: Calendar, rideDateList: List<Calendar>){
        // Days after today cannot be chosen; the previous date is preselected and the ride dates
        // are highlighted.
        binding.calendarView.setMaximumDate(Calendar.getInstance())
        binding.calendarView.setDate(previousDateIfSelected.time)
        binding.calendarView.setHighlightedDays(rideDateList)
        val currentCalendar = Calendar.getInstance()
        var setfromTimeTv = ""
        var settoTimeTv = ""
        var fromPmSelected = false
        // false while the "from" time is being picked, true for the "to" time
        var flag = false
        var yearr = currentCalendar.get(Calendar.YEAR)
        var monthh = currentCalendar.get(Calendar.MONTH)
        var dayOfMonthh = currentCalendar.get(Calendar.DAY_OF_MONTH)
        var hour = 0
        var minute = 0
        var selectedDateConfirm: Date?
        var datConfirm = ""
        var fromTime: String
        var toTime: String
        var hourtoString = ""

        // The "to" period buttons start with PM marked before any time is picked.
        binding.toAmButton.setBackgroundColor(AppUtils.getColor2(ColorRes.time_unselected))
        binding.toPmButton.setBackgroundColor(AppUtils.getColor2(ColorRes.time_selected))

        // Year, month and day are read from previousDateIfSelected. Month is reduced by one for
        // Calendar's zero-based months, so "03" becomes 2. With hour and minute still 0, the
        // selection starts at midnight of that day.
        yearr = AppUtils.formatDate(previousDateIfSelected.time, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "yyyy").toInt()
        monthh = AppUtils.formatDate(previousDateIfSelected.time, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "MM").toInt() - 1
        dayOfMonthh = AppUtils.formatDate(previousDateIfSelected.time, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "dd").toInt()
        selectedDateConfirm = buildDate(yearr, monthh, dayOfMonthh, hour, minute)

        datConfirm = AppUtils.formatDate(selectedDateConfirm, "EEE MMM dd HH:mm:ss zzzzzz yyyy", "dd MMM yyyy")
        // Header shows the weekday name, a bar, then a day month two-digit-year form of the
        // selected date.
        binding.dateText.text = AppUtils.formatDate(selectedDateConfirm, "EEE MMM dd HH:mm:ss zzzzzz yyyy", "EEEE") + " | " + AppUtils.formatDate(
            selectedDateConfirm,  "EEE MMM dd HH:mm:ss zzzzzz yyyy","dd MMM yy")


        // Today's date goes through convertDateString, which yields midnight in Date.toString()
        // form, and is then rewritten with a literal ".000" millisecond part. fromTime and
        // datConfirm start from this value, and toTime starts from its server-time conversion, so
        // they begin at today even when a different previous date was passed in.
        val gregorianDateMin = AppUtils.convertDateFormat(convertDateString(AppUtils.formatDate(currentCalendar.time, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")), "EEE MMM dd HH:mm:ss zzzzzz yyyy", "yyyy-MM-dd'T'HH:mm:ss.000'Z'")
        datConfirm = gregorianDateMin
        fromTime = gregorianDateMin
        AppLogger.debug("TAG-NONE", gregorianDateMin.toString())
        toTime = AppUtils.convertToServerTime(datConfirm)

        // Tapping any "to" control opens the time picker in "to" mode; the "from" controls below
        // set flag back to false.
        binding.toTimeRow.setOnClickListener {
            show(binding.layoutTimePicker)
            flag = true
        }

        binding.fromTimeRow.setOnClickListener {
            show(binding.layoutTimePicker)
            flag = false
        }
        binding.fromTimeIcon.setOnClickListener {
            show(binding.layoutTimePicker)
            flag = false
        }
        binding.fromTimeLabel.setOnClickListener {
            show(binding.layoutTimePicker)
            flag = false
        }
        binding.toTimeIcon.setOnClickListener {
            show(binding.layoutTimePicker)
            flag = true
        }
        binding.toTimeLabel.setOnClickListener {
            show(binding.layoutTimePicker)
            flag = true
        }

        binding.cancelButton.setOnClickListener {
            dialog.dismiss()
        }

        // Moving to another day keeps the hour and minute already picked. The header and the
        // calendar's selection follow the clicked day.
        binding.calendarView.setOnDayClickListener(object : OnDayClickListener { override fun onDayClick(eventDay: EventDay) {
            val clickedDayCalendar = eventDay.calendar
            yearr = clickedDayCalendar.get(Calendar.YEAR)
            monthh = clickedDayCalendar.get(Calendar.MONTH)
            dayOfMonthh = clickedDayCalendar.get(Calendar.DAY_OF_MONTH)
            val date = buildDate(yearr, monthh, dayOfMonthh, hour, minute)!!
            selectedDateConfirm = date
            datConfirm = AppUtils.formatDate(date, "EEE MMM dd HH:mm:ss zzzzzz yyyy", "dd MMM yyyy")
            binding.dateText.text = AppUtils.formatDate(
                selectedDateConfirm,
                "EEE MMM dd HH:mm:ss zzzzzz yyyy",
                "EEEE"
            ) + " | " + AppUtils.formatDate(selectedDateConfirm, "EEE MMM dd HH:mm:ss zzzzzz yyyy", "dd MMM yy")
            binding.calendarView.setDate(clickedDayCalendar)
        } })

        // Rebuilds the date from the current day, hour and minute. The callback tells the two
        // kinds of report apart by index: 0 with a date string, or 1 with FromTo(fromTime,
        // toTime). Both use FILTER_DATE_SELECTED.
        binding.setButton.setOnClickListener { view ->
            selectedDateConfirm = buildDate(yearr, monthh, dayOfMonthh, hour, minute)
            datConfirm = AppUtils.formatDate(selectedDateConfirm, "EEE MMM dd HH:mm:ss zzzzzz yyyy",
                "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")


            if (!flag) {
                val action = ItemAction.FILTER_DATE_SELECTED
                callback.onItemAction(0, datConfirm, action, view)
            } else {
                val fromTo = FromTo(fromTime, toTime)
                val action = ItemAction.FILTER_DATE_SELECTED
                callback.onItemAction(1, fromTo, action, view)
            }

            dialog.dismiss()
        }

        binding.fromTimeRow.setOnClickListener {
            show(binding.layoutTimePicker)
            flag = false
        }

        binding.toTimeRow.setOnClickListener {
            show(binding.layoutTimePicker)
            flag = true
        }

        // Closes the time picker without changing any stored value.
        binding.hideTimePickerButton.setOnClickListener {
            hide(binding.layoutTimePicker)
        }

        // Turns the picker's 24-hour value into a 12-hour label: 0 becomes "12" am, 1 to 11 stay
        // am, 12 stays "12" pm, and 13 to 23 lose 12 and become pm. For example, 15 becomes "3"
        // pm.
        binding.setTimeButton.setOnClickListener {
            hide(binding.layoutTimePicker)
            var timeSet : String
            hour = binding.timePicker.hour
            if (hour > 12) {
                hourtoString = (hour - 12).toString()
                timeSet = "pm"
            } else if (hour == 0) {
                hourtoString = (hour + 12).toString()
                timeSet = "am"
            } else if (hour == 12) {
                hourtoString = (hour).toString()
                timeSet = "pm"
            } else {
                hourtoString = (hour).toString()
                timeSet = "am"
            }

            minute = binding.timePicker.minute
            if (!flag) {
                // Both parts are zero-padded: hour 3 and minute 7 show "03 : 07", and hour 11 and
                // minute 30 show "11 : 30".
                if (hourtoString.toInt() < 10) {
                    if (minute < 10) {
                        binding.timeText.text = "0$hourtoString : 0${minute}"
                    } else {
                        binding.timeText.text = "0$hourtoString : ${minute}"
                    }
                } else {
                    if (minute < 10) {
                        binding.timeText.text = "$hourtoString : 0${minute}"
                    } else {
                        binding.timeText.text = "$hourtoString : ${minute}"
                    }
                }

                // Combines the picked time with the selected day. Because buildDate zeroes
                // milliseconds, "SSS" prints "000", which matches the ".000" pattern used when
                // parsing below.
                val date = buildDate(yearr, monthh, dayOfMonthh, hour, minute)!!
                selectedDateConfirm = date
                fromTime = AppUtils.formatDate(
                    date,
                    "EEE MMM dd HH:mm:ss zzzzzz yyyy",
                    "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")

                datConfirm = fromTime

                // Marks the picked period on the "from" buttons and copies the same period onto
                // the "to" buttons.
                if (timeSet == "am") {
                    binding.fromAmButton.setBackgroundColor(AppUtils.getColor2(ColorRes.time_selected))
                    binding.fromPmButton.setBackgroundColor(AppUtils.getColor2(ColorRes.time_unselected))
                    fromPmSelected = false
                } else {
                    binding.fromAmButton.setBackgroundColor(AppUtils.getColor2(ColorRes.time_unselected))
                    binding.fromPmButton.setBackgroundColor(AppUtils.getColor2(ColorRes.time_selected))
                    fromPmSelected = true
                }

                if (!fromPmSelected) {
                    binding.toAmButton.setBackgroundColor(AppUtils.getColor2(ColorRes.time_selected))
                    binding.toPmButton.setBackgroundColor(AppUtils.getColor2(ColorRes.time_unselected))
                } else {
                    binding.toAmButton.setBackgroundColor(AppUtils.getColor2(ColorRes.time_unselected))
                    binding.toPmButton.setBackgroundColor(AppUtils.getColor2(ColorRes.time_selected))
                }

                // Kept for the combined label, for example "03 : 07 pm".
                setfromTimeTv = binding.timeText.text.toString() + " " + timeSet
            } else {

                if (hourtoString.toInt() < 10) {
                    if (minute < 10) {
                        binding.toTimeText.text = "0$hourtoString : 0${minute}"
                    } else {
                        binding.toTimeText.text = "0$hourtoString : ${minute}"
                    }
                } else {
                    if (minute < 10) {
                        binding.toTimeText.text = "$hourtoString : 0${minute}"
                    } else {
                        binding.toTimeText.text = "$hourtoString : ${minute}"
                    }
                }

                // Same conversion as the from branch; the result is stored in toTime.
                val date = buildDate(yearr, monthh, dayOfMonthh, hour, minute)!!
                selectedDateConfirm = date
                toTime = AppUtils.formatDate(
                    date,
                    "EEE MMM dd HH:mm:ss zzzzzz yyyy",
                    "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")

                datConfirm = toTime

                // After both blocks, the "to" buttons show the picked period and timeSet holds
                // that period again.
                if (timeSet == "am") {
                    binding.toAmButton.setBackgroundColor(AppUtils.getColor2(ColorRes.time_selected))
                    binding.toPmButton.setBackgroundColor(AppUtils.getColor2(ColorRes.time_unselected))
                    fromPmSelected = false
                } else {
                    binding.toAmButton.setBackgroundColor(AppUtils.getColor2(ColorRes.time_unselected))
                    binding.toPmButton.setBackgroundColor(AppUtils.getColor2(ColorRes.time_selected))
                    fromPmSelected = true
                }

                if (!fromPmSelected) {
                    binding.toAmButton.setBackgroundColor(AppUtils.getColor2(ColorRes.time_selected))
                    binding.toPmButton.setBackgroundColor(AppUtils.getColor2(ColorRes.time_unselected))
                    timeSet = "am"
                } else {
                    binding.toAmButton.setBackgroundColor(AppUtils.getColor2(ColorRes.time_unselected))
                    binding.toPmButton.setBackgroundColor(AppUtils.getColor2(ColorRes.time_selected))
                    timeSet = "pm"
                }

                settoTimeTv =binding.toTimeText.text.toString() + " " + timeSet
            }
            // A side not yet set shows as empty; with only "from" chosen, the label reads "03 : 07
            // pm - ".
            binding.selectedTimeText.text = "$setfromTimeTv - $settoTimeTv"
            // Both stored strings are parsed back into dates and replaced by their
            // formatServerTime form. This is the form FromTo carries when Set is pressed.
            var fromDate = AppUtils.parseDate(fromTime, "yyyy-MM-dd'T'HH:mm:ss.000'Z'", "yyyy-MM-dd'T'HH:mm:ss.000'Z'")
            var toDate = AppUtils.parseDate(toTime, "yyyy-MM-dd'T'HH:mm:ss.000'Z'", "yyyy-MM-dd'T'HH:mm:ss.000'Z'")
            fromTime = AppUtils.formatServerTime(fromDate)
            toTime = AppUtils.formatServerTime(toDate)


        }

        // Paging forward or back reports Month_Change at index -1 with the newly shown page date
        // and the calendar as the view.
        binding.calendarView.setOnForwardPageChangeListener(object : OnCalendarPageChangeListener { override fun onChange() {
            val action = ItemAction.Month_Change
            callback.onItemAction(-1, binding.calendarView.currentPageDate, action, binding.calendarView)

        } })
        binding.calendarView.setOnPreviousPageChangeListener(object : OnCalendarPageChangeListener { override fun onChange() {
            val action = ItemAction.Month_Change
            callback.onItemAction(-1, binding.calendarView.currentPageDate, action, binding.calendarView)
        } })
    }

    /**
     * Takes the year, month and day from a string in the "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'" pattern
     * and builds midnight of that day. It returns Date.toString(), whose "EEE MMM dd HH:mm:ss zzz
     * yyyy" layout is the pattern the callers parse next.
     */
    fun convertDateString(currentDate: String): String {
        val year: String = AppUtils.convertDateFormat(currentDate, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "yyyy")
        val month: String = AppUtils.convertDateFormat(currentDate, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "MM")
        val day: String = AppUtils.convertDateFormat(currentDate, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "dd")
        val date = buildDate(year.toInt(), month.toInt()-1, day.toInt(),0 ,0)
        return date!!.toString()
    }

    /**
     * Starts from the current time and overwrites every field down to milliseconds, so only the
     * arguments affect the result. The return type allows null, but this code always returns a
     * Date. Calendar is lenient by default, so out-of-range values roll over; for example, day 32
     * of month 0 lands in the next month.
     */
    fun buildDate(year: Int, month: Int, day: Int, hourOfDay: Int, minute: Int): Date? {
        return Calendar.getInstance().apply {
            set(Calendar.YEAR, year)
            set(Calendar.MONTH, month)
            set(Calendar.DAY_OF_MONTH, day)
            set(Calendar.HOUR_OF_DAY, hourOfDay)
            set(Calendar.MINUTE, minute)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }.time
    }

    /**
     * Moves the current time back by pastHrs hours; 24 gives the same clock time on the previous
     * day, and a negative value moves forward.
     */
    fun getDateHoursBack(pastHrs: Int): Date {
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.HOUR, -pastHrs)
        return calendar.time
    }

    // Enables the verify button once a full six-digit code has been entered
    class OtpTextWatcher(private val binding: KycOtpBinding) : TextWatcher {
        /**
         * Runs after every edit and checks the OTP view's rawText. Exactly six characters enables
         * verify with the enabled background; any other length, such as five after a deletion,
         * disables it and restores the disabled background.
         */
        override fun afterTextChanged(editable: Editable) {
            if (binding.acetOtpView.rawText.length==6){
                binding.verifyButton.isEnabled = true
                binding.verifyButton.background = AppUtils.getDrawable(DrawableRes.bg_button_enabled)
            } else {
                binding.verifyButton.isEnabled = false
                binding.verifyButton.background = AppUtils.getDrawable(DrawableRes.bg_button_disabled)
            }
        }

        /**
         * Required by TextWatcher; only the after-change hook is used.
         */
        override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
        }
    }

}
