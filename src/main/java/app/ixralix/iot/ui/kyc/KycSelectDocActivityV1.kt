/*
 * This activity lets the user pick Aadhaar or a driving license as the KYC document for a
 * commissioned device. Choosing Aadhaar sends the user to AadharPhotosActivity with the device
 * data. Choosing a driving license makes the user enter a document number and a date of birth,
 * which go to IotViewModel.completeKycDl; the kycDlComplete observer then opens a personalise
 * screen chosen by the device's model number. The selection handlers, the date picker callback and
 * FieldWatcher each set whether Next is enabled. Intent extras are read during onCreate, before
 * any listener is attached.
 */
package app.ixralix.iot.ui.kyc

import android.app.DatePickerDialog
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.DatePicker
import android.widget.EditText
import androidx.activity.viewModels
import app.ixralix.iot.model.commissiondevice.CommissionDeviceResponse
import app.ixralix.iot.model.kyc.CompleteKycDeviceRequestDL
import app.ixralix.iot.ui.personalize.PersonaliseAssetSafetyActivity
import app.ixralix.iot.ui.personalize.PersonaliseVehicleTrackingActivity
import app.ixralix.iot.ui.views.phonemask.MaskedEditText
import app.base.AppConstants
import app.base.BaseActivity
import app.ixralix.iot.databinding.ActivityKycSelectDocV1Binding
import app.util.ViewUtils
import listener.ItemAction
import listener.ItemActionListener
import app.ixralix.iot.R
import app.util.AppUtils
import androidx.viewbinding.ViewBinding
import app.account.viewmodel.IotViewModel
import java.util.Calendar

class KycSelectDocActivityV1 : BaseActivity(), ItemActionListener {


    /**
     * The viewModels delegate scopes this view model to the activity, so its LiveData observers
     * live as long as this screen.
     */
    private val viewModel: IotViewModel by viewModels()
    /**
     * Assigned in onCreate by casting the base class binding; nothing may read it before that.
     */
    private lateinit var ui: ActivityKycSelectDocV1Binding
    /**
     * Empty when the extra is absent; it is forwarded to later screens and used as the target of
     * completeKycDl.
     */
    var deviceUuid: String = ""
    private var source: String? = ""
    private var phoneInput: MaskedEditText? = null

