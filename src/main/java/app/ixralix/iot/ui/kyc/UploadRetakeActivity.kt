/*
 * Lets the user crop a KYC image passed in by URI, copies the crop into app storage, PUTs it to an
 * upload URL taken from AppConfig.ProfileStrings, and then asks IotViewModel to verify it. The
 * "view_type" extra picks one of three paths: "front", "back" or "selfie". The selfie path first
 * runs ML Kit face detection on the cropped bitmap. The chain starts when a crop completes:
 * onCropImageComplete, then saveUriToFile, then uploadFileToPresignedUrl (directly or through
 * detectFaceAndUpload), then a submit method, then a LiveData observer that returns a result and
 * finishes. viewType and imageUri carry the state between these asynchronous steps.
 */
package app.ixralix.iot.ui.kyc

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.util.Log
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import androidx.viewbinding.ViewBinding
import app.ixralix.iot.databinding.ActivityUploadRetakeBinding
import app.ixralix.iot.model.base.BaseApiResponse
import app.ixralix.iot.model.base.Errors
import app.ixralix.iot.model.kyc.KycVerificationAadhaarBackRequest
import app.ixralix.iot.model.kyc.KycVerificationRequest
import app.ixralix.iot.model.kyc.KycVerificationUserImageRequest
import app.base.AppConfig
import app.base.BaseActivity
import app.res.StringRes
import app.util.AppLogger
import app.util.AppUtils
import app.account.viewmodel.IotViewModel
import com.canhub.cropper.CropImageView
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.face.FaceDetection
import com.google.mlkit.vision.face.FaceDetectorOptions
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.Response

/**
 * Implements the crop-complete listener so that the CropImageView hands every crop result back to
 * onCropImageComplete.
 */
class UploadRetakeActivity : BaseActivity(), CropImageView.OnCropImageCompleteListener {

    private lateinit var binding: ActivityUploadRetakeBinding
    /**
     * Set on each crop result, returned to the caller in every RESULT_OK Intent, and decoded into
     * a bitmap for the selfie check.
     */
    private var imageUri: Uri? = null
    private val viewModel: IotViewModel by viewModels()
    /**
     * Read once from the extras; it picks the title, the upload URL and which submit call runs
     * after a successful upload.
     */
    private var viewType: String? = ""

    public override fun createBinding(): ViewBinding =
        ActivityUploadRetakeBinding.inflate(layoutInflater)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // binding must be assigned before initCropView, because readIntentExtras writes to its
        // views.
        binding = getViewBinding() as ActivityUploadRetakeBinding

