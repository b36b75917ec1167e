/*
 * Checks the order of the Aadhaar photo steps. With the camera permission granted and tracker D2
 * passed in, AadharPhotosActivity must show no selfie or profile-photo label at first. Tapping
 * next must then add the fragment tagged Image.
 */
package app.ixralix.iot.ui.kyc

import android.Manifest
import androidx.fragment.app.FragmentActivity
import app.base.AppConfig
import app.ixralix.iot.JobTest
import app.ixralix.iot.R
import app.ixralix.iot.model.commissiondevice.CommissionDeviceResponse
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class AadharPhotosActivityTest : JobTest() {
    @Test
    fun theFrontIsAskedFirstNotTheSelfie() {
        signIn()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val host = open(AadharPhotosActivity::class.java) {
            putExtra(AppConfig.DEVICE_UUID, "D2"); putExtra("commissionDeviceResponse", CommissionDeviceResponse(uuid = "D2"))
        }
        // Either label on the first screen would mean that the flow began with the selfie.
        assertFalse(host.texts().any { it == "Selfie" || it == "Profile Photo" })
        host.tap(R.id.btnNext)
        // the image-source picker for the front, where the selfie step opens the camera straight away
        assertNotNull((host.activity as FragmentActivity).supportFragmentManager.findFragmentByTag("Image"))
    }
}
