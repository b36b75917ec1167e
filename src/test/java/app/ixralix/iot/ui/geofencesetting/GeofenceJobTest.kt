/*
 * Walks the geofence flows from the app's start. The flows are adding a circular geofence, editing
 * one, keeping the place search across a rotation, and refusing a geofence past the plan's limit
 * or without a name. The tracker helper launches SplashActivity with a StartHost that answers
 * PermissionRequestActivity by tapping btnAllow, opens the geofence menu and clicks the chosen
 * row's card. The saved results are checked by reading the tracker's geofence list back from the
 * backend.
 */
package app.ixralix.iot.ui.geofencesetting

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.SeekBar
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.base.AppConfig
import app.ixralix.iot.JobTest
import app.ixralix.iot.R
import app.ixralix.iot.StartHost
import app.ixralix.iot.ui.adddevice.PermissionRequestActivity
import app.ixralix.iot.ui.splash.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class GeofenceJobTest : JobTest() {
    /** From the start (which keeps the user whose plan is asked for): Geofence settings, then a tracker's geofences. */
    private fun tracker(row: Int) = StartHost(mapOf(PermissionRequestActivity::class.java to R.id.btnAllow))
        .launch(Intent(app, SplashActivity::class.java), quietSeconds = 2).tap(R.id.menuGeofence).apply {
            // The row is picked by its position among the laid-out children of rvVehicle, so
            // getChildAt returns null and the call fails if that row is not shown.
            activity.findViewById<RecyclerView>(R.id.rvVehicle).getChildAt(row).findViewById<View>(R.id.card).performClick()
            run(2)
        }

    @Test
    fun aCircleIsSetOnTheMapSavedAndListed() {
        signIn()
        val host = tracker(0).tap(R.id.btnAddGeofence)
        host.activity.findViewById<EditText>(R.id.etName).setText("School")
        // The layoutWork tap chooses the type, which the backend later returns as Work.
        host.tap(R.id.layoutWork).tap(R.id.btnNext)
        // A progress of 20 is what the assertion below expects back as a radius of 400.
        host.activity.findViewById<SeekBar>(R.id.seekBar).progress = 20
        host.tap(R.id.btnSubmit)
        assertEquals(CreateGeofenceActivity::class.java, host.activity.javaClass)
        assertTrue(host.texts().contains("School"))
        // last() takes the newest entry, the one just submitted, after any geofences the backend
        // already held.
        val kept = backend("GET", "user/device/config/geoFences/v1/D1").asJsonArray.last().asJsonObject
        assertEquals(listOf("School", "Work", "400"), listOf(kept["name"].asString, kept["type"].asString, kept["radius"].asString))
    }

    @Test
    fun thePlaceSearchOutlivesATurn() {
        signIn()
        val host = tracker(0).tap(R.id.btnAddGeofence)
        host.activity.findViewById<EditText>(R.id.etName).setText("School")
        host.tap(R.id.layoutWork).tap(R.id.btnNext).tap(R.id.etSearch)
        // host.activity is read again after rotate(). The fragment tagged SearchDialog must still
        // be added to that activity's fragment manager.
        assertEquals(SetGeofenceLocationActivity::class.java, host.rotate().activity.javaClass)
        assertTrue((host.activity as FragmentActivity).supportFragmentManager.findFragmentByTag("SearchDialog")!!.isAdded)
    }

    @Test
    fun anEditedCircleKeepsItsCentreAndRadius() {
        signIn()
        val host = tracker(0)
        host.activity.findViewById<RecyclerView>(R.id.rvGeofence).getChildAt(0).findViewById<View>(R.id.itemContainer).performClick()
        host.run(2)
        // Edit, next and submit are tapped with nothing changed. The backend must therefore still
        // hold a single geofence with radius 200 and its first point at the seeded coordinates.
        host.tap(R.id.btnEdit).tap(R.id.btnNext).tap(R.id.btnSubmit)
        val kept = backend("GET", "user/device/config/geoFences/v1/D1").asJsonArray.single().asJsonObject
        assertEquals("200", kept["radius"].asString)
        assertEquals("[12.9716,77.5946]", kept["points"].asJsonArray[0].asJsonObject["coordinates"].toString())
    }

    @Test
    fun aGeofencePastThePlansLimitOrWithoutANameIsRefused() {
        signIn()
        // Seeds a geofence for D2 through the backend before its list is opened.
        backend("PUT", "user/device/config/geoFences/v1/D2", """[{"name":"Gym","shape":"circular","points":[{"coordinates":[12.9,77.6]}]}]""")
        val host = tracker(1).tap(R.id.btnAddGeofence) // D2's plan allows 2
        assertEquals(CreateGeofenceActivity::class.java, host.activity.javaClass)
        assertEquals(app.getString(R.string.geofenceLimitReachedMessage), ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.title).text.toString())
        // Opens a separate detail screen for D1 with the name left empty. Tapping next must keep
        // that screen open and leave the empty-name toast.
        val detail = open(GeofenceSettingDetailActivity::class.java) { putExtra(AppConfig.deviceUuidKey, "D1") }.tap(R.id.btnNext)
        assertEquals(GeofenceSettingDetailActivity::class.java, detail.activity.javaClass)
        assertEquals(app.getString(R.string.empty_geofence_name), ShadowToast.getTextOfLatestToast())
    }
}