        initCropView()
        bindClickListeners()
        // Observers are registered here, so ViewModel results that arrive after an upload reach
        // this activity.
        observeUploadResults()
    }

    private fun initCropView() {
        readIntentExtras()
        // Routes croppedImageAsync results to onCropImageComplete.
        binding.cropImageView.setOnCropImageCompleteListener(this)
    }


    private fun readIntentExtras() {
        // Runs only when the Intent has extras; otherwise no image is loaded and viewType stays an
        // empty string.
        intent.extras?.let { bundle ->
            val uriString = intent.getStringExtra("uri")
            // If the extra is missing, toString turns the null into the string "null", which
            // matches no case, so the title falls to "Front View".
            viewType=intent.getStringExtra("view_type").toString()
            val uri = Uri.parse(uriString)
            uri?.let { binding.cropImageView.setImageUriAsync(it) }
            binding.titleText.text = when (viewType) {
                "back" -> "Back View"
                "front" -> "Front View"
                "selfie" -> "Profile Photo"
                else -> "Front View"
            }

            // Only the selfie flow replaces the hint; the other types keep the layout's hint text.
            if (viewType=="selfie"){
                binding.hintText.text = getString(StringRes.selfieHint)
            }

        }
    }

    private fun bindClickListeners() {
        binding.cropButton.setOnClickListener {
            // Crops in the background; the result comes through onCropImageComplete, not as a
            // return value.
            binding.cropImageView.croppedImageAsync()
        }
        // Back and cancel finish without setResult, so the caller gets the default RESULT_CANCELED
        // with no data.
        binding.backButton.setOnClickListener {
            finish()
        }
        binding.cancelButton.setOnClickListener {
            finish()
        }
    }

    override fun onCropImageComplete(view: CropImageView, result: CropImageView.CropResult) {
        // A null uriContent means the crop produced no file; the else branch then returns the crop
        // error under the "uri" key with RESULT_CANCELED.
        val croppedUri = result.uriContent
        imageUri = croppedUri
        if (croppedUri != null) {
            // If the copy fails, nothing further happens and the activity stays open.
            val imageFile = saveUriToFile(croppedUri)
            if (imageFile != null) {
                // The URL is chosen by viewType; for example "back" takes
                // AppConfig.ProfileStrings.email, and any unknown type takes name.
                val presignedUrl = when (viewType) {
                    "back" -> AppConfig.ProfileStrings.email
                    "front" -> AppConfig.ProfileStrings.name
                    "selfie" -> AppConfig.ProfileStrings.phone
                    else -> AppConfig.ProfileStrings.name
                } // your presigned PUT URL
                if (viewType=="selfie"){
                    // Only the selfie path decodes the cropped image; if loadBitmap returns null,
                    // no upload happens.
                    AppUtils.instance.loadBitmap(this@UploadRetakeActivity,imageUri!!)?.let {
                        detectFaceAndUpload(it, imageFile,presignedUrl)
                    }
                }else{
                    // These callbacks run on OkHttp's background thread, which is why the toast is
                    // posted with runOnUiThread.
                    uploadFileToPresignedUrl(
                        imageFile,
                        presignedUrl,
                        onSuccess = {
                            when (viewType) {
                                "front" -> submitFrontDocument()
                                "back" -> submitBackDocument()
                                "selfie" -> submitSelfie()
                            }
                            Log.d("Upload", "Success")
                        },
                        onError = {
                            Log.e("Upload", "Failed: ${it.message}")
                            runOnUiThread { AppUtils.instance.showToast("Upload failed. Please try again.") }
                        })
                }

            }
        } else {
            val resultIntent = Intent().apply {
                putExtra("uri", result.error)
            }
            setResult(RESULT_CANCELED, resultIntent)
            finish()
        }
    }

    /**
     * Every call writes to the same file in filesDir, so each crop overwrites the previous one.
     * Returns null when the URI cannot be opened or any exception is thrown.
     */
    fun saveUriToFile(uri: Uri): File? {
        return try {
            // Open an input stream from the URI
            val inputStream = contentResolver.openInputStream(uri)

            // Check if the input stream is null, which means the URI is invalid
            inputStream?.let {
                // Create a file in the app's local storage directory (use file dir and any file name)
                val file = File(filesDir, "adhar_front_image.png")  // Ensure the file ends with .png

                // Create an output stream to write the content of the URI to the file
                val outputStream = FileOutputStream(file)

                // Copy data from the input stream to the output stream
                it.copyTo(outputStream)

                // Close the streams
                it.close()
                outputStream.close()

                // Log the file path and return the file object
                Log.d("ImageSave", "Image saved at: ${file.absolutePath}")
                file  // Return the file for further use (e.g., uploading)
            } ?: run {
                // Log if the input stream is null
                Log.e("ImageSave", "Failed to open input stream for the URI.")
                null  // Return null if the input stream is invalid
            }
        } catch (e: Exception) {
            // Handle any exceptions and log the error
            e.printStackTrace()
            Log.e("ImageSave", "Error saving image: ${e.message}")
            null  // Return null if an exception occurs
        }
    }

    /**
     * Builds a new OkHttpClient and enqueues a single asynchronous PUT of the file. Exactly one of
     * onSuccess or onError is called, on OkHttp's worker thread.
     */
    fun uploadFileToPresignedUrl(
        file: File,
        presignedUrl: String,
        mimeType: String = "image/png", // You can change this based on your file type
        onSuccess: () -> Unit,
        onError: (Exception) -> Unit
    ) {
        val client = OkHttpClient()

        // toMediaTypeOrNull gives null for a malformed type string; the explicit Content-Type
        // header is still sent.
        val mediaType = mimeType.toMediaTypeOrNull()
        val requestBody: RequestBody = file.asRequestBody(mediaType)

        val request = Request.Builder()
            .url(presignedUrl)
            .put(requestBody)
            .addHeader("Content-Type", mimeType)
            .build()

        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                onError(e)
            }

            override fun onResponse(call: Call, response: Response) {
                // Only the status code is read afterwards, so closing the response first releases
                // the connection without losing anything needed.
                response.close()
                if (response.isSuccessful) {
                    onSuccess()
                } else {
                    // A non-2xx status is reported as an IOException, for example "Upload failed
                    // with status code: 403".
                    onError(IOException("Upload failed with status code: ${response.code}"))
                }
            }
        })
    }
    /**
     * Error logger for the selfie upload; it writes the same log line as the front/back onError
     * lambda.
     */
    private object UploadFailureLogger : (Exception) -> Unit {
        override fun invoke(it: Exception) {
            Log.e("Upload", "Failed: ${it.message}")
        }
    }
    fun detectFaceAndUpload(bitMap:Bitmap,imageFile: File,presignedUrl:String) {
        // Classification mode is required for the eye-open probabilities read below. Accurate mode
        // trades speed for better detection.
        val highAccuracyOpts = FaceDetectorOptions.Builder()
            .setPerformanceMode(FaceDetectorOptions.PERFORMANCE_MODE_ACCURATE)
            .setLandmarkMode(FaceDetectorOptions.LANDMARK_MODE_ALL)
            .setClassificationMode(FaceDetectorOptions.CLASSIFICATION_MODE_ALL)
            .build()

        // Rotation 0 means the bitmap is treated as upright, as loaded.
        val image = InputImage.fromBitmap(bitMap, 0) // rotation = 0

        val detector = FaceDetection.getClient(highAccuracyOpts)

        detector.process(image)
            .addOnSuccessListener { faces ->
                if (faces.isNotEmpty()) {
                    for (face in faces) {
                        // A missing probability counts as closed (0f).
                        val leftEyeOpen = face.leftEyeOpenProbability ?: 0f
                        val rightEyeOpen = face.rightEyeOpenProbability ?: 0f
                        val eulerY = face.headEulerAngleY
                        val eulerZ = face.headEulerAngleZ
                        // Eyes count as open only if both are above 0.6; the head counts as tilted
                        // if yaw or roll lies outside ±10 degrees. Example: left 0.7, right 0.5, Y
                        // 12 gives eyesOpen false and headTilted true, so the upload starts.
                        val eyesOpen = leftEyeOpen > 0.6f && rightEyeOpen > 0.6f
                        val headTilted = eulerY > 10 || eulerY < -10 || eulerZ > 10 || eulerZ < -10

                        // Upload on the first face whose eyes are open or whose head is turned
                        if (eyesOpen || headTilted) {
                            uploadFileToPresignedUrl(
                                imageFile,
                                presignedUrl,
                                onSuccess = {
                                    submitSelfie()
                                    Log.d("Upload", "Success")
                                },
                                onError = {
                                    UploadFailureLogger(it)
                                    runOnUiThread { AppUtils.instance.showToast("Upload failed. Please try again.") }
                                }
                            )
                            // Leaving the listener stops the loop, so several faces still cause
                            // only one upload; the toast below appears only if no face qualifies.
                            return@addOnSuccessListener
                        }
                    }
                    // Task listeners added without an executor run on the main thread, so the
                    // toast is shown directly here.
                    AppUtils.instance.showToast("Please make sure that your face is in the frame & clearly visible")

                } else {
                    AppUtils.instance.showToast("Please make sure that your face is in the frame & clearly visible")

                }
            }
            .addOnFailureListener { e ->
                Log.e("FaceDetection", "Face detection failed: ${e.message}")
                AppUtils.instance.showToast("Please make sure that your face is in the frame & clearly visible")

        }
            .addOnCompleteListener { detector.close() }
    }

    /**
     * Called from the OkHttp thread, so the loading dialog is posted to the UI thread. The result
     * arrives through the kycAadhaarFront observer. Without a network, nothing is sent and no
     * dialog is shown.
     */
    private fun submitFrontDocument(){
        if (AppUtils.instance.isNetworkAvailable(true)) {
            runOnUiThread {
                showLoadingDialog(false)
            }
            val request = KycVerificationRequest()
            request.transactionId = AppConfig.ProfileStrings.address
            request.aadharFrontPath = AppConfig.ProfileStrings.city
            viewModel.verifyKycAadhaarFront(request)
        }
    }

    /**
     * Same flow as the front submission, but sends the back path from ProfileStrings.zip; the
     * reply arrives through kycAadhaarBack.
     */
    private fun submitBackDocument(){
        if (AppUtils.instance.isNetworkAvailable(true)) {
            runOnUiThread {
                showLoadingDialog(false)
            }
            val request = KycVerificationAadhaarBackRequest()
            request.transactionId = AppConfig.ProfileStrings.address
            request.aadharBackPath = AppConfig.ProfileStrings.zip
            viewModel.verifyKycAadhaarBack(request)
        }
    }

    /**
     * Sends the user image path from ProfileStrings.country; the reply arrives through
     * kycUserImage.
     */
    private fun submitSelfie(){
        if (AppUtils.instance.isNetworkAvailable(true)) {
            runOnUiThread {
                showLoadingDialog(false)
            }
            val request = KycVerificationUserImageRequest()
            request.transactionId = AppConfig.ProfileStrings.address
            request.userImagePath = AppConfig.ProfileStrings.country
            viewModel.verifyKycUserImage(request)
        }
    }

    private fun observeUploadResults(){
        // Each of the three success observers dismisses the dialog, returns the cropped URI, code
        // and message with RESULT_OK, and finishes.
        viewModel.kycAadhaarFront.observe(this,Observer<BaseApiResponse> {
            dismissLoadingDialog()
            AppLogger.instance.error("dbjdvd->"+it.code)
            AppLogger.instance.error("dbjdvd->"+it.message)
            // Create an Intent to return data
            val resultIntent = Intent().apply {
                putExtra("uri", imageUri)
                putExtra("code", it.code.toString())
                putExtra("message", it.message.toString())
            }
            setResult(RESULT_OK, resultIntent)
            finish()
        })
        viewModel.kycAadhaarBack.observe(this,Observer<BaseApiResponse> {
            dismissLoadingDialog()
            AppLogger.instance.error("dbjdvd->"+it.code)
            AppLogger.instance.error("dbjdvd->"+it.message)
            // Create an Intent to return data
            val resultIntent = Intent().apply {
                putExtra("uri", imageUri)
                putExtra("code", it.code.toString())
                putExtra("message", it.message.toString())
            }
            setResult(RESULT_OK, resultIntent)
            finish()

        })
        viewModel.kycUserImage.observe(this,Observer<BaseApiResponse> {
            dismissLoadingDialog()
            AppLogger.instance.error("dbjdvd->"+it.code)
            AppLogger.instance.error("dbjdvd->"+it.message)
            // Create an Intent to return data
            val resultIntent = Intent().apply {
                putExtra("uri", imageUri)
                putExtra("code", it.code.toString())
                putExtra("message", it.message.toString())
            }
            setResult(RESULT_OK, resultIntent)
            finish()

        })
        // Errors keep the activity open so the user can crop again; only the first message in the
        // list is shown.
        viewModel.errors.observe(this, Observer<Errors> {
            dismissLoadingDialog()
            AppUtils.instance.showToast(it.message?.get(0))
        })
    }


}
