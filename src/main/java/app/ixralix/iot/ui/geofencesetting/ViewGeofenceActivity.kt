/*
 * Shows one stored geofence on a map, read-only, and lets the user open its edit screen. onCreate
 * binds the layout and asks for the map asynchronously. onMapReady stores and configures the map,
 * then reads the intent extras to fill the text views. It also registers a map-loaded callback
 * that draws a circle or rectangle and zooms the camera to it. The edit button packs the same
 * extras into a bundle for GeofenceSettingDetailActivity, so the data goes through this screen
 * unchanged.
 */
package app.ixralix.iot.ui.geofencesetting

import android.graphics.Color
import android.os.Bundle
import android.view.View
import app.ixralix.iot.model.tracker.Point
import app.base.AppConstants
import app.base.BaseActivity
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import app.ixralix.iot.databinding.ActivityViewGeofenceBinding
import kotlin.math.ln
import androidx.viewbinding.ViewBinding
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Circle
import com.google.android.gms.maps.model.CircleOptions
import app.res.ResourceIds
import app.res.StringRes
import app.util.AppUtils
import app.util.TrackerMapHelper
import app.util.ViewUtils

class ViewGeofenceActivity : BaseActivity(),
    OnMapReadyCallback {

    private var googleMap: GoogleMap? = null
    /**
     * Radius in metres: it goes straight to CircleOptions.radius and is shown as "m" or "km".
     */
    private var geofenceRadius = 0
    /**
     * For each point, coordinates[0] is used as latitude and coordinates[1] as longitude; a
     * missing value becomes 0.0.
     */
    private var geofencePoints: ArrayList<Point>? = null
    private lateinit var binding : ActivityViewGeofenceBinding
    private var geoUuid = ""
    private var vehicleName = ""
    private var trigger = ""
    private var geofenceName = ""
    private var deviceUuid = ""
    /**
     * Picks the shape: "circular" draws a circle and any other value, including empty, uses the
     * rectangle path. The edit screen also receives it as "shape".
     */
    private var previousType = ""
    private var geofenceType = ""

    private fun readIntentExtras() {
        val extras = intent.extras ?: return
        deviceUuid = extras.getString(AppConstants.DEVICE_UUID, "")
        geoUuid = extras.getString("geo_uuid", "")
        vehicleName = extras.getString("vname", "")
        geofenceName = extras.getString("name", "")
        previousType = extras.getString("previous_type", "")
        trigger = extras.getString("trigger", "")

        // Any trigger other than "moveIn" or "moveOut", including an empty or missing one, shows
        // the combined move in/out label.
        if (trigger == "moveIn")
            binding.tvTrigger.text = getString(StringRes.MOVE_IN)
        else if (trigger == "moveOut")
            binding.tvTrigger.text = getString(StringRes.MOVE_OUT)
        else
            binding.tvTrigger.text = getString(StringRes.MOVE_IN_OUT)

        geofenceType = extras.getString("type", "")
        geofenceRadius = extras.getInt("geofence_radius")
        geofencePoints = extras.getSerializable("geofence_point") as ArrayList<Point>

        binding.tvName.text = geofenceName
        // Example: 1500 becomes 1.5 and is formatted by AppUtils.decimalFormat plus " km"; 999
        // stays "999m".
        if (geofenceRadius >= 1000)
            binding.tvRadius.text = String.format("%s km", AppUtils.decimalFormat.format((geofenceRadius.toFloat()/1000)))
        else
            binding.tvRadius.text = "${geofenceRadius}m"
        binding.tvType.text = geofenceType

        // Shapes are drawn once the map has finished loading
        googleMap?.setOnMapLoadedCallback { updateShapeViews() }

    }

    /**
     * The rectangle view in the layout is shown over the map for non-circular fences, because
     * drawRectangle puts no visible shape on the map itself.
     */
    private fun updateShapeViews() = when {
        previousType == "circular" -> {
            ViewUtils.hide(binding.rectangle)
            ViewUtils.hide(binding.circle)
            drawCircle()
        }
        else -> {
            ViewUtils.show(binding.rectangle)
            ViewUtils.hide(binding.circle)
            drawRectangle()
        }
    }

    private fun initMap() {
        val mapFragment = supportFragmentManager.findFragmentById(ResourceIds.MAP_FRAGMENT) as SupportMapFragment
        mapFragment.getMapAsync(this)

    }

    private fun drawCircle(){
        // Clearing first stops shapes from piling up if the map-loaded callback fires again.
        googleMap?.clear()
        if (!geofencePoints.isNullOrEmpty()) {

            // Instantiates a new CircleOptions object and defines the center and radius

            val circleCenter = LatLng(
                geofencePoints!![0].coordinates?.get(0)?:0.0,
                geofencePoints!![0].coordinates?.get(1)?:0.0
            )
            val circle = googleMap?.addCircle(
                CircleOptions()
                    .center(circleCenter)
                    .radius(geofenceRadius.toDouble())
            )

            circle?.setStrokeWidth(2f)
            circle?.setFillColor(Color.argb(10, 255, 0, 0))
            // Zoom comes from the circle's radius, so larger fences zoom further out.
            var zoomLevel = calculateZoomLevel(circle)
            googleMap?.animateCamera(
                CameraUpdateFactory.newLatLngZoom(circleCenter, zoomLevel.toFloat())
            )
        }
    }

    private fun drawRectangle(){
        googleMap?.clear()
        // At least two points are required; index 1 is read only when present.
        if ((geofencePoints?.size ?: 0) >= 2) {
            // Only the first two points are used; TrackerMapHelper.getCenterLatLng gives the
            // centre the camera moves to.
            val rectMoverCoordinates: MutableList<LatLng?> = mutableListOf()

            val geofencePoint1 = LatLng(
                geofencePoints!![0].coordinates?.get(0)?:0.0,
                geofencePoints!![0].coordinates?.get(1)?:0.0
            )
            val geofencePoint2 = LatLng(
                geofencePoints!![1].coordinates?.get(0)?:0.0,
                geofencePoints!![1].coordinates?.get(1)?:0.0
            )
            rectMoverCoordinates.add(geofencePoint1)
            rectMoverCoordinates.add(geofencePoint2)

            // An invisible circle around the rectangle's center is used only to pick the zoom level
            val circleCenter = TrackerMapHelper.getCenterLatLng(rectMoverCoordinates)
            val circle  = googleMap?.addCircle(CircleOptions().center(circleCenter).radius(geofenceRadius.toDouble()))

            // The circle stays on the map only as input for calculateZoomLevel, so it is hidden
            // rather than not added.
            circle?.isVisible = false
            circle?.setStrokeWidth(2f)
            var zoomLevel = calculateZoomLevel(circle)
            googleMap?.animateCamera(CameraUpdateFactory.newLatLngZoom(circleCenter, zoomLevel.toFloat()))
        }
    }

    private fun setupClickListeners() {

        // Method references fit View.OnClickListener because both handlers take a View? and ignore
        // it.
        binding.btnBack.setOnClickListener(this::closeScreen)
        binding.btnEdit.setOnClickListener(this::goToDetailScreen)
    }

    private fun closeScreen(v: View?){
        finish()
    }

    private fun goToDetailScreen(v: View?){
        val bundle = Bundle()
        bundle.putString(AppConstants.DEVICE_UUID,deviceUuid)
        bundle.putString("trigger",trigger)
        bundle.putString("shape",previousType)
        bundle.putString("name",geofenceName)
        bundle.putString("type",geofenceType)

        // Radius, points and previous_type go into the bundle only when there is at least one
        // point; the other keys are always written.
        if (geofencePoints != null && geofencePoints!!.isNotEmpty()) {
            bundle.putInt("geofence_radius",geofenceRadius)
            bundle.putSerializable("geofence_point",geofencePoints)
            bundle.putString("previous_type",previousType)
        }
        bundle.putString("vname",vehicleName)
        // Always true, so the detail screen opens with this geofence enabled.
        bundle.putBoolean("geofence_enable",true)
        bundle.putString("geo_uuid",geoUuid)

        // Opens the detail screen with the bundle through BaseActivity's navigation helper.
        navigateWithOptionalBundle(GeofenceSettingDetailActivity::class.java, bundle)
    }

    override fun createBinding(): ViewBinding {
        return ActivityViewGeofenceBinding.inflate(layoutInflater)
    }

    // Zoom level at which the circle fits on screen; 17 when there is no circle
    fun calculateZoomLevel(circle: Circle?): Int {
        var zoomLevel = 17
        if (circle != null) {
            // The radius is raised by half as margin, and each doubling of the scale lowers the
            // zoom by one level. Example: radius 1000 gives 1500, scale 3, log2(3) ≈ 1.585, 16 −
            // 1.585 = 14.415, which toInt truncates to 14.
            val radius: Double = circle.getRadius() + circle.getRadius() / 2
            val scale: Double = radius / 500
            zoomLevel = (16 - ln(scale) / ln(2.0)).toInt()
        }
        return zoomLevel
    }

    override fun onMapReady(mGoogleMap: GoogleMap) {
        googleMap = mGoogleMap
        googleMap?.uiSettings?.isCompassEnabled = false
        googleMap?.uiSettings?.isMyLocationButtonEnabled = true
        googleMap?.uiSettings?.isZoomControlsEnabled = false
        googleMap?.setMyLocationEnabled(false)
        googleMap?.setTrafficEnabled(true)
        googleMap?.setIndoorEnabled(true)
        googleMap?.setMapType(GoogleMap.MAP_TYPE_NORMAL)
        // Extras are read only after googleMap is set, so the map-loaded callback can be
        // registered. Called before this point, the null-safe call would skip registration and no
        // shape would be drawn.
        readIntentExtras()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // binding must be set before the map is ready, because readIntentExtras writes to its
        // views.
        binding = getLayoutBinding() as ActivityViewGeofenceBinding
        initMap()
        setupClickListeners()

    }

    override fun onResume() {
        super.onResume()
        // Whenever AppConstants.isVibrating is set on resume, the screen closes immediately.
        if (AppConstants.isVibrating){
            finish()
        }
    }
}
