/*
 * Lets the user place a circular or rectangular geofence on a Google map and send it through
 * IotViewModel. onCreate binds the layout, asks for the map and starts a GPS fix request.
 * onMapReady then runs setupViews, which reads the intent extras, wires the radius slider and
 * camera listeners, and draws the first overlay once the map has loaded. The fields center,
 * radius, rectangleStart and rectangleEnd are written by the GPS callback, search, reset, slider
 * and camera handlers, and submit sends whatever they hold last. When a geofence is already
 * enabled, submit deletes it first, the delete observer then sends the new one, and the config
 * observer closes the screen.
 */
package app.ixralix.iot.ui.geofencesetting

import android.graphics.Color
import android.location.Location
import android.os.Bundle
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.widget.SeekBar

import androidx.activity.viewModels
import androidx.viewbinding.ViewBinding

import app.ixralix.iot.R
import app.ixralix.iot.databinding.ActivitySetGeofenceLocationBinding
import app.ixralix.iot.model.SearchResultt
import app.ixralix.iot.model.tracker.GeofenceRequest
import app.ixralix.iot.model.tracker.Point
import app.ixralix.iot.model.tracker.Points

import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.Circle
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.maps.android.SphericalUtil

import app.base.AppConstants
import app.base.BaseActivity

import app.util.hide
import app.util.show

import listener.ItemActionListener
import listener.ItemAction

import app.ui.adapter.PlacesSearchFragment

import app.util.AnalyticsTracker
import app.util.AppLogger
import app.util.AppUtils
import utils.LocationHelper
import app.util.TrackerMapHelper

import app.account.viewmodel.IotViewModel

import kotlin.math.ln
import kotlin.math.sqrt

/**
 * Implements OnMapReadyCallback to receive the map and ItemActionListener to receive picks from
 * the place search dialog.
 */
class SetGeofenceLocationActivity : BaseActivity(), OnMapReadyCallback, ItemActionListener {
    /**
     * Set from the "name" extra in setupViews and sent unchanged in every GeofenceRequest.
     */
    lateinit var name:String
    /**
     * Set from the "trigger" extra and passed as-is into each GeofenceRequest.
     */
    lateinit var trigger:String
    /**
     * This is the geofence center that submit sends. It changes with GPS, search, reset, the
     * slider, camera moves and drawing a stored circle.
     */
    private var center: LatLng = LatLng(28.612605, 77.229398)
    /**
     * Shared with the observers in observeViewModel, which react to the configGeofence and
     * deleteGeofence calls made here.
     */
    private val viewModel: IotViewModel by viewModels()
    /**
     * Stored geofence points from the "geofence_point" extra, loaded only when shape and
     * previous_type match. Each point's coordinates are read as index 0 = latitude and index 1 =
     * longitude. A circle reads the first point; a rectangle reads the first two. Reset and search
     * set this to null so the draw methods fall back to center and radius.
     */
    private var points: ArrayList<Point>? = null
    private lateinit var binding: ActivitySetGeofenceLocationBinding
    private var googleMap: GoogleMap? = null
    private lateinit var thumbView: View
    /**
     * Radius in metres that is drawn and submitted. It starts at 100 and changes only through the
     * slider mapping or when a stored circle is drawn.
     */
    private var radius = 100
    /**
     * Holds the slider's mapped value; onProgressChanged copies it into radius.
     */
    private var lastRadius = 100
    /**
     * UUID of the existing geofence, passed to deleteGeofence when geofenceEnable is true.
     */
    private var geoUuid = ""
    /**
     * When true, submit deletes the current geofence before the new one is sent.
     */
    private var geofenceEnable = false
    /**
     * The value "circular" picks the circle path everywhere in this class; any other value takes
     * the rectangle path.
     */
    lateinit var geofenceShape: String
    /**
     * Radius of the stored geofence, used only when the stored points are drawn as a circle or
     * used to size a rectangle's zoom.
     */
    private var geofenceRadius: Int = 0
    lateinit var currentDeviceUuid: String
    /**
     * Shape of the stored geofence. Stored points are used only while it equals geofenceShape.
     */
    lateinit var previousGeofenceShape: String
    /**
     * Southwest corner for a rectangular submit. It is set by drawRectangle or by the slider and
     * camera handlers, and must be non-null before a rectangle is submitted.
     */
    private var rectangleStart: LatLng? = null
    private var rectangleEnd: LatLng? = null
    /**
     * Sent as the last argument of GeofenceRequest. Filled from the "type" extra.
     */
    private var geofenceType = ""
    /**
     * Latest GPS position, or the default until a fix arrives. Reset copies it into center.
     */
    private var savedCenter : LatLng = LatLng(28.612605, 77.229398)
    private var fusedLocationClient: FusedLocationProviderClient? = null
    private var locationCallback: LocationCallback? = null
    var lastLocation: Location? = null
    /**
     * Set only by a gesture-driven camera move, so the idle listener ignores camera moves made by
     * the code itself.
     */
    private var cameraMovedByUser = false

