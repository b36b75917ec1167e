/*
 * Picks a profile picture from the gallery and follows it through the crop and the upload. The
 * picker tagged Image gets a result that points at a 300 by 200 PNG in the cache, and the crop is
 * saved. Tapping the avatar must then open ViewProfilePicActivity, whose user_image extra must be
 * a path under media ending in .jpg. Native graphics mode lets the bitmap be encoded for real.
 */
package app.ixralix.iot.ui.profile

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import androidx.fragment.app.FragmentActivity
import app.ixralix.iot.JobTest
import app.ixralix.iot.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.GraphicsMode
import java.io.File

@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ProfilePictureTest : JobTest() {
    @Test
    fun pickedPictureIsCroppedUploadedAndShownOnTheProfile() {
        signIn()
        val host = open(ProfileActivity::class.java).tap(R.id.layoutTwo).tap(R.id.ivProfile)
        (host.activity as FragmentActivity).supportFragmentManager.findFragmentByTag("Image")!!.requireView().findViewById<View>(R.id.gallery).performClick()
        val picked = File(app.cacheDir, "picked.png").apply { outputStream().use { Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) } }
        host.run(1).answer(Intent().setData(Uri.fromFile(picked)))
        host.tap(R.id.saveButton, 3).tap(R.id.avatarImage)
        assertEquals(ViewProfilePicActivity::class.java, host.activity.javaClass)
        assertTrue(host.activity.intent.getStringExtra("user_image")!!.matches(Regex(".*/media/.+\\.jpg")))
    }
}
