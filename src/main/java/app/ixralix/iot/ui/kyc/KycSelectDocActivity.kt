/*
 * Runs the KYC step for a commissioned device: the user verifies either an Aadhaar number through
 * an OTP or a driving licence number with a date of birth, and then moves on to a personalisation
 * screen. Text watchers and the date picker enable the two verify buttons. The click handlers
 * build request objects and pass them to IotViewModel through helpers that first check the network
 * and show a loading dialog. Observers on the view model's LiveData close that dialog and then
 * open the OTP dialog or navigate. The OTP dialog calls back into onGeofenceAction, and the fields
 * requestId, docNumber, documentType and otpResendReq carry state from the OTP request to the
 * final submit.
 */
package app.ixralix.iot.ui.kyc

import android.app.DatePickerDialog
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import androidx.activity.viewModels
import androidx.viewbinding.ViewBinding
import app.account.viewmodel.AccountViewModel
import app.account.viewmodel.IotViewModel
import app.base.AppConfig
import app.base.BaseActivity
import app.ixralix.iot.model.commissiondevice.CommissionDeviceResponse
import app.ixralix.iot.model.kyc.CompleteKycDeviceRequest
import app.ixralix.iot.model.kyc.CompleteKycDeviceRequestDL
import app.ixralix.iot.model.kyc.GetOtpAadhaarRequest
import app.ixralix.iot.ui.personalize.PersonaliseAssetSafetyActivity
import app.ixralix.iot.ui.personalize.PersonaliseVehicleTrackingActivity
import app.ixralix.iot.ui.views.phonemask.MaskedEditText
import app.ixralix.iot.R
import app.ixralix.iot.databinding.ActivityKycSelectDocBinding
import listener.ItemAction
import listener.ItemActionListener
import app.util.AppUtils
import app.util.DialogManager
import app.util.ViewUtils
import java.util.Calendar

class KycSelectDocActivity : BaseActivity(), ItemActionListener {

    /**
     * Supplies the layout binding. onCreate casts the result of inflateBinding() back to
     * ActivityKycSelectDocBinding, so this must keep returning that same binding class.
     */
    override fun createBinding(): ViewBinding {
        return ActivityKycSelectDocBinding.inflate(layoutInflater)
    }

    private lateinit var binding: ActivityKycSelectDocBinding
    /**
     * Filled from the intent extras and passed on unchanged to whichever personalisation screen
     * comes next; only this class can reassign it.
     */
    var commissionDeviceResponse: CommissionDeviceResponse = CommissionDeviceResponse()
        get() = field
        private set
    var deviceUuid: String = ""
        get() = field
        private set
    var vehicleName: String = ""
        get() = field
        private set
    var vehicleCategory: String = ""
        get() = field
        private set
    /**
     * Read when an OTP response arrives: false opens the OTP dialog, and true (after a resend from
     * that dialog) keeps a second dialog from being stacked.
     */
    private var otpResendReq: Boolean = false
    /**
     * Holds the OTP field of the open dialog, captured on Verify_Otp, so that an error with code
     * USK001 can clear it.
     */
    private var otpView: MaskedEditText? = null
    private var source: String? = ""
    /**
     * Either "aadhaar" or "drivingLicense", switched by the tabs; it is sent as the document type
     * and also gates the DL submit and the Aadhaar-complete navigation.
     */
    private var documentType: String = "aadhaar"
    /**
     * Captured when an OTP is requested, so that the verify request sends the number the OTP was
     * issued for even if the input is edited afterwards.
     */
    private var docNumber: String = ""
    private val viewModel: IotViewModel by viewModels()
    private val docViewModel: AccountViewModel by viewModels()
    /**
     * Taken from the latest OTP response; if verification happens before any response, it is sent
     * as an empty string.
     */
    private var requestId: String = ""

     override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding must be assigned before the setup calls below, since all of them read views
        // through it.
        binding = inflateBinding() as ActivityKycSelectDocBinding