    /**
     * Runs in two steps: the GPS setting first, then location permission. Updates start only when
     * both are in place.
     */
    private fun checkLocationAndStart() {
        // When GPS is off, ensureLocationSettings has already asked to enable it, and its listener
        // continues the flow.
        if (!ensureLocationSettings()) return

        if (LocationHelper.hasLocationPermission(this)) {
            startLocationUpdates()
        } else {
            LocationHelper.requestLocationPermission(this)
        }
    }

    /**
     * Returns true only if GPS is on. Otherwise it starts the enable request and returns false,
     * and the callback later starts updates or asks for permission.
     */
    private fun ensureLocationSettings(): Boolean {
        if (!LocationHelper.isGpsEnabled()) {
            LocationHelper.requestGpsEnable(this, object : LocationHelper.GpsEnableListener {
                override fun onGpsEnabled() {
                    if (LocationHelper.hasLocationPermission(this@SetGeofenceLocationActivity)) {
                        startLocationUpdates()
                    }else {
                        LocationHelper.requestLocationPermission(this@SetGeofenceLocationActivity)
                    }
                }
            })
            return false
        }
        return true
    }

    /**
     * Requests high-accuracy fixes every 2000 ms on the main looper, so the callback can touch the
     * map and fields directly.
     */
    private fun startLocationUpdates() {
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this)

        val locationRequest = LocationRequest.Builder(Priority.PRIORITY_HIGH_ACCURACY, 2000).build()

        // savedCenter always takes the fix. center follows it only while it still equals
        // savedCenter, and the overlay is then redrawn once the map is ready. Otherwise the fix
        // takes effect on reset, which reads savedCenter.
        locationCallback = object : LocationCallback() {
            override fun onLocationResult(locationResult: LocationResult) {
                // A batch can hold several locations; each non-null one overwrites lastLocation
                // and savedCenter, so the last one wins.
                for (location in locationResult.locations) {
                    if (location != null) {
                        lastLocation = location
                        // Unregisters the callback on the first non-null fix, so one batch of
                        // fixes is used, not a continuous stream.
                        stopLocationUpdatesFor()
                        // Compared before savedCenter is overwritten. Example: neither center nor
                        // savedCenter has changed from the default, so center moves to the fix.
                        // After a search has moved center, center stays put and only savedCenter
                        // updates.
                        val centerUnchanged = center == savedCenter
                        if (centerUnchanged) {
                            center = LatLng(lastLocation?.latitude ?: 0.0, lastLocation?.longitude ?: 0.0)
                        }
                        savedCenter = LatLng(lastLocation?.latitude ?: 0.0, lastLocation?.longitude ?: 0.0)
                        // Skips drawing before onMapReady; setupViews draws later from the updated
                        // center.
                        if (centerUnchanged && googleMap != null) {
                            if (geofenceShape == "circular"){
                                drawCircle()
                            }else{
                                drawRectangle()
                            }
                        }

                    }else {
                        // A null entry registers the same callback again.
                        fusedLocationClient?.requestLocationUpdates(locationRequest, locationCallback!!, Looper.getMainLooper())
                    }
                }
            }
        }

