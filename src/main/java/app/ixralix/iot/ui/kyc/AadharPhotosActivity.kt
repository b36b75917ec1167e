/*
 * Walks the user through taking or picking photos of the front and back of an Aadhaar card and
 * then a selfie, sends each image to an upload screen, and finally completes the device KYC before
 * moving on to personalisation. Progress is tracked by the status texts and by the fields viewType
 * and isFrontPending. onNextClicked reads the status texts to choose the next step, and
 * handleUploadResult writes them after each upload result. On creation the screen reads the device
 * extras and requests upload URLs. The transaction id from that URL response is later sent as the
 * document id when KYC is completed.
 */
package app.ixralix.iot.ui.kyc

import android.content.Intent
import android.hardware.Camera
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.util.Log
import android.view.View
import androidx.activity.viewModels
import androidx.core.content.FileProvider
import androidx.viewbinding.ViewBinding
import app.account.viewmodel.IotViewModel
import app.base.AppConstants
import app.base.BaseActivity
import app.ixralix.iot.model.commissiondevice.CommissionDeviceResponse
import app.ixralix.iot.model.kyc.CompleteKycDeviceRequestDL
import app.ixralix.iot.ui.personalize.PersonaliseAssetSafetyActivity
import app.ixralix.iot.ui.personalize.PersonaliseVehicleTrackingActivity
import app.ixralix.iot.databinding.ActivityAadharPhotosBinding
import listener.ItemAction
import listener.ItemActionListener
import app.ixralix.iot.R
import app.util.AppUtils
import app.util.DialogManager
import app.util.ImageLoader
import app.util.PermissionHelper
import app.util.ViewUtils
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class AadharPhotosActivity : BaseActivity(), ItemActionListener {

    private lateinit var uiBinding: ActivityAadharPhotosBinding
    /**
     * Content URI of the temp file the camera writes into; it is kept so that onActivityResult can
     * read the captured image back.
     */
    private var photoUri: Uri? = null
    private val viewModel : IotViewModel by viewModels()

    var deviceUuid: String = ""
        private set
    var deviceName: String = ""
        private set
    var category: String = ""
        private set
    var commissionDevice: CommissionDeviceResponse = CommissionDeviceResponse()
        private set
    /**
     * When true, the back tab refuses taps; it is cleared only by a successful front upload or by
     * selectBackView.
     */
    private var isFrontPending = true

    companion object {
        private const val CAMERA_REQUEST_CODE = 1003
        private const val GALLERY_REQUEST_CODE = 1004
        /**
         * Request code for UploadRetakeActivity; its result is routed by whichever step viewType
         * names at that moment.
         */
        private val uploadRequestCode = 10001
    }

    /**
     * Current step, one of "front", "back" or "selfie". It is sent to the upload screen and
     * decides which branch of handleUploadResult handles the result.
     */
    private var viewType = "front"
    private fun setupClickListeners() {
        uiBinding.btnNext.setOnClickListener { onNextClicked(it) }
        uiBinding.btnClose.setOnClickListener { onCloseClicked(it) }
        uiBinding.btnCancel.setOnClickListener { onCancelClicked(it) }
        uiBinding.tabFront.setOnClickListener { onFrontRetakeClicked(it) }
        uiBinding.tabBack.setOnClickListener { onBackRetakeClicked(it) }
    }

    /**
     * Works as a state machine driven by the status texts. With both sides uploaded, the first
     * press reveals the profile section. Once the profile image is showing, the next press opens
     * the front camera for a selfie. After a successful selfie, a press submits the KYC; in any
     * other case it checks the camera permission and offers camera or gallery.
     */
    private fun onNextClicked(view: View) {
        if (uiBinding.tvFrontStatus.text=="Front view uploaded" && uiBinding.tvBackStatus.text=="Back view uploaded"){
            ViewUtils.show(uiBinding.clProfilePhoto)
            ViewUtils.show(uiBinding.ivProfile)
            ViewUtils.hide(uiBinding.clAadhaar)
            // Overwriting the front status means the next press no longer matches this branch and
            // goes on to the selfie step.
            uiBinding.tvFrontStatus.text = "dummy"
        }else{
            if(uiBinding.ivProfile.visibility==View.VISIBLE)
            {
                viewType = "selfie"
                launchCamera()
            }else{
                if (uiBinding.tvProfileStatus.text=="Profile photo uploaded"){
                    submitKycDevice()
                }else{
                    checkCameraPermission()
                }
            }
        }
    }

    private fun onCloseClicked(view: View) {
        finish()
    }

    private fun onCancelClicked(view: View) {
        finish()
    }

    private fun onFrontRetakeClicked(view: View) {
        // Once the front is accepted, the tab cannot reopen it.
        if (uiBinding.tvFrontStatus.text!="Front view uploaded")
            selectFrontView()
    }

    private fun onBackRetakeClicked(view: View) {
        // The back side can only be chosen after the front has succeeded or the back tab was
        // already chosen.
        if (!isFrontPending) {
            if (uiBinding.tvBackStatus.text!="Back view uploaded"){
                selectBackView()
            }
        } else {
            AppUtils.showToast("Please upload front view first")
        }
    }

    override fun createBinding(): ViewBinding {
        return ActivityAadharPhotosBinding.inflate(layoutInflater)
    }

    private fun initialize(){
        readDeviceUuid()
        fetchKycStatus()
    }

    private fun showImageSourceDialog() {
        DialogManager.showImagePickerDialog(
            this,
            object : ItemActionListener {
                override fun onItemCheck(type: ItemAction) {
                    when (type) {
                        ItemAction.CAMERA -> launchCamera()
                        ItemAction.GALLERY -> openGallery()
                        else -> {}
                    }
                }

            }
        )
    }
    /**
     * Switches the tab styling and viewType to the back side. The front icon is reset to the intro
     * icon only while the front is not yet accepted, so an accepted front keeps its done icon.
     */
    private fun selectBackView() {
        isFrontPending = false
        viewType = "back"
        uiBinding.tabBack.background = AppUtils.getDrawable(R.drawable.tab_unselected)
        uiBinding.tabFront.background = AppUtils.getDrawable(R.drawable.tab_selected)
        uiBinding.tvFrontStatus.setTextColor(AppUtils.getColorStateList(R.color.tabDeselectedGrey))
        uiBinding.tvBackStatus.setTextColor(AppUtils.getColorStateList(R.color.tabSelectedGrey))
        uiBinding.ivBackStatus.setImageDrawable(AppUtils.getDrawable(R.drawable.ic_pending_grey))
        if (uiBinding.tvFrontStatus.text!="Front view uploaded")
            uiBinding.ivFrontStatus.setImageDrawable(AppUtils.getDrawable(R.drawable.ic_intro_item_grey))
    }

    /**
     * Mirror of selectBackView for the front side; unlike it, the back icon is always reset.
     */
    private fun selectFrontView() {
        isFrontPending = true
        viewType = "front"
        uiBinding.tabFront.background = AppUtils.getDrawable(R.drawable.tab_unselected)
        uiBinding.tabBack.background = AppUtils.getDrawable(R.drawable.tab_selected)
        uiBinding.tvFrontStatus.setTextColor(AppUtils.getColorStateList(R.color.tabSelectedGrey))
        uiBinding.tvBackStatus.setTextColor(AppUtils.getColorStateList(R.color.tabDeselectedGrey))
        uiBinding.ivFrontStatus.setImageDrawable(AppUtils.getDrawable(R.drawable.ic_pending_grey))
        uiBinding.ivBackStatus.setImageDrawable(AppUtils.getDrawable(R.drawable.ic_intro_item_grey))
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The base class inflates through createBinding, so this cast matches the type returned
        // there.
        uiBinding = binding as ActivityAadharPhotosBinding
        initialize()
        setupClickListeners()
        observeViewModel()
    }

    /**
     * Handles three results. A camera capture is re-read from photoUri, saved again and passed to
     * the upload screen. A gallery pick is passed on unchanged. An upload result is handed to
     * handleUploadResult only if it is RESULT_OK and carries a Uri.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == CAMERA_REQUEST_CODE && resultCode == RESULT_OK) {
            photoUri?.let {
                val bitmap = AppUtils.loadBitmap(this@AadharPhotosActivity,it)
                // If the bitmap cannot be loaded or saved, the upload screen is not started.
                val uri = bitmap?.let { it1 -> AppUtils.saveBitmap(this,it1,100) }
                if (uri == null) {
                    AppUtils.showToast("Failed to get media")
                    return@let
                }
                val intent = Intent(this, UploadRetakeActivity::class.java)
                intent.putExtra("uri", uri.toString())
                intent.putExtra("view_type", viewType)
                startActivityForResult(intent, uploadRequestCode)
            } ?: run {
                Log.e("CameraResult", "photoUri is null")
                AppUtils.showToast("Failed to get media")
            }
        }else if (requestCode == uploadRequestCode){
            val uri = data?.getParcelableExtra<Uri>("uri")
            val code = data?.getStringExtra("code")
            val message = data?.getStringExtra("message")
            if (resultCode== RESULT_OK && uri!=null){
                try {
                    handleUploadResult(uri.toString(),code,message)
                }catch (e: OutOfMemoryError) {
                    e.printStackTrace()
                }
            }
        }else if (requestCode == GALLERY_REQUEST_CODE && resultCode == RESULT_OK) {
            if (data != null) {
                val pickedUri = data.data as Uri
                val intent = Intent(this, UploadRetakeActivity::class.java)
                intent.putExtra("uri", pickedUri.toString())
                intent.putExtra("view_type", viewType)
                startActivityForResult(intent, uploadRequestCode)
            } else {
                Log.e("CameraResult", "photoUri is null")
                AppUtils.showToast("Failed to get media")
            }
        }
    }

    /**
     * The result applies to whichever side viewType names. For example, a front success with code
     * "null" sets viewType to "back", so the next upload result fills the back image. A back
     * success then sets it to "selfie". An error code keeps the same side selected for a retry. A
     * code outside the listed ones still loads the image but changes no status.
     */
    fun handleUploadResult(uri: String,code: String?,message: String?) {
        if (viewType == "front"){
            // The image is shown before the code is checked, so even a rejected photo is
            // displayed.
            ImageLoader.loadImageUrl(uiBinding.ivAadhaarFront,uri)
            when(code){
                "USK001"->{
                    uiBinding.tvFrontStatus.text = "Image not present"
                    selectFrontView()
                }
                "USK002"->{
                    uiBinding.tvFrontStatus.text = "Please try again"
                    selectFrontView()
                }
                "USK003"->{
                    uiBinding.tvFrontStatus.text = "Document is invalid"
                    selectFrontView()
                }
                // the upload screen reports success with the code "null"
                "null"->{
                    uiBinding.tvFrontStatus.text = "Front view uploaded"
                    uiBinding.ivFrontStatus.setImageDrawable(AppUtils.getDrawable(R.drawable.ic_done))
                    isFrontPending = false
                    viewType = "back"
                    uiBinding.tabFront.background = AppUtils.getDrawable(R.drawable.tab_selected)
                    uiBinding.tabBack.background = AppUtils.getDrawable(R.drawable.tab_unselected)
                    uiBinding.tvFrontStatus.setTextColor(AppUtils.getColorStateList(R.color.tabDeselectedGrey))
                    uiBinding.tvBackStatus.setTextColor(AppUtils.getColorStateList(R.color.tabSelectedGrey))
                    uiBinding.ivBackStatus.setImageDrawable(AppUtils.getDrawable(R.drawable.ic_pending_grey))
                }
            }
        }else if (viewType == "back"){
            ImageLoader.loadImageUrl(uiBinding.ivAadhaarBack,uri)
            when(code){
                "USK001"->{
                    uiBinding.tvBackStatus.text = "Image not present"
                    selectBackView()
                }
                "USK002"->{
                    uiBinding.tvBackStatus.text = "Please try again"
                    selectBackView()
                }
                "USK003"->{
                    uiBinding.tvBackStatus.text = "Document is invalid"
                    selectBackView()
                }
                "null"->{
                    uiBinding.tvBackStatus.text = "Back view uploaded"
                    // Both tabs get the same background here, so neither side is marked as current
                    // once the card is done.
                    isFrontPending = false
                    viewType = "selfie"
                    uiBinding.ivBackStatus.setImageDrawable(AppUtils.getDrawable(R.drawable.ic_done))
                    uiBinding.tabFront.background = AppUtils.getDrawable(R.drawable.tab_selected)
                    uiBinding.tabBack.background = AppUtils.getDrawable(R.drawable.tab_selected)
                }
            }
        }else if(viewType=="selfie"){
            // Any selfie code other than "null", including null, is shown as a retry prompt.
            if (code == "null") {
                ViewUtils.hide(uiBinding.ivProfile)
                ViewUtils.show(uiBinding.llSelfie)
                ImageLoader.loadImageUrl(uiBinding.ivSelfie,uri)
                uiBinding.tvProfileStatus.text = "Profile photo uploaded"
            } else {
                uiBinding.tvProfileStatus.text = "Please try again"
            }
        }
    }


    /**
     * Each call creates a new temp file and overwrites photoUri. The FileProvider authority is the
     * package name plus ".provider", which must match the provider declared for this app.
     */
    private fun launchCamera() {
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        val photoFile = createImageFile()
        photoUri = FileProvider.getUriForFile(
            this,
            "${packageName}.provider",
            photoFile
        )
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
        // The camera-facing extra asks for the front lens for a selfie and the back lens for the
        // card.
        if (viewType=="selfie"){
            intent.putExtra("android.intent.extras.CAMERA_FACING", Camera.CameraInfo.CAMERA_FACING_FRONT)
        }else{
            intent.putExtra("android.intent.extras.CAMERA_FACING", Camera.CameraInfo.CAMERA_FACING_BACK)
        }
        startActivityForResult(intent, CAMERA_REQUEST_CODE)
    }

    /**
     * All observers are registered with this activity as the lifecycle owner.
     */
    private fun observeViewModel() {
        viewModel.imageUrls.observe(this) { response ->
            dismissLoadingDialog()
            // The upload URLs, transaction id and paths are stored in shared
            // AppConstants.ProfileStrings fields. The field names do not match the values; address
            // holds the transaction id that submitKycDevice sends later. Kotlin's toString on a
            // null value stores the text "null".
            val profile = AppConstants.ProfileStrings
            profile.name = response.uploadUrls?.aadhar_front.toString()
            profile.email = response.uploadUrls?.aadhar_back.toString()
            profile.phone = response.uploadUrls?.user_image.toString()
            profile.address = response.transactionId.toString()

            profile.city = response.paths?.aadharFrontPath.toString()
            profile.zip = response.paths?.aadharBackPath.toString()
            profile.country = response.paths?.userImagePath.toString()
        }

        // When KYC completion is reported, two AppConstants flags are set and the app navigates. A
        // device whose model number equals AppConstants.secondaryModel goes to asset safety; any
        // other device, including one with no spec, goes to vehicle tracking with its name and
        // category.
        viewModel.kycDlComplete.observe(this){
            AppConstants.apply {
                muted = true
                soundEnabled = true
            }
            if (commissionDevice.spec?.modelNo.toString() == AppConstants.secondaryModel){
                val bundle = Bundle()
                bundle.putString(AppConstants.DEVICE_UUID, deviceUuid)
                bundle.putSerializable("commissionDeviceResponse", commissionDevice)
                navigateWithOptionalBundle(PersonaliseAssetSafetyActivity::class.java, bundle)
            }else{
                val bundle = Bundle()
                bundle.putString(AppConstants.DEVICE_UUID, deviceUuid)
                bundle.putString("name", deviceName)
                bundle.putString("category",category)
                bundle.putSerializable("commissionDeviceResponse", commissionDevice)
                navigateWithOptionalBundle(PersonaliseVehicleTrackingActivity::class.java, bundle)
            }
        }

        viewModel.errors.observe(this) { error ->
            dismissLoadingDialog()
            // Only the first error message is shown.
            val errorMsg = error.message?.get(0)
            AppUtils.showToast(errorMsg)
        }
    }

    /**
     * Sends the transaction id saved by the imageUrls observer, so it relies on that response
     * having arrived. Nothing is sent when there is no network.
     */
    private fun submitKycDevice() {
        if (AppUtils.isNetworkAvailable(true)) {
            val request = CompleteKycDeviceRequestDL()
            request.docUuid = AppConstants.ProfileStrings.address
            viewModel.completeKycDl(deviceUuid,request)
        }
    }

    private fun createImageFile(): File {
        // The timestamp only forms the file name prefix; createTempFile adds its own unique part,
        // so two captures in the same second do not collide.
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
        return File.createTempFile("IMG_${timeStamp}", ".jpg",cacheDir)
    }

    private fun openGallery() {
        val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        startActivityForResult(
            Intent.createChooser(intent, getString(R.string.choosd_image_source)),
            GALLERY_REQUEST_CODE
        )
    }

    /**
     * When permission is denied, the method calls itself again, which asks for it again; the
     * picker appears only once permission is granted.
     */
    private fun checkCameraPermission() {
        if (PermissionHelper.hasCameraPermission()) {
            showImageSourceDialog()
        }else{
            PermissionHelper.requestCameraPermission(
                activity = this,
                onGranted = {
                    showImageSourceDialog()
                },
                onDenied = {
                    checkCameraPermission()
                },
            )
        }
    }

    /**
     * Asks for the upload URLs that observeViewModel stores; nothing is requested when there is no
     * network.
     */
    private fun fetchKycStatus(){
        if (AppUtils.isNetworkAvailable(true)){
            viewModel.fetchImageUrls()
        }
    }

    /**
     * Reads the device response, UUID, name and category passed by the previous screen. The string
     * fields default to empty, and all fields keep their initial values when no extras are
     * present.
     */
    private fun readDeviceUuid() {
        val b = intent.extras
        if (b != null) {
            commissionDevice = b.getSerializable("commissionDeviceResponse") as CommissionDeviceResponse
            deviceUuid = b.getString(AppConstants.DEVICE_UUID,"")
            deviceName = b.getString("name", "")
            category = b.getString("category", "")
        }
    }
}
