/*
 * Shows a profile image, loaded from the URL string passed in the intent extras, and lets the user
 * pinch to zoom it. onCreate takes the binding first, then runs setupViews to create the gesture
 * detector and load the image, then setupListeners to wire the close button. Every touch on the
 * activity goes to the ScaleGestureDetector. Its inner listener multiplies the shared scale field
 * and writes the result to both axes of the image view.
 */
package app.ixralix.iot.ui.profile

import android.os.Bundle
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.widget.ImageView
import androidx.viewbinding.ViewBinding
import app.base.AppConstants
import app.base.BaseActivity
import app.ixralix.iot.databinding.ActivityViewProfilePicBinding
import app.util.ImageLoader
import kotlin.math.max
import kotlin.math.min

class ViewProfilePicActivity : BaseActivity() {

    private lateinit var ui: ActivityViewProfilePicBinding
    private var scaleDetector: ScaleGestureDetector? = null
    private var imageView: ImageView? = null
    /**
     * Running zoom factor kept across gestures, so a new pinch continues from the last zoom level
     * instead of starting again at 1.
     */
    private var scale = 1f

    lateinit var userImageUri: String
    private fun setupViews() {

        imageView = ui.profileImage
        scaleDetector = ScaleGestureDetector(this@ViewProfilePicActivity, ScaleListener())

        intent?.extras?.also {
            userImageUri = it.getString(AppConstants.USER_IMAGE, "")
            ImageLoader.loadImageUrl(
                ui.profileImage,
                userImageUri
            )
        }

    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // The detector is only created in setupViews, so touch handling relies on onCreate having
        // run first; returning true consumes every event.
        scaleDetector!!.onTouchEvent(event!!)
        return true
    }

    private inner class ScaleListener : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(scaleGestureDetector: ScaleGestureDetector): Boolean {
            // scaleFactor is relative to the previous scale event, so multiplying accumulates it:
            // 2.0 × 1.5 gives 3.0, while 8.0 × 1.5 gives 12.0, which the next line clamps to 10.
            scale *= scaleGestureDetector.scaleFactor
            // Keep the zoom between 1x and 10x
            scale = max(1.0f, min(scale, 10.0f))
            imageView?.scaleX = scale
            imageView?.scaleY = scale
            return true
        }
    }


    private fun setupListeners() {
        ui.closeButton.setOnClickListener(::closeOnClick)
    }


    private fun closeOnClick(view: View) {
        finish()
    }


    override fun createBinding(): ViewBinding {
        return ActivityViewProfilePicBinding.inflate(layoutInflater)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The cast is needed because createBinding declares only the generic ViewBinding type.
        ui = binding() as ActivityViewProfilePicBinding


        setupViews()
        setupListeners()

    }

}
