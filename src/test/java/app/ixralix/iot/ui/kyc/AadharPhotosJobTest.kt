/*
 * Runs the whole Aadhaar KYC flow for the tracker listed as Red Scooty. From KycSettingActivity
 * the matching row is opened and a new document is chosen. The front and back are picked from the
 * gallery, and the selfie is taken with a supplied face; each image passes through the crop
 * screen. The test must end on PersonaliseVehicleTrackingActivity with the tracker's name, and the
 * backend must hold D2's KYC state as completed. Native graphics mode lets the bitmaps be encoded
 * as real JPEG files.
 */
package app.ixralix.iot.ui.kyc

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Rect
import android.net.Uri
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.ixralix.iot.JobTest
import app.ixralix.iot.R
import app.ixralix.iot.StartHost
import app.ixralix.iot.ui.adddevice.KycSettingActivity
import app.ixralix.iot.ui.personalize.PersonaliseVehicleTrackingActivity
import com.google.mlkit.vision.face.Face
import com.google.mlkit.vision.face.FaceDetection
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.annotation.GraphicsMode
import java.io.File

@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AadharPhotosJobTest : JobTest() {
    /**
     * The cast throws if no fragment with that tag is attached.
     */
    private fun FragmentActivity.dialogView(tag: String) = (supportFragmentManager.findFragmentByTag(tag) as DialogFragment).requireView()
    /**
     * Writes a 300 by 200 bitmap as a JPEG at quality 90 and returns the same file, so it can be
     * passed inline as the picked image.
     */
    private fun photo(file: File) = file.apply { outputStream().use { Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) } }

    /**
     * Tapping next opens the picker tagged Image. Gallery is chosen, and the result intent's data
     * points at a newly written file, which then goes through the crop.
     */
    private fun pickFromGallery(host: StartHost) {
        host.tap(R.id.btnNext).run(1)
        (host.activity as FragmentActivity).dialogView("Image").findViewById<View>(R.id.gallery).performClick()
        host.run(1).answer(Intent().setData(Uri.fromFile(photo(File(app.cacheDir, "picked.jpg")))))
        crop(host)
    }

    /** The crop, upload and check run off the main thread: wait (a while at most) for the screen to close. */
    private fun crop(host: StartHost) = host.tap(R.id.cropButton).apply { repeat(20) { if (activity is UploadRetakeActivity) run(1) } }

    @Test
    fun frontBackAndSelfieAreCroppedUploadedAndTheTrackersKycIsCompleted() {
        signIn()
        val host = open(KycSettingActivity::class.java)
        val rows = host.activity.findViewById<RecyclerView>(R.id.rvVehicle)
        (0 until rows.childCount).map(rows::getChildAt)
            .first { ArrayList<View>().apply { it.findViewsWithText(this, "Red Scooty", View.FIND_VIEWS_WITH_TEXT) }.isNotEmpty() }
            .findViewById<View>(R.id.card).performClick()
        host.run(1)
        (host.activity as FragmentActivity).dialogView("selectKycDialogFragment").findViewById<View>(R.id.button).performClick() // a new document
        host.run(1).tap(R.id.llAadhaar).tap(R.id.btnNext)
        pickFromGallery(host) // front
        pickFromGallery(host) // back
        host.tap(R.id.btnNext) // on to the selfie
        // A face bounded by 50 and 150 is supplied to the detector before the selfie step starts.
        FaceDetection.provideFaces(listOf(Face(Rect(50, 50, 150, 150), 0f, 0f, 0.9f, 0.9f)))
        host.tap(R.id.btnNext, 1) // the front camera, writing to the file the app gave it
        // single() fails unless exactly one IMG_ file sits in the cache, and that file is filled
        // with the photo.
        photo(app.cacheDir.listFiles { f -> f.name.startsWith("IMG_") }!!.single())
        // The empty result intent finishes the camera step, because the picture is already in the
        // file.
        crop(host.answer(Intent()))
        host.tap(R.id.btnNext)
        assertEquals(PersonaliseVehicleTrackingActivity::class.java, host.activity.javaClass)
        assertEquals("Red Scooty", host.activity.intent.getStringExtra("name"))
        assertEquals("completed", backend("GET", "user/device/v1/D2").asJsonObject["commissionCtx"].asJsonObject["kycInfo"].asJsonObject["state"].asString)
    }
}