        setupInitialState()
        bindListeners()
        observeViewModels()
    }

    private fun setupInitialState() {
        // Both buttons start disabled; only the text watchers and the date picker callback enable
        // them once the input is valid.
        binding.dlVerifyButton.isEnabled = false
        binding.aadhaarVerifyButton.isEnabled = false
        readIntentExtras()
    }

    private fun readIntentExtras() {
        intent.extras?.let {bundle->
            commissionDeviceResponse = bundle.getSerializable("commissionDeviceResponse") as CommissionDeviceResponse
            deviceUuid = bundle.getString(AppConfig.deviceUuidKey, "")
            source = bundle.getString("SOURCE", "")
            // Skip is hidden only when the caller passes SOURCE "Congratulation"; a missing SOURCE
            // reads as "" and shows it.
            if (source.equals("Congratulation")){
                ViewUtils.hide(binding.tvSkip)
            }else{
                ViewUtils.show(binding.tvSkip)
            }
            vehicleName = bundle.getString("name", "")
            vehicleCategory = bundle.getString("category", "")

        }
    }

    private fun bindListeners() {
        binding.aadhaarInput.addTextChangedListener(AadhaarTextWatcher(binding.aadhaarInput))
        binding.dlNumberInput.addTextChangedListener(DlFormTextWatcher(binding.dlNumberInput))
        binding.backButton.setOnClickListener { finish() }
        binding.tvSkip.setOnClickListener {
            // A null model number becomes the string "null" here, so it never matches
            // secondaryModel and falls through to the vehicle-tracking screen, which also receives
            // the name and category.
            if (commissionDeviceResponse?.spec?.modelNo.toString() == AppConfig.secondaryModel){
                val bundle= Bundle()
                bundle.putString(AppConfig.deviceUuidKey,deviceUuid)
                bundle.putSerializable("commissionDeviceResponse",commissionDeviceResponse)
                navigateWithOptionalBundle(PersonaliseAssetSafetyActivity::class.java,bundle)
            }else{
                val bundle= Bundle()
                bundle.putString(AppConfig.deviceUuidKey,deviceUuid)
                bundle.putString("name",vehicleName)
                bundle.putString("category",vehicleCategory)
                bundle.putSerializable("commissionDeviceResponse",commissionDeviceResponse)
                navigateWithOptionalBundle(PersonaliseVehicleTrackingActivity::class.java,bundle)
            }
        }

        binding.aadhaarTab.setOnClickListener {
            showAadhaarTab()
        }

        binding.dlTab.setOnClickListener {
            showDlTab()
        }

        binding.aadhaarVerifyButton.setOnClickListener {
            // Not a resend, so the OTP dialog opens once the OTP arrives
            otpResendReq = false
            // Stored for the later Verify_Otp step, which sends docNumber rather than rereading
            // the input.
            docNumber =  binding.aadhaarInput.text.toString()
            var otpAdhaarKyc =  GetOtpAadhaarRequest()
            otpAdhaarKyc.document = documentType
            otpAdhaarKyc.docNumber = binding.aadhaarInput.text.toString()

            requestAadhaarOtp(otpAdhaarKyc)
        }

        binding.dlVerifyButton.setOnClickListener {
            // The DL layout is only visible on the DL tab, but this guard also stops a DL submit
            // if documentType is still "aadhaar".
            if (documentType != "aadhaar"){
                docNumber =  binding.dlNumberInput.text.toString()
                var kycDlData = CompleteKycDeviceRequestDL()
                kycDlData.document = documentType
                kycDlData.docNumber = docNumber
                // Sent in the picker's dd-MM-yyyy format; for example, 5 March 2001 becomes
                // "05-03-2001".
                kycDlData.dob = binding.dobInput.text.toString()
                submitDlKyc(kycDlData)
            }
        }

        binding.dobInput.setOnClickListener {
            val calendar = Calendar.getInstance()
            val year = calendar.get(Calendar.YEAR)
            val month = calendar.get(Calendar.MONTH)
            val day = calendar.get(Calendar.DAY_OF_MONTH)

            // The picker opens on today's date.
            DatePickerDialog(
                this,
                { _, selectedYear, selectedMonth, selectedDay ->
                 val selectedDate = "${padTwoDigits(selectedDay)}-${padTwoDigits(selectedMonth + 1)}-$selectedYear"
                 binding.dobInput.setText(selectedDate)
                    // The DL text watcher is attached only to the licence number field, so setting
                    // the date of birth does not trigger it; this repeats the watcher's enable
                    // rule by hand.
                    binding.dlVerifyButton.isEnabled =
                        !(binding.dobInput.text.toString().length<=0 || binding.dlNumberInput.text.toString().length<=0)

                    binding.dlVerifyButton.background = AppUtils.getDrawable(
                        if (binding.dlVerifyButton.isEnabled) R.drawable.round_button_solid_blue else R.drawable.round_button_outline_blue
                    )
                },
                year,
                month,
                day
            ).apply {
                show()
                datePicker.maxDate = System.currentTimeMillis() // restrict future dates
            }
        }

    }

    private fun showAadhaarTab() {
        binding.aadhaarTab.background = AppUtils.getDrawable(R.drawable.round_button_border_orange)
        binding.dlTab.background = AppUtils.getDrawable(R.drawable.grey_rounded_border)

        binding.aadhaarLayout.visibility = View.VISIBLE
        binding.dlLayout.visibility = View.GONE

        binding.aadhaarTabText.setTextColor(AppUtils.getColorStateList(R.color.textOrange))
        binding.dlTabText.setTextColor(AppUtils.getColorStateList(R.color.textGrey))

        documentType = "aadhaar"
    }

    private fun showDlTab() {
        binding.dlTab.background = AppUtils.getDrawable(R.drawable.round_button_border_orange)
        binding.aadhaarTab.background = AppUtils.getDrawable(R.drawable.grey_rounded_border)

        binding.aadhaarLayout.visibility = View.GONE
        binding.dlLayout.visibility = View.VISIBLE

        binding.aadhaarTabText.setTextColor(AppUtils.getColorStateList(R.color.textGrey))
        binding.dlTabText.setTextColor(AppUtils.getColorStateList(R.color.textOrange))

        documentType = "drivingLicense"
    }

    private fun observeViewModels() {

        // Fires for the first request and for every resend; each response replaces requestId.
        viewModel.otpAadhaar.observe(this) {
            dismissLoadingDialog()
            AppUtils.showToast(it.result?.message.toString())
            requestId = it.requestId.toString()
            if (!otpResendReq){
                DialogManager.showKycOtpDialog(this,this)
            }
        }

        // Navigates only while the Aadhaar tab is selected; if the user has switched to the DL
        // tab, the loading dialog is closed but the screen stays.
        viewModel.kycAadhaarComplete.observe(this) {
            dismissLoadingDialog()
            if (documentType == "aadhaar"){
                // Set before leaving this screen, on both the Aadhaar and the DL success paths.
                AppConfig.muted=true
                if (commissionDeviceResponse?.spec?.modelNo.toString() == AppConfig.secondaryModel){
                    val bundle= Bundle()
                    bundle.putString(AppConfig.deviceUuidKey,deviceUuid)
                    bundle.putSerializable("commissionDeviceResponse",commissionDeviceResponse)
                    navigateWithOptionalBundle(PersonaliseAssetSafetyActivity::class.java,bundle)
                }else{
                    val bundle= Bundle()
                    bundle.putString(AppConfig.deviceUuidKey,deviceUuid)
                    bundle.putString("name",vehicleName)
                    bundle.putString("category",vehicleCategory)
                    bundle.putSerializable("commissionDeviceResponse",commissionDeviceResponse)
                    navigateWithOptionalBundle(PersonaliseVehicleTrackingActivity::class.java,bundle)
                }
            }
        }

        // Unlike the Aadhaar observer, this one navigates whatever tab is selected when the
        // response arrives.
        viewModel.kycDlComplete.observe(this) {
            dismissLoadingDialog()
            AppConfig.muted=true
            if (commissionDeviceResponse?.spec?.modelNo.toString() == AppConfig.secondaryModel){
                val bundle= Bundle()
                bundle.putString(AppConfig.deviceUuidKey,deviceUuid)
                bundle.putSerializable("commissionDeviceResponse",commissionDeviceResponse)
                navigateWithOptionalBundle(PersonaliseAssetSafetyActivity::class.java,bundle)
            }else{
                val bundle= Bundle()
                bundle.putString(AppConfig.deviceUuidKey,deviceUuid)
                bundle.putString("name",vehicleName)
                bundle.putString("category",vehicleCategory)
                bundle.putSerializable("commissionDeviceResponse",commissionDeviceResponse)
                navigateWithOptionalBundle(PersonaliseVehicleTrackingActivity::class.java,bundle)
            }
        }

        // Shows the first error message. Only code USK001 clears the OTP field and drops the
        // reference, so the user can type a new OTP into the same dialog.
        viewModel.errors.observe(this) {
            dismissLoadingDialog()
            AppUtils.showToast(it.message?.get(0))
            if (it.code.equals("USK001")){
                otpView?.setText("")
                otpView=null
            }
        }
    }

    /**
     * Each submit helper sends nothing when the network check fails; otherwise it shows a loading
     * dialog that only the observers above close, on success or on error.
     */
    private fun requestAadhaarOtp(data: GetOtpAadhaarRequest) {
        if (AppUtils.isNetworkAvailable(true)) {
            showLoadingDialog(false)
            viewModel.fetchOtpAadhaar(data)
        }
    }

    private fun submitAadhaarKyc(data: CompleteKycDeviceRequest) {
        if (AppUtils.isNetworkAvailable(true)) {
            showLoadingDialog(false)
            viewModel.completeKycAadhaar(deviceUuid, data)
        }
    }

    private fun submitDlKyc(data: CompleteKycDeviceRequestDL) {
        if (AppUtils.isNetworkAvailable(true)) {
            showLoadingDialog(false)
            viewModel.completeKycDl(deviceUuid, data)
        }
    }

    /**
     * Zero-pads day and month values: 7 becomes "07", and 12 stays "12". The month is passed as
     * selectedMonth + 1 because the picker counts months from 0, so January gives "01".
     */
    private fun padTwoDigits(number: Int): String {
        return if (number < 10) "0$number" else "$number"
    }

    /**
     * Enables the Aadhaar verify button and colours its bar orange only when the input is exactly
     * 12 characters; 11 or 13 characters disable it and revert it to the hint colour.
     */
    inner class AadhaarTextWatcher(private val aadhaarInputView: EditText) : TextWatcher {

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        }

        override fun afterTextChanged(s: Editable) {
            if (binding.aadhaarInput.text?.length == 12) {
                binding.aadhaarVerifyButton.isEnabled = true
                binding.aadhaarVerifyButton.setTextColor(AppUtils.getColorStateList(R.color.textOrange))
                binding.aadhaarVerifyBar.setBackgroundColor(AppUtils.getColor2(R.color.textOrange))
            } else {
                binding.aadhaarVerifyButton.isEnabled = false
                binding.aadhaarVerifyButton.setTextColor(AppUtils.getColorStateList(R.color.hintTextColor))
                binding.aadhaarVerifyBar.setBackgroundColor(AppUtils.getColor2(R.color.hintTextColor))
            }
        }

    }

    /**
     * Enables the DL verify button only when both the licence number and the date of birth are
     * non-empty, and swaps the button between its solid and outline backgrounds to match.
     */
    inner class DlFormTextWatcher(private val dlFormInputView: EditText) : TextWatcher {

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        }

        override fun afterTextChanged(s: Editable) {
            binding.dlVerifyButton.isEnabled =
                !(binding.dobInput.text.toString().length<=0 || binding.dlNumberInput.text.toString().length<=0)

            binding.dlVerifyButton.background = AppUtils.getDrawable(
                if (binding.dlVerifyButton.isEnabled) R.drawable.round_button_solid_blue else R.drawable.round_button_outline_blue
            )
        }

    }

    /**
     * Pass-through overrides that keep the interface's default behaviour; only onGeofenceAction
     * handles events for this screen.
     */
    override fun onItemSelected(position: Int, type: ItemAction?) {
        super.onItemSelected(position, type)
    }

    override fun onItemAction(item: Any?, type: ItemAction?) {
        super.onItemAction(item, type)
    }

    override fun onItemSwipe(position: Int, item: Any?, type: ItemAction?) {
        super.onItemSwipe(position, item, type)
    }

    override fun onItemCheck(type: ItemAction?) {
        super.onItemCheck(type)
    }

    /**
     * Receives callbacks from the KYC OTP dialog; all other action types are ignored.
     */
    override fun onGeofenceAction(position: Int, item: Any?, type: ItemAction, action: View) {
        when(type)
        {
            ItemAction.Kyc_Resend_Otp->{
                // A resend rereads the current input, so docNumber follows any edits made since
                // the first request.
                docNumber =  binding.aadhaarInput.text.toString()
                var otpAdhaarKyc =  GetOtpAadhaarRequest()
                otpAdhaarKyc.document = documentType
                otpAdhaarKyc.docNumber =
                    binding.aadhaarInput.text.toString()

                requestAadhaarOtp(otpAdhaarKyc)
                // Set after the request is issued; the flag is read only when the OTP response
                // arrives.
                otpResendReq = true
            }
            ItemAction.Verify_Otp ->{
                // The dialog must pass its MaskedEditText as the view and the entered OTP as a
                // String item; any other types fail these casts.
                otpView = action as MaskedEditText

                var kycData = CompleteKycDeviceRequest()
                kycData.document = documentType
                kycData.docNumber = docNumber
                // Pairs the OTP with the requestId and docNumber from the most recent OTP request.
                kycData.requestId = requestId
                kycData.otp = item as String
                submitAadhaarKyc(kycData)
            }
            else -> {}
        }
    }
}
