package stubs

import analytics.EventParams
import android.app.Application
import android.graphics.Rect
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import com.budiyev.android.codescanner.CodeScanner
import com.budiyev.android.codescanner.CodeScannerView
import com.budiyev.android.codescanner.ScanMode
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MarkerOptions
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.face.Face
import com.google.mlkit.vision.face.FaceDetection
import com.google.mlkit.vision.face.FaceDetectorOptions
import com.moengage.core.MoEngage
import com.moengage.core.analytics.MoEAnalyticsHelper
import com.moengage.inbox.core.MoEInboxHelper
import com.moengage.inbox.core.model.actions.NavigationAction
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import push.PushHelper

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LibraryStandInsTest {
    private val app: Application get() = RuntimeEnvironment.getApplication()

    @Test
    fun scannerHandsOverADeliveredCodeOnceInSingleMode() {
        val scanner = CodeScanner(app, CodeScannerView(app))
        val decoded = mutableListOf<String>()
        scanner.setScanMode(ScanMode.SINGLE)
        scanner.setDecodeCallback { decoded.add(it.text) }
        CodeScanner.deliverScan("SN-1001")
        assertTrue(decoded.isEmpty())
        scanner.startPreview()
        assertEquals(listOf("SN-1001"), decoded)
        assertFalse(scanner.isPreviewActive)
        CodeScanner.deliverScan("SN-1002")
        assertEquals(1, decoded.size)
        scanner.releaseResources()
    }

    @Test
    fun marketingSdkKeepsEventsAttributesAndInboxAfterInit() {
        MoEngage.initialiseDefaultInstance(MoEngage.Builder(app, "APP").build())
        MoEAnalyticsHelper.trackEvent(app, "Login", EventParams().put("emailId", "ann@example.com"))
        MoEAnalyticsHelper.setEmailId(app, "ann@example.com")
        val event = MoEAnalyticsHelper.trackedEvents.last()
        assertEquals("Login", event.name)
        assertEquals("ann@example.com", event.attributes["emailId"])
        assertEquals("ann@example.com", MoEAnalyticsHelper.userAttributes[MoEAnalyticsHelper.USER_ATTRIBUTE_USER_EMAIL])

        val payload = mapOf("push_from" to "moengage", "gcm_title" to "Offer", "gcm_alert" to "10% off",
            "gcm_activityName" to "SubscriptionActivity", "notificationIcon" to "http://127.0.0.1/i.png")
        assertTrue(PushHelper.getInstance().isFromPushPlatform(payload))
        PushHelper.getInstance().handlePushPayload(app, payload)
        val message = MoEInboxHelper.getInstance().fetchAllMessages(app)!!.inboxMessages.first()
        assertEquals("Offer", message.textContent.title)
        val action = message.action[0] as NavigationAction
        assertEquals("SubscriptionActivity", action.value)
        assertEquals("http://127.0.0.1/i.png", action.kvPair["notificationIcon"])
        MoEInboxHelper.getInstance().deleteMessage(app, message)
        assertTrue(MoEInboxHelper.getInstance().fetchAllMessages(app)!!.inboxMessages.none { it.id == message.id })
    }

    @Test
    fun mapFragmentHandsOutAMapThatKeepsWhatIsPutOnIt() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = SupportMapFragment.newInstance()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        var map: GoogleMap? = null
        fragment.getMapAsync { map = it }
        shadowOf(Looper.getMainLooper()).idle()
        val googleMap = map!!
        val delhi = LatLng(28.61, 77.21)
        val marker = googleMap.addMarker(MarkerOptions().position(delhi).title("Car"))!!
        googleMap.addCircle(CircleOptions().center(delhi).radius(50.0))
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(delhi, 15f))
        assertEquals(delhi, googleMap.cameraPosition.target)
        assertEquals(15f, googleMap.cameraPosition.zoom)
        assertEquals(1, googleMap.getMarkers().size)
        var clicked: String? = null
        googleMap.setInfoWindowAdapter(object : GoogleMap.InfoWindowAdapter {
            override fun getInfoWindow(marker: com.google.android.gms.maps.model.Marker) =
                android.widget.TextView(activity).apply { text = marker.title }
            override fun getInfoContents(marker: com.google.android.gms.maps.model.Marker): android.view.View? = null
        })
        googleMap.setOnInfoWindowClickListener { clicked = it.title }
        marker.showInfoWindow()
        val window = (fragment.view as android.view.ViewGroup).getChildAt(0) as android.widget.TextView
        assertEquals("Car", window.text)
        window.performClick()
        assertEquals("Car", clicked)
        marker.remove()
        assertEquals(0, (fragment.view as android.view.ViewGroup).childCount)
        assertEquals(0, googleMap.getMarkers().size)
        val bounds = LatLngBounds.Builder().include(LatLng(28.0, 77.0)).include(LatLng(29.0, 78.0)).build()
        googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 600, 800, 0))
        assertTrue(googleMap.cameraPosition.zoom in 8f..10f)
        assertTrue(bounds.contains(googleMap.cameraPosition.target))
    }

    @Test
    fun calendarsBuildTheirDays() {
        val activity = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity::class.java).setup().get()
        val month = com.applandeo.materialcalendarview.CalendarView(activity)
        month.setHighlightedDays(listOf(java.util.Calendar.getInstance()))
        assertNotNull(month.currentPageDate)

        val root = android.widget.FrameLayout(activity)
        val strip = com.sfm.customcal.horizontalcalendar.HorizontalCalendarView(activity).apply { id = 42 }
        root.addView(strip)
        activity.setContentView(root)
        val start = java.util.Calendar.getInstance().apply { add(java.util.Calendar.DAY_OF_MONTH, -6) }
        val week = com.sfm.customcal.horizontalcalendar.HorizontalCalendar.Builder(root, 42)
            .setRange(start, java.util.Calendar.getInstance()).setVisibleDays(7).configure().end()
            .setDefaultDate(java.util.Calendar.getInstance()).build()
        assertEquals(7, strip.adapter!!.itemCount)
        assertEquals(6, week.getSelectedDatePosition())
    }

    @Test
    fun faceDetectorAnswersWithTheFacesHandedInOrFails() {
        val detector = FaceDetection.getClient(
            FaceDetectorOptions.Builder().setClassificationMode(FaceDetectorOptions.CLASSIFICATION_MODE_ALL).build()
        )
        val image = InputImage.fromBitmap(android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888), 0)
        FaceDetection.provideFaces(listOf(Face(Rect(0, 0, 2, 2), 0f, 0f, 0.9f, 0.8f)))
        val found = detector.process(image)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0.9f, found.result.first().leftEyeOpenProbability)
        val none = detector.process(image)
        assertFalse(none.isSuccessful)
    }
}
