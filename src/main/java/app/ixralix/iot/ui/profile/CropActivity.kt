/*
 * Shows an image, passed as a "uri" string extra, in a crop view and returns the cropped result to
 * the caller. onCreate loads the image asynchronously and registers the activity as the crop
 * listener. The save button starts an asynchronous crop, and onCropImageComplete then returns
 * RESULT_OK with the cropped content URI, or RESULT_CANCELED with the error under the same key,
 * and finishes.
 */
package app.ixralix.iot.ui.profile

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import app.ixralix.iot.R
import com.canhub.cropper.CropImageView

class CropActivity : AppCompatActivity(), CropImageView.OnCropImageCompleteListener {

    lateinit var cropImageView: CropImageView
    lateinit var saveButton: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_crop)

        cropImageView = findViewById(R.id.cropImageView)
        saveButton = findViewById(R.id.saveButton)

        val uri = Uri.parse(intent.getStringExtra("uri"))

        if (uri != null) {
            cropImageView.setImageUriAsync(uri)
        }

        cropImageView.setOnCropImageCompleteListener(this)

        saveButton.setOnClickListener {onSaveClick(it)}
    }

    // ✅ Save button click
    private fun onSaveClick(view: View) {
        // Returns at once; the cropped image arrives later in onCropImageComplete, which also
        // closes the activity.
        cropImageView.croppedImageAsync()
    }


    // ✅ Crop finished callback
    override fun onCropImageComplete(
        view: CropImageView,
        result: CropImageView.CropResult
    ) {
        val data = Intent()

        if (result.uriContent != null) {
            data.putExtra("uri", result.uriContent)
            setResult(RESULT_OK, data)
        } else {
            data.putExtra("uri", result.error)
            setResult(RESULT_CANCELED, data)
        }

        finish()
    }
}