        // Uses the locationCallback just assigned, which is why the non-null assertion holds here.
        fusedLocationClient?.requestLocationUpdates(locationRequest, locationCallback!!, Looper.getMainLooper())
    }

    /**
     * Requires that startLocationUpdates has run, since it asserts locationCallback is non-null.
     */
    private fun stopLocationUpdatesFor() {
        fusedLocationClient?.removeLocationUpdates(locationCallback!!)
    }

    override fun createViewBinding(): ViewBinding {
        return ActivitySetGeofenceLocationBinding.inflate(layoutInflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
       super.onCreate(savedInstanceState)
        // binding must be assigned before the setup calls, because setupClickListeners and the
        // later setupViews read it.
        binding = getViewBinding() as ActivitySetGeofenceLocationBinding
        setupMapFragment()
        setupClickListeners()
        observeViewModel()
    }

    override fun onDestroy() {
        // Only removes updates if a callback was ever created, so it is harmless when location was
        // never started.
        locationCallback?.let { fusedLocationClient?.removeLocationUpdates(it) }
        super.onDestroy()
    }

    private fun setupMapFragment() {
        val mapFragment = supportFragmentManager.findFragmentById(R.id.map) as? SupportMapFragment
        // The map arrives asynchronously in onMapReady, which is where the views and listeners
        // depending on googleMap get set up.
        mapFragment?.getMapAsync(this)
        checkLocationAndStart()
    }

    /**
     * Clears the map and draws one translucent red circle, then zooms to fit it. A stored circle
     * is used when points exist and the shape has not changed; otherwise center and radius are
     * used.
     */
    private fun drawCircle() {
        googleMap?.clear()
        var circle: Circle? = null
     points?.let { points ->
         if (geofenceShape == previousGeofenceShape) {
             circle = googleMap?.addCircle(
                 CircleOptions()
                     .center(
                         LatLng(
                             points[0].coordinates?.get(0) ?: 0.0,
                             points[0].coordinates?.get(1) ?: 0.0
                         )
                     )
                     .radius(
                         geofenceRadius.toDouble()
                     )
             )
             center = LatLng(points[0].coordinates?.get(0) ?: 0.0, points[0].coordinates?.get(1) ?: 0.0)
             radius = geofenceRadius
             lastRadius = geofenceRadius
             circle?.isVisible = true
             circle?.strokeWidth = 2f
             circle?.fillColor = Color.argb(10, 255, 0, 0)

             // Add zoom-out logic for points
             val zoomLevel = getZoomLevel(circle)
             googleMap?.moveCamera(
                 CameraUpdateFactory.newLatLngZoom(
                     LatLng(
                         points[0].coordinates?.get(0) ?: 0.0,
                         points[0].coordinates?.get(1) ?: 0.0
                     ), zoomLevel.toFloat()
                 )
             )
         }else{
             circle = googleMap?.addCircle(
                 CircleOptions()
                     .center(
                         LatLng(
                             center.latitude,
                             center.longitude
                         )
                     )
                     .radius(
                         radius.toDouble()
                     )
             )
             circle?.isVisible = true
             circle?.strokeWidth = 2f
             circle?.fillColor = Color.argb(10, 255, 0, 0)

             // Add zoom-out logic for center
             val zoomLevel = getZoomLevel(circle)
             googleMap?.moveCamera(
                 CameraUpdateFactory.newLatLngZoom(
                     center, zoomLevel.toFloat()
                 )
             )
         }

        } ?: run {
            circle = googleMap?.addCircle(
                CircleOptions()
                    .center(
                        LatLng(
                            center.latitude,
                            center.longitude
                        )
                    )
                    .radius(
                        radius.toDouble()
                    )
            )
            circle?.isVisible = true
            circle?.strokeWidth = 2f
            circle?.fillColor = Color.argb(10, 255, 0, 0)

            // Add zoom-out logic for center
            val zoomLevel = getZoomLevel(circle)
            googleMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(center, zoomLevel.toFloat()))
        }
    }

    /**
     * Draws no visible rectangle. It adds a hidden circle only so getZoomLevel can size the
     * camera, then records the rectangle corners that submit sends.
     */
    private fun drawRectangle() {
        googleMap?.clear()
        var rectangle: Circle? = null
        // The lambda parameter and the local points and center declared below shadow the fields,
        // so in the stored branch the field center is not changed.
        points?.let { points ->
            if (geofenceShape == previousGeofenceShape && points.size >= 2) {
                // Create LatLng for the start and end points
                val start = LatLng(points[0].coordinates?.get(0) ?: 0.0, points[0].coordinates?.get(1) ?: 0.0)
                val end = LatLng(points[1].coordinates?.get(0) ?: 0.0, points[1].coordinates?.get(1) ?: 0.0)
                val points = mutableListOf<LatLng>()
                points.add(start)
                points.add(end)
                // The camera centres on the midpoint of the two stored corners. The stored corners
                // are kept as the rectangle itself.
                val center = TrackerMapHelper.getCenterLatLng(points)
                rectangle = googleMap?.addCircle(
                    CircleOptions()
                        .center(
                            center
                        )
                        .radius(
                            geofenceRadius.toDouble()
                        )
                )

                // Hidden because the circle is only a zoom helper, not part of the drawn geofence.
                rectangle?.isVisible = false
                rectangle?.strokeWidth = 2f

                // Add zoom-out logic for points
                val zoomLevel = getZoomLevel(rectangle)
                googleMap?.moveCamera(
                    CameraUpdateFactory.newLatLngZoom(
                        center,
                        zoomLevel.toFloat()
                    )
                )
                rectangleStart = start
                rectangleEnd = end
            }else{
                rectangle = googleMap?.addCircle(
                    CircleOptions()
                        .center(
                            LatLng(center.latitude, center.longitude)
                        )
                        .radius(
                            radius.toDouble()
                        )
                )

                rectangle?.isVisible = false
                rectangle?.strokeWidth = 2f

                // Add zoom-out logic for center
                val zoomLevel = getZoomLevel(rectangle)
                googleMap?.moveCamera(
                    CameraUpdateFactory.newLatLngZoom(
                        center,
                        zoomLevel.toFloat()
                    )
                )
                // Derives a square around center with half-side about radius. For example, radius
                // 100 gives corners about 100 m south-west and 100 m north-east of center.
                val bounds = getBoundsFromCenter(center, radius.toDouble())
                rectangleStart = bounds.southwest
                rectangleEnd = bounds.northeast
            }
        } ?: run {
            rectangle = googleMap?.addCircle(
                CircleOptions()
                    .center(
                        LatLng(center.latitude, center.longitude)
                    )
                    .radius(
                        radius.toDouble()
                    )
            )

            rectangle?.isVisible = false
            rectangle?.strokeWidth = 2f

            // Add zoom-out logic for center
            val zoomLevel = getZoomLevel(rectangle)
            googleMap?.moveCamera(
                CameraUpdateFactory.newLatLngZoom(
                    center,
                    zoomLevel.toFloat()
                )
            )
            val bounds = getBoundsFromCenter(center, radius.toDouble())
            rectangleStart = bounds.southwest
            rectangleEnd = bounds.northeast
        }
    }

    private fun setupClickListeners() {
        binding.btnSubmit.setOnClickListener { onSubmitClicked(it) }
        binding.btnCancel.setOnClickListener { onCancelClicked(it) }
        binding.etSearch.setOnClickListener { onSearchClicked(it) }
        binding.btnCurrentLocation.setOnClickListener { onResetClicked(it) }
    }

    /**
     * Runs from onMapReady, so googleMap is set when the listeners below are registered.
     */
    private fun setupViews() {
        thumbView = LayoutInflater.from(this).inflate(R.layout.seekbar_thumb_geofence, null, false)

        // Slider range 1 to 100; the listener below maps a position to metres.
        binding.layoutRadius.seekBar.apply {
            this.max = 100
            progress = 10
            min = 1
        }

        // Fills the lateinit fields from the launching intent, including geofenceShape, which
        // every draw and submit path reads.
        intent.extras?.let { bundle ->  // fetching data from sending intent
            geofenceEnable = bundle.getBoolean("geofence_enable")
            geofenceType = bundle.getString("type", "")
            previousGeofenceShape = bundle.getString("previous_type", "")
            geoUuid = bundle.getString("geo_uuid", "")
            currentDeviceUuid = bundle.getString(AppConstants.DEVICE_UUID, "")
            trigger = bundle.getString("trigger","")
            geofenceShape = bundle.getString("shape","")
            name = bundle.getString("name","")
            if (bundle.getSerializable("geofence_point") != null) {
                // Same shape: loads the stored points and radius, and the thumb shows 100 m.
                // Different shape: the stored points are not loaded, and the slider starts at 100
                // while radius stays 100 m.
                if (geofenceShape == previousGeofenceShape) {
                    geofenceRadius = bundle.getInt("geofence_radius", 0)
                    radius = 100
                    lastRadius = 100
                    // Unchecked cast; the extra is assumed to hold a list of Point.
                    points = bundle.getSerializable("geofence_point") as ArrayList<Point>
                    binding.layoutRadius.seekBar.progress =  0
                    binding.layoutRadius.seekBar.thumb = AppUtils.createThumbDrawable(this, thumbView, 100, "m")

                } else {
                    radius = 100
                    lastRadius = 100
                    binding.layoutRadius.seekBar.progress =  100
                    binding.layoutRadius.seekBar.thumb = AppUtils.createThumbDrawable(this, thumbView, 100, "m")
                }
            }else {
                binding.layoutRadius.seekBar.thumb = AppUtils.createThumbDrawable(this, thumbView, 100, "m")
            }
        }

        // The listener is attached only after the progress assignments above. Those assignments
        // never run the mapping, so radius stays 100 until the user moves the slider or a stored
        // circle is drawn.
        binding.layoutRadius.seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // Maps slider position to metres in three bands. Below 10 it is 100 m. From 10 to 50
            // it is progress × 20, so 30 gives 600 m and 50 gives 1000 m. Above 50 it is whole
            // units of 0.2 × (progress − 50) in km, at least 1 km, so 51 gives 1000 m, 60 gives
            // 2000 m and 100 gives 10000 m.
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                radius = if (progress <10){
                    lastRadius = 100
                    lastRadius
                }else if (progress>50){
                    val percentage = 0.2
                    // toInt truncates before the multiplication by 1000, so the steps are whole
                    // kilometres and 51 to 54 all drop to 0 before the clamp.
                    lastRadius = (percentage * (progress - 50)).toInt() * 1000
                    lastRadius = when {
                        lastRadius <1000 -> 1000
                        else -> lastRadius.toInt()
                    }
                    lastRadius
                }else{
                    lastRadius = progress * 20
                    lastRadius
                }
                binding.layoutRadius.seekBar.thumb =
                    AppUtils.createThumbDrawable(this@SetGeofenceLocationActivity, thumbView, radius, "m")
                radius = lastRadius

                // Labels values of 1000 m and more in km through the app's decimal format, for
                // example 2000 gives "2 km" and 600 gives "600m", subject to that format.
                if (radius >= 1000) {
                    val result = radius.toFloat()/1000
                    val fm2 = AppUtils.getDecimalFormat().format(result)
                    binding.tvRadius.text = String.format("%s km", fm2)
                } else {
                    binding.tvRadius.text = "${radius}m"
                }

                // Redraws around the current camera target, so moving the slider also moves center
                // to wherever the user is looking.
                if (geofenceShape == "circular"){
                    googleMap?.clear()
                    center = googleMap?.cameraPosition?.target!!
                    AppLogger.log("latLng$center")
                    val latlng =
                        (googleMap?.addCircle(
                            CircleOptions().center(LatLng(center.latitude,center.longitude)).radius(radius.toDouble())
                        ))
                    latlng?.strokeWidth = 2f
                    latlng?.fillColor = Color.argb(10, 255, 0, 0)
                    val zoomLevel = getZoomLevel(latlng)
                    googleMap?.moveCamera(
                        CameraUpdateFactory.newLatLngZoom(
                            center,
                            zoomLevel.toFloat()
                        )
                    )
                }else{
                    googleMap?.clear()
                    // The rectangle path takes the centre of the visible bounds rather than the
                    // camera target, then recomputes the corners for the new radius.
                    center = googleMap?.projection?.visibleRegion?.latLngBounds?.center!!
                    val latlng =
                        (googleMap?.addCircle(
                            CircleOptions().center(LatLng(center.latitude,center.longitude)).radius(radius.toDouble())
                        ))
                    latlng?.isVisible = false
                    latlng?.strokeWidth = 2f
                    val zoomLevel = getZoomLevel(latlng)
                    googleMap?.moveCamera(
                        CameraUpdateFactory.newLatLngZoom(
                            center,
                            zoomLevel.toFloat()
                        )
                    )
                    val bounds = getBoundsFromCenter(center, radius.toDouble())
                    rectangleStart = bounds.southwest
                    rectangleEnd = bounds.northeast
                }

            }
            override fun onStartTrackingTouch(p0: SeekBar?) {}
            override fun onStopTrackingTouch(p0: SeekBar?) {}

        })
            // The rectangle view is shown only for non-circular shapes; the circle view stays
            // hidden in both cases.
            if (geofenceShape == "circular") {
                binding.rectangle.hide()
                binding.circle.hide()
            }else {
                binding.rectangle.show()
                binding.circle.hide()
            }

        // The first draw waits for the map to load, so the zoom and camera moves apply to a
        // laid-out map.
        googleMap?.setOnMapLoadedCallback {
            if (geofenceShape == "circular") {
                drawCircle()
            }else {
                drawRectangle()
            }
            // Registered here, after the first draw, so the camera moves made in drawing do not
            // count as user moves.
            googleMap?.setOnCameraMoveStartedListener { reason ->
                if (reason == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE) cameraMovedByUser = true
            }
            // Runs when a camera move settles. It acts only after a gesture and clears the flag
            // first, so its own moveCamera call does not redraw again.
            googleMap?.setOnCameraIdleListener {
                if (cameraMovedByUser) {
                    cameraMovedByUser = false
                    if (geofenceShape == "circular") {
                        googleMap?.clear()
                        // The overlay follows the map: center becomes the camera target and the
                        // circle is redrawn at the same radius.
                        center = googleMap?.cameraPosition?.target!!
                        AppLogger.log("latLng$center")
                        val latlng =
                            (googleMap?.addCircle(
                                CircleOptions().center(LatLng(center.latitude, center.longitude)).radius(radius.toDouble())
                            ))
                        latlng?.strokeWidth = 2f
                        latlng?.fillColor = Color.argb(10, 255, 0, 0)
                        val zoomLevel = getZoomLevel(latlng)
                        googleMap?.moveCamera(
                            CameraUpdateFactory.newLatLngZoom(
                                center,
                                zoomLevel.toFloat()
                            )
                        )
                    } else {
                        googleMap?.clear()
                        // Same as the circle path but with the visible-bounds centre, refreshing
                        // rectangleStart and rectangleEnd for submit.
                        center = googleMap?.projection?.visibleRegion?.latLngBounds?.center!!
                        val latlng =
                            (googleMap?.addCircle(
                                CircleOptions().center(LatLng(center.latitude, center.longitude)).radius(radius.toDouble())
                            ))
                        latlng?.isVisible = false
                        latlng?.strokeWidth = 2f
                        val zoomLevel = getZoomLevel(latlng)
                        googleMap?.moveCamera(
                            CameraUpdateFactory.newLatLngZoom(
                                center,
                                zoomLevel.toFloat()
                            )
                        )
                        val bounds = getBoundsFromCenter(center, radius.toDouble())
                        rectangleStart = bounds.southwest
                        rectangleEnd = bounds.northeast
                    }
                }
            }
        }
    }

    /**
     * Picks a zoom so the circle fits the view: zoom = 16 − log2(1.5 × radius / 500), truncated
     * toward zero. For example, 100 m gives scale 0.3 and 17.7, so 17; 10000 m gives scale 30 and
     * 11.09, so 11. A null circle, as when the map is missing, gives 17.
     */
    fun getZoomLevel(circle: Circle?): Int {
        return if (circle != null) {
            val radius = circle.radius.toDouble()
            val scale = (radius + radius / 2) / 500
            (16 - ln(scale) / ln(2.0)).toInt()
        } else {
            17
        }
    }

    fun getBoundsFromCenter(center: LatLng, radiusInMeters: Double): LatLngBounds {
        // Uses the half-diagonal of a square with half-side radiusInMeters, so the offsets at 225°
        // and 45° (clockwise from north) land on its corners.
        val distance = radiusInMeters * sqrt(2.0)

        // Calculate corner points
        val southwest = SphericalUtil.computeOffset(center, distance, 225.0) // Bottom-left corner
        val northeast = SphericalUtil.computeOffset(center, distance, 45.0)   // Top-right corner

        return LatLngBounds(southwest,northeast)
    }

    /**
     * The dialog reports back through onCallback because this activity is set as its callback.
     */
    private fun onSearchClicked(view: View) {
        val searchFragment = PlacesSearchFragment()
        searchFragment.callback = this@SetGeofenceLocationActivity
        searchFragment.show(
            supportFragmentManager, "SearchDialog"
        )
    }

    /**
     * With an existing geofence it only deletes here, and the geofenceDelete observer sends the
     * new shape. Otherwise it sends directly.
     */
    private fun onSubmitClicked(view: View) {
        if (geofenceEnable) {
            deleteGeofence(geoUuid)
        } else if (center != null) {
            if (geofenceShape == "circular") {
                submitCircularGeofence()
            } else {
                // Requires drawRectangle or a slider or camera handler to have set both corners.
                submitRectangularGeofence(rectangleStart!!, rectangleEnd!!)
            }
        }
    }

    private fun onCancelClicked(view: View) {
        finish()
    }

    /**
     * Sends one point, center as latitude then longitude, with the current radius in metres.
     */
    private fun submitCircularGeofence() {
        if (AppUtils.isNetworkAvailable(true)) {
            val pointsList = arrayListOf(
                Points(
                    arrayListOf(
                        center.latitude,
                        center.longitude
                    )
                )
            )
            // Sends radius and the field center. Drawing a stored circle copies its center and
            // geofenceRadius into them.
            val geofence = arrayListOf(
                GeofenceRequest(
                    name,
                    "circular",
                    trigger,
                    radius,
                    pointsList,
                    geofenceType
                )
            )
            // The result arrives in the geofenceConfig observer, which closes the screen.
            viewModel.configGeofence(currentDeviceUuid, geofence)
        }
    }

    /**
     * Sends two points, the southwest then the northeast corner, plus the current radius.
     */
    private fun submitRectangularGeofence(rectangleStart: LatLng, rectangleEnd: LatLng) {
        if (AppUtils.isNetworkAvailable(true)) {
            val pointsList = arrayListOf(
                Points(
                    arrayListOf(
                        rectangleStart.latitude,
                        rectangleStart.longitude
                    )
                ),
                Points(
                    arrayListOf(
                        rectangleEnd.latitude,
                        rectangleEnd.longitude
                    )
                )
            )
            val geofence = arrayListOf(
                GeofenceRequest(
                    name,
                    "rectangular",
                    trigger,
                    radius,
                    pointsList,
                    geofenceType
                )
            )
            viewModel.configGeofence(currentDeviceUuid, geofence)
        }
    }

    /**
     * Network check first; with no network nothing is sent, and the delete-then-submit chain
     * stops.
     */
    private fun deleteGeofence(uuid: String) {
        if (AppUtils.isNetworkAvailable(true)) {
            viewModel.deleteGeofence(currentDeviceUuid, uuid)
        }
    }

    /**
     * Clearing points makes both draw methods take their fallback branch, so the overlay goes back
     * to the latest GPS fix or the default.
     */
    private fun onResetClicked(view: View) {
        points = null
        center = savedCenter
        if (geofenceShape == "circular"){
            drawCircle()
        }else{
            drawRectangle()
        }
    }

    private fun observeViewModel() {
        // Second half of replacing a geofence: after the delete completes, the new shape is
        // submitted from the same fields.
        viewModel.geofenceDelete.observe(this) { it ->
            AnalyticsTracker.getInstance()?.logEvent(
                "Settings",
                "SettingsGeoFence",
                "GeoFence",
                "Delete"
            )
            it.let {
                dismissLoadingDialog()
                if (geofenceShape == "circular"){
                    submitCircularGeofence()
                }else{
                    // Asserts the corners set by the earlier rectangle draw or camera handlers.
                    submitRectangularGeofence(rectangleStart!!, rectangleEnd!!)
                }
            }
        }

        // On success it dismisses the loading dialog and closes the screen.
        viewModel.geofenceConfig.observe(this) { it ->
            AnalyticsTracker.getInstance()?.logEvent(
                "Settings",
                "SettingsGeoFence",
                "GeoFence",
                "Create"
            )
            it.let {
                dismissLoadingDialog()
                finish()
                AppConstants.vibrating = true
            }
        }

        // Shows only the first message from the error.
        viewModel.errors.observe(this) { it ->
            it.let {
                dismissLoadingDialog()
                AppUtils.showToast(it.message?.get(0))
            }
        }
    }

    /**
     * Map setup runs before setupViews because setupViews registers listeners on googleMap.
     */
    override fun onMapReady(mGoogleMap: GoogleMap) {
        googleMap = mGoogleMap
        googleMap?.uiSettings?.isMyLocationButtonEnabled = true
        googleMap?.uiSettings?.isZoomControlsEnabled = false
        googleMap?.setMyLocationEnabled(false)
        googleMap?.setTrafficEnabled(true)
        googleMap?.setIndoorEnabled(true)
        googleMap?.mapType = GoogleMap.MAP_TYPE_NORMAL

        setupViews()

    }

    override fun onCallback(
        data: Any?,
        type: ItemAction
    ) {
        // Calls the interface's default onCallback before handling the actions here.
        super<ItemActionListener>.onCallback(data, type)
        when (type) {
            ItemAction.SEARCH_RESULT_CALLBACK -> {
                // Drops the stored points so the redraw uses the searched place instead of the
                // stored geofence.
                points = null

                // This action must carry a SearchResultt; any other type makes the cast throw.
                val searchResultt = data as SearchResultt
                binding.etSearch.show()
                binding.etSearch.setText(searchResultt.address.toString())
                val lat = searchResultt.lat
                val lng = searchResultt.lng
                // A missing coordinate becomes 0.0.
                center = LatLng(lat ?: 0.0, lng ?: 0.0)
                if (geofenceShape == "circular"){
                    drawCircle()
                }else {
                    drawRectangle()
                }
            }
            // Shows the search field again when the dialog is closed without a pick.
            ItemAction.DISMISS_SEARCH_DIALOG -> binding.etSearch.show()
            else -> {}
        }
    }
}