    /**
     * The chosen value is sent as the request's document field for the driving license path, and
     * onNextClick branches on it.
     */
    private var documentType = "aadhaar" // aadhaar or drivingLicense
    private var docNumber = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast holds only because getViewBinding inflates this same binding type.
        ui = binding as ActivityKycSelectDocV1Binding
        // setupInitialState reads the intent extras, so commissionDeviceResponse, deviceUuid and
        // the vehicle fields are filled before any click handler can use them.
        setupInitialState()
        setupListeners()
        observeViewModel()
    }

    override fun onGeofenceAction(isAdd: Int, value: Any?, type: ItemAction, view: View) {
    }

    override fun getViewBinding(): ViewBinding {
        return ActivityKycSelectDocV1Binding.inflate(layoutInflater)
    }

    private fun setupInitialState() {
        // Although documentType starts as "aadhaar", the user must tap an option before Next is
        // enabled.
        ui.btnNext.isEnabled = false // Next button is disabled initially
        readIntentExtras()
    }

    private fun setupListeners() {
        ui.etDocNumber.addTextChangedListener(FieldWatcher(ui.etDocNumber))
        ui.imgChevronBack.setOnClickListener(this::onBackClick)
        ui.tvSkip.setOnClickListener(this::onSkipClick)
        ui.llAadhaar.setOnClickListener(this::onAadhaarClick)
        ui.llDl.setOnClickListener(this::onDrivingLicenseClick)
        ui.btnNext.setOnClickListener(this::onNextClick)
        ui.etDob.setOnClickListener(this::onDobClick)
    }

    private fun onBackClick(view: View) {
        finish()
    }

    private fun onSkipClick(view: View) {

        // A null spec or modelNo becomes the text "null" through toString, and that text is
        // compared as it stands.
        val modelNo = commissionDeviceResponse.spec?.modelNo.toString()
        if (modelNo == AppConstants.secondaryModel) {
            val bundle = Bundle().apply {
                putString(AppConstants.DEVICE_UUID, deviceUuid)
                putSerializable("commissionDeviceResponse", commissionDeviceResponse)

            }
            // The asset safety screen gets only the uuid and the response; the vehicle tracking
            // branch also passes name and category.
            navigateWithOptionalBundle(PersonaliseAssetSafetyActivity::class.java, bundle)
        } else {
            val bundle = Bundle().apply {
                putString(AppConstants.DEVICE_UUID, deviceUuid)
                putString("name", vehicleName)
                putString("category", vehicleCategory)
                putSerializable("commissionDeviceResponse", commissionDeviceResponse)
            }
            navigateWithOptionalBundle(PersonaliseVehicleTrackingActivity::class.java, bundle)
        }
    }

    private fun onAadhaarClick(view: View) {
        selectAadhaar()
    }

    private fun onDrivingLicenseClick(view: View) {
        selectDrivingLicense()
    }

    private fun onNextClick(view: View) {
        if (documentType.equals("aadhaar")) {
            val bundle = Bundle().apply {
                putSerializable("commissionDeviceResponse", commissionDeviceResponse)
                putString(AppConstants.DEVICE_UUID, deviceUuid)
                putString("name", vehicleName)
                putString("category", vehicleCategory)
            }
            navigateWithOptionalBundle(AadharPhotosActivity::class.java, bundle)
        } else {
            // The number is read from the field at submit time, and dob is the dd-MM-yyyy text
            // written by onDateSet.
            docNumber = ui.etDocNumber.text.toString()
            val request = CompleteKycDeviceRequestDL().apply {
                document = documentType
                // The qualifier is needed because inside apply a bare docNumber would mean the
                // request's own property.
                this.docNumber = this@KycSelectDocActivityV1.docNumber
                dob = ui.etDob.text.toString()
            }
            submitKyc(request)
        }
    }

    private fun onDobClick(view: View) {
        val calendar = Calendar.getInstance()
        val year = calendar.get(Calendar.YEAR)
        val month = calendar.get(Calendar.MONTH)
        // The picker opens on today's date.
        val day = calendar.get(Calendar.DAY_OF_MONTH)

        val datePickerDialog = DatePickerDialog(
            this,
            { datePicker: DatePicker, selectedYear: Int, selectedMonth: Int, selectedDay: Int ->
                onDateSet(datePicker, selectedYear, selectedMonth, selectedDay)
            },
            year,
            month,
            day
        )
        datePickerDialog.show()
        // Setting maxDate stops the user from picking a date in the future.
        datePickerDialog.datePicker.maxDate = System.currentTimeMillis()
    }

    private fun onDateSet(datePicker: DatePicker, year: Int, month: Int, day: Int) {
        val selectedDate =
            "${padTwoDigits(day)}-${padTwoDigits(month + 1)}-${year}"
        ui.etDob.setText(selectedDate)
        // This is the same both-fields-non-empty rule as in FieldWatcher, applied here because the
        // date is set in code rather than typed.
        if (ui.etDob.text.toString().isNotEmpty()
            && ui.etDocNumber.text.toString().isNotEmpty()
        ) {
            ui.btnNext.isEnabled = true
            ui.btnNext.background = AppUtils.getActivityDrawable(R.drawable.bg_primary_r25)
        } else {
            ui.btnNext.isEnabled = false
            ui.btnNext.background = AppUtils.getActivityDrawable(R.drawable.bg_gray_r25)
        }
    }

    private fun selectAadhaar() {
        ui.llAadhaar.background = AppUtils.getActivityDrawable(R.drawable.bg_white_black_stroke_r25)
        ui.llDl.background = AppUtils.getActivityDrawable(R.drawable.bg_transparent_gray_stroke_r25)
        ui.withoutForm.visibility = View.VISIBLE
        ui.withForm.visibility = View.GONE
        ui.txtAadhaarTitle.setTextColor(AppUtils.getActivityColorList(R.color.black))
        ui.txtDlTitle.setTextColor(AppUtils.getActivityColorList(R.color.text_hint_color))

        documentType = "aadhaar"
        // The Aadhaar path needs no form input, so Next is enabled at once.
        ui.btnNext.isEnabled = true // Enable Next button
        ui.btnNext.background = AppUtils.getActivityDrawable(R.drawable.bg_primary_r25)
    }

    private fun selectDrivingLicense() {
        // Next stays disabled even if both fields already hold text, until FieldWatcher or
        // onDateSet checks them again.
        ui.btnNext.isEnabled = false // Keep Next disabled until form is filled
        ui.btnNext.background = AppUtils.getActivityDrawable(R.drawable.bg_gray_r25)
        ui.llDl.background = AppUtils.getActivityDrawable(R.drawable.bg_white_black_stroke_r25)
        ui.llAadhaar.background = AppUtils.getActivityDrawable(R.drawable.bg_transparent_gray_stroke_r25)
        ui.withoutForm.visibility = View.GONE
        ui.withForm.visibility = View.VISIBLE
        ui.txtDlTitle.setTextColor(AppUtils.getActivityColorList(R.color.black))
        ui.txtAadhaarTitle.setTextColor(AppUtils.getActivityColorList(R.color.text_hint_color))
        documentType = "drivingLicense"
    }

    private fun observeViewModel() {
        // Completion of the Aadhaar step only closes the loading dialog; no navigation happens
        // here.
        viewModel.kycAadhaarComplete.observe(this) {
            dismissLoadingDialog()
        }
        viewModel.kycDlComplete.observe(this) {
            dismissLoadingDialog()
            // This sets a global flag in AppConstants before leaving, so other screens reading
            // muted see it as true.
            AppConstants.muted = true
            val modelNo = commissionDeviceResponse.spec?.modelNo.toString()
            if (modelNo == AppConstants.secondaryModel) {
                val bundle = Bundle().apply {
                    putString(AppConstants.DEVICE_UUID, deviceUuid)
                    putSerializable("commissionDeviceResponse", commissionDeviceResponse)

                }
                navigateWithOptionalBundle(PersonaliseAssetSafetyActivity::class.java, bundle)
            } else {
                val bundle = Bundle().apply {
                    putString(AppConstants.DEVICE_UUID, deviceUuid)
                    putString("name", vehicleName)
                    putString("category", vehicleCategory)
                    putSerializable("commissionDeviceResponse", commissionDeviceResponse)
                }
                navigateWithOptionalBundle(PersonaliseVehicleTrackingActivity::class.java, bundle)
            }
        }
        // Each failed request ends up here, so the loading dialog opened by submitKyc is closed
        // and the first message is shown.
        viewModel.errors.observe(this) { errorResponse ->
            dismissLoadingDialog()
            AppUtils.showToast(errorResponse.message?.get(0))
            if (errorResponse.code.equals("USK001")) {
                phoneInput?.setText("")
                phoneInput = null
            }
        }
    }

    /**
     * This default is used only when the intent has no extras; otherwise readIntentExtras replaces
     * it.
     */
    private var commissionDeviceResponse = CommissionDeviceResponse()

    var vehicleName = ""
    var vehicleCategory = ""
    private fun readIntentExtras() {
        intent.extras?.let { extras ->
            commissionDeviceResponse =
                extras.getSerializable("commissionDeviceResponse") as CommissionDeviceResponse
            deviceUuid = extras.getString(AppConstants.DEVICE_UUID, "")
            source = extras.getString("SOURCE", "")

            // The skip link appears only when the caller passed "Congratulation" as SOURCE.
            if (source.equals("Congratulation")) {
                ViewUtils.show(ui.tvSkip)
            } else {
                ViewUtils.hide(ui.tvSkip)
            }
            vehicleName = extras.getString("name", "")
            vehicleCategory = extras.getString("category", "")
        }
    }

    private fun submitKyc(request: CompleteKycDeviceRequestDL) {
        // When no network is reported, nothing is sent and no loading dialog is shown.
        if (AppUtils.isNetworkAvailable(true)) {
            showLoadingDialog(false)
            // The result comes back through the kycDlComplete or errors observer, and both close
            // the loading dialog.
            viewModel.completeKycDl(deviceUuid, request)
        }
    }

    private fun padTwoDigits(n: Int): String {
        // For example, 7 gives "07" while 12 gives "12", so day and month always have two digits.
        return if (n < 10) "0$n" else "$n"
    }

    /**
     * This watcher is attached only to the document number field, and on every edit it checks both
     * fields again to enable Next or grey it out.
     */
    inner class FieldWatcher(private val editText: EditText) : TextWatcher {

        override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {

        }

        override fun afterTextChanged(editable: Editable) {
            if (ui.etDob.text.toString().isNotEmpty()
                && ui.etDocNumber.text.toString().isNotEmpty()
            ) {
                ui.btnNext.isEnabled = true
                ui.btnNext.background = AppUtils.getActivityDrawable(R.drawable.bg_primary_r25)
            } else {
                ui.btnNext.isEnabled = false
                ui.btnNext.background = AppUtils.getActivityDrawable(R.drawable.bg_gray_r25)
            }
        }
    }

    /**
     * This exposes the response read from the intent, or the empty default if there were no
     * extras.
     */
    fun getCommissionDeviceResponse(): CommissionDeviceResponse {
        return commissionDeviceResponse
    }
}
