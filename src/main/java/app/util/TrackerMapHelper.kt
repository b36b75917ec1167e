/*
 * Draws vehicle positions, routes and animated markers on a Google map, and provides time and date
 * arithmetic for trip durations. Each async entry point downloads an icon on a new background
 * thread, then uses runOnUiThread to add markers, polylines and camera moves on the UI thread,
 * falling back to bundled vector icons when the download fails. Marker state is kept in the
 * companion object and shared across calls. startMarker and currentMarker hold the live moving
 * markers, previousLatLng and currentLatLng feed the per-frame interpolation, and bearing keeps
 * the last heading. Coordinate lists store longitude at index 0 and latitude at index 1, and
 * indices 2 and 3 hold a second longitude/latitude pair.
 */
package app.util

import app.ixralix.home.MarkerInfoWindowAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.location.Address
import android.location.Geocoder
import android.os.Build
import android.view.animation.LinearInterpolator
import androidx.core.content.ContextCompat
import app.ixralix.iot.base.App
import app.ixralix.iot.model.ridedetail.Features
import app.base.BaseActivity
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.Dash
import com.google.android.gms.maps.model.Gap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PolylineOptions
import prefs.AppPreferences
import app.res.DrawableRes
import app.res.StringRes
import java.net.URL
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.time.LocalDate
import java.time.Period
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import java.util.ArrayList
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlin.math.abs

/**
 * Only the companion object is used, so every member is reached through the class name and all of
 * its state is shared process-wide.
 */
abstract class TrackerMapHelper {
    companion object {
        /**
         * drawRoute sets this to the marker for the moving vehicle. drawRoute also resets it to
         * null at its start, so each call adds a new marker, and animateMarkerStep moves whatever
         * marker it holds.
         */
        var startMarker: Marker? = null
        /**
         * animateSegment sets this to the marker it moves. The marker is created only while this
         * is null, so later segments reuse the same marker instead of adding one each time.
         */
        var currentMarker: Marker? = null
        /**
         * Scratch values written on every animation frame. animateMarkerStep and
         * animateTrackingStep both write to these same fields.
         */
        private var animationFraction = 0f
        /**
         * The start and end of the segment that animateTrackingStep blends between. animateSegment
         * sets both before starting its animator, and every frame reads them with !!.
         */
        private var previousLatLng: LatLng? = null
        private var currentLatLng: LatLng? = null
        private var interpolatedLatitude: Double = 0.0
        private var interpolatedLongitude: Double = 0.0
        /**
         * The last heading from computeBearing, in degrees clockwise from north. It starts at -1
         * and is returned unchanged when the two points of a call are identical.
         */
        var bearing = -1f
        /**
         * These are shared MarkerOptions. drawRoute changes startMarkerOptions and
         * endMarkerOptions in place, so an icon, position or rotation set by one call is still
         * there on the next.
         */
        var startMarkerOptions = MarkerOptions()
        var endMarkerOptions = MarkerOptions()
        var vehicleMarkerOptions = MarkerOptions()

        /**
         * Starts a new thread for the icon download so no network I/O runs on the caller's thread.
         * The map work happens later, after the result is posted back to the UI thread.
         */
        fun showVehicleMarkerAsync(
            map: GoogleMap?,
            activity: BaseActivity,
            vehicleCoordinates: ArrayList<Double?>?,
            name: String,
            state: String,
            speed: String,
            iconName: String,
            shouldRetainCameraPos: Boolean,
            currLoclatLng: LatLng,
            icon: String,
            vehicleLocation: String
        ) {
            Thread {
                fetchIconAndShowVehicle(
                    icon, activity, vehicleCoordinates, currLoclatLng, state, vehicleLocation, map, speed, name, iconName, shouldRetainCameraPos
                )

            }.start()
        }

        /**
         * Downloads the marker bitmap, then posts showVehicleMarker to the UI thread whether or
         * not the download worked. On any failure bmp stays null, and showVehicleMarker picks a
         * bundled icon instead.
         */
        private fun fetchIconAndShowVehicle(
            icon: String,
            activity: BaseActivity,
            vehicleCoordinates: ArrayList<Double?>?,
            currLoclatLng: LatLng,
            state: String,
            vehicleLocation: String,
            map: GoogleMap?,
            speed: String,
            name: String,
            iconName: String,
            shouldRetainCameraPos: Boolean
        ) {
            var bmp: Bitmap? = null
            try {
                // The URL is the second '+'-separated part of icon. If icon has no '+', indexing
                // [1] throws, the catch below handles it, and bmp stays null.
                val baseUrl = icon.split("+")
                val url = URL(baseUrl[1])
                // use closes the stream after decoding. decodeStream returns null for data it
                // cannot decode, which has the same effect as a failed download.
                bmp = url.openConnection().getInputStream().use { BitmapFactory.decodeStream(it) }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
            // Map, marker and circle calls must run on the UI thread, so the rest of the work is
            // handed back there.
            activity.runOnUiThread {
                showVehicleMarker(
                    vehicleCoordinates, currLoclatLng, state, activity, vehicleLocation,
                    map, speed, name, bmp, iconName, shouldRetainCameraPos
                )
            }
        }

        /**
         * Adds one vehicle marker. Its title and snippet depend on state, and its icon comes from
         * the downloaded bitmap or from iconName. The camera moves to the vehicle unless
         * shouldRetainCameraPos is set.
         */
        private fun showVehicleMarker(
            vehicleCoordinates: ArrayList<Double?>?,
            currLoclatLng: LatLng,
            state: String,
            activity: BaseActivity,
            vehicleLocation: String,
            map: GoogleMap?,
            speed: String,
            name: String,
            bmp: Bitmap?,
            iconName: String,
            shouldRetainCameraPos: Boolean
        ) {
            // Coordinates are [longitude, latitude]. If the list is null, or if the element read
            // is null, the ?: falls back to currLoclatLng for that axis.
            val lat = vehicleCoordinates?.get(1) ?: currLoclatLng.latitude
            val lng = vehicleCoordinates?.get(0) ?: currLoclatLng.longitude
            val latLng = LatLng(lat, lng)
            // The position is saved as the last known location before any map work happens.
            AppPreferences.saveLastLat(latLng.latitude.toFloat())
            AppPreferences.saveLastLng(latLng.longitude.toFloat())
            // A new MarkerOptions replaces the shared one on each call, so no title, snippet or
            // icon carries over from an earlier vehicle marker.
            TrackerMapHelper.vehicleMarkerOptions = MarkerOptions().position(latLng)
            // Only the exact string "parked" gets the parked title, the address snippet, the
            // custom info window and a 50 m circle. Any other state shows the speed as the title
            // and the name as the snippet.
            if (state == "parked") {
                TrackerMapHelper.vehicleMarkerOptions.title(activity.getString(StringRes.vehicle_parked))
                TrackerMapHelper.vehicleMarkerOptions.snippet(vehicleLocation)
                map?.setInfoWindowAdapter(MarkerInfoWindowAdapter(activity, state))
                // The radius is in metres. The returned circle is only kept long enough to style
                // it.
                val circle = map?.addCircle(CircleOptions().center(latLng).radius(50.0))
                circle?.strokeWidth = 0F
                // Alpha values of 70 and 10 out of 255 make the stroke and fill mostly
                // transparent.
                circle?.strokeColor = Color.argb(70, 238, 114, 46)
                circle?.fillColor = Color.argb(10, 255, 0, 0)
            } else {
                TrackerMapHelper.vehicleMarkerOptions.title("Speed: $speed km/h")
                TrackerMapHelper.vehicleMarkerOptions.snippet(name)
            }
            if (bmp != null) {
                TrackerMapHelper.vehicleMarkerOptions.icon(BitmapDescriptorFactory.fromBitmap(bmp))
            } else {
                // Reached only when no bitmap was downloaded. An iconName other than the three
                // below sets no icon, so the map shows its default marker.
                when (iconName) {
                    "scooter" -> {
                        TrackerMapHelper.vehicleMarkerOptions.icon(
                            createIconFromResource(
                                activity,
                                DrawableRes.ic_scooter_marker
                            )
                        )
                    }

                    "motorcycle" -> {
                        TrackerMapHelper.vehicleMarkerOptions.icon(
                            createIconFromResource(
                                activity,
                                DrawableRes.ic_motorcycle_marker
                            )
                        )
                    }

                    "car" -> {
                        TrackerMapHelper.vehicleMarkerOptions.icon(
                            createIconFromResource(
                                activity,
                                DrawableRes.ic_car_marker
                            )
                        )
                    }
                }
            }

            // Zoom level 18 centres closely on the vehicle. This step is skipped when the caller
            // wants the current view kept.
            if (!shouldRetainCameraPos) {
                map?.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 18f))
            }

            // This replaces any info-window click listener set earlier on this map. The marker is
            // added last, after all of its options are set.
            map?.setOnInfoWindowClickListener(MarkerInfoWindowAdapter(activity, state))
            map?.addMarker(TrackerMapHelper.vehicleMarkerOptions)
        }

        /**
         * Draws a finished trip: start and end pins at the first and last route points, a polyline
         * through every point, and a camera fit to the two points held in vehicle. Nothing is
         * drawn if the list is empty or the map is null.
         */
        fun drawTrackingRoute(
            runningData: ArrayList<Features>?,
            vehicle: ArrayList<Double?>?,
            googleMap: GoogleMap?,
            _tracker_category: Int,
            activity: BaseActivity,
            trackingMode: String
        ) {
            if (runningData!!.size > 0 && googleMap != null) {
                // Every feature must have both coordinates, because !! is applied to each one.
                // Each point is rebuilt as LatLng(latitude, longitude) from [longitude, latitude].
                val latLnglist = ArrayList<LatLng>()
                for (i in runningData.indices) {
                    val lat = runningData[i].geometry?.coordinates!![1]!!
                    val lng = runningData[i].geometry?.coordinates!![0]!!
                    latLnglist.add(LatLng(lat, lng))
                }

                // The camera bounds come from vehicle, not from the route. Indices 1/0 give one
                // point and 3/2 another, each as latitude/longitude, and a null list or entry
                // becomes 0.0. A non-null vehicle needs at least four entries.
                val latLngBound = ArrayList<LatLng>()
                val latLngStart = LatLng(
                    if (vehicle == null || vehicle[1] == null) {
                        0.0
                    } else vehicle[1]!!,
                    if (vehicle == null || vehicle[0] == null) 0.0 else vehicle[0]!!
                )
                val latLngLast = LatLng(
                    if (vehicle == null || vehicle[3] == null) {
                        0.0
                    } else vehicle[3]!!,
                    if (vehicle == null || vehicle[2] == null) {
                        0.0
                    } else vehicle[2]!!
                )
                latLngBound.add(latLngStart)
                latLngBound.add(latLngLast)
                // s is at least 1 here, so s - 1 is the last point. With a single point, the start
                // and end pins share one position.
                val s = latLnglist.size
                val startLat = runningData[0].geometry?.coordinates!![1]!!
                val startLng = runningData[0].geometry?.coordinates!![0]!!
                val startLatLng = LatLng(startLat, startLng)
                val endLat = runningData[s - 1].geometry?.coordinates!![1]!!
                val endLng = runningData[s - 1].geometry?.coordinates!![0]!!
                val endLatLng = LatLng(endLat, endLng)

                val startOptions = MarkerOptions()
                startOptions.position(startLatLng)
                startOptions.icon(createIconFromResource(activity, DrawableRes.ic_route_start))
                googleMap.addMarker(startOptions)
                val endOptions = MarkerOptions()
                endOptions.position(endLatLng)
                endOptions.icon(createIconFromResource(activity, DrawableRes.ic_route_end))
                googleMap.addMarker(endOptions)
                // Clears the click listener so that a handler set by showVehicleMarker no longer
                // fires on these pins.
                googleMap.setOnInfoWindowClickListener(null)
                // The padding is 10% of the screen width and the viewport height is the screen
                // height divided by 2.5; see the worked numbers in fitCameraToPoints.
                fitCameraToPoints(googleMap, latLngBound, 0.1f, 2.5f)

                val greyOptions = PolylineOptions()
                if (trackingMode == "saver") {
                    greyOptions.width(15f)
                    greyOptions.pattern(listOf(Dash(15F), Gap(15F)))
                } else greyOptions.width(8f)
                greyOptions.color(AppUtils.getColor2(_tracker_category))
                greyOptions.geodesic(true)
                // Joint type 2 is JointType.ROUND in the Maps SDK.
                greyOptions.jointType(2)
                greyOptions.addAll(latLnglist)
                val polyline = googleMap.addPolyline(greyOptions)
                // A zIndex of 1 draws the route above overlays left at the default zIndex of 0.
                polyline.zIndex = 1f
            }
        }

        /**
         * Marker movement animation
         */
        private fun animateMarkerStep(
            latLngEnd: LatLng,
            latLngPrevious: LatLng,
            finalBearing: Float,
            valueAnimator: ValueAnimator
        ) {
            // This is linear interpolation: position = end * f + start * (1 - f). For example, f =
            // 0.25 moving from latitude 10 to latitude 20 gives 12.5.
            TrackerMapHelper.animationFraction = valueAnimator.animatedFraction
            TrackerMapHelper.interpolatedLongitude =
                latLngEnd.longitude * TrackerMapHelper.animationFraction + (1 - TrackerMapHelper.animationFraction) * latLngPrevious.longitude
            TrackerMapHelper.interpolatedLatitude =
                latLngEnd.latitude * TrackerMapHelper.animationFraction + (1 - TrackerMapHelper.animationFraction) * latLngPrevious.latitude
            val updatedPosition = LatLng(
                TrackerMapHelper.interpolatedLatitude,
                TrackerMapHelper.interpolatedLongitude
            )
            // Moves the marker only if one exists. Anchor 0.5, 0.5 centres the icon on the point
            // so rotation turns it about its middle, and the heading stays fixed at finalBearing
            // for the whole animation.
            if (TrackerMapHelper.startMarker != null) {
                TrackerMapHelper.startMarker!!.setPosition(updatedPosition)
                TrackerMapHelper.startMarker?.setAnchor(0.5f, 0.5f)
                TrackerMapHelper.startMarker!!.setRotation(finalBearing)
            }
        }

        /**
         * Animates the camera to frame every non-null point in a viewport of full screen width and
         * screen height divided by widthRatio. Each side is padded by paddingPercentage of the
         * width. For example, a 1080x2400 screen with 0.1 and 2.5 gives width 1080, height 960 and
         * padding 108.
         */
        fun fitCameraToPoints(
            map: GoogleMap?,
            points: List<LatLng?>?,
            paddingPercentage: Float,
            widthRatio: Float
        ) {
            // camera bounds adjustments for the map
            try {
                // A null or empty list does nothing. A list of only nulls makes build() throw
                // IllegalStateException, and any exception in this block ends the method without
                // moving the camera.
                if (points != null && points.size > 0) {
                    val builder = LatLngBounds.Builder()
                    for (latLng in points) {
                        if (latLng != null) builder.include(latLng)
                    }
                    val bounds = builder.build()

                    // The sizes come from the app's display metrics, not from the size of the map
                    // view.
                    val width: Int = App.getInstance().resources.displayMetrics.widthPixels
                    val height: Int = (App.getInstance().resources.displayMetrics.heightPixels / widthRatio).toInt()
                    val padding = (width * paddingPercentage).toInt()
                    val cu = CameraUpdateFactory.newLatLngBounds(bounds, width, height, padding)

                    map?.animateCamera(cu)
                }
            } catch (exception: Exception) {
            }
        }

        /**
         * Takes the begin and end coordinates and finds the direction in which the marker is pointing
         */
        fun computeBearing(begin: LatLng, end: LatLng): Float {
            // Each branch works on the raw latitude and longitude differences as flat degrees, and
            // returns degrees clockwise from north. For example, moving from (0,0) to (1,1) takes
            // the first branch: atan(1/1) = 45. Moving to (-1,1) takes the second branch: 90 - 45
            // + 90 = 135.
            val degree = when {
                // When there is no movement, the last heading is kept. Before any movement, that
                // value is -1.
                abs(begin.latitude - end.latitude) == 0.0 && abs(begin.longitude - end.longitude) == 0.0 -> {
                    bearing
                }

                // North-east: the angle from north is atan(dLng / dLat), which lies between 0 and
                // 90.
                begin.latitude < end.latitude && begin.longitude < end.longitude -> {
                    bearing =
                        Math.toDegrees(
                            Math.atan(
                                abs(begin.longitude - end.longitude) / abs(
                                    begin.latitude - end.latitude
                                )
                            )
                        ).toFloat()
                    bearing
                }

                // Because of the >= on latitude, a pure eastward move lands here. dLat is 0, so
                // the division gives infinity, atan gives 90, and the result is 180 - 90 = 90.
                begin.latitude >= end.latitude && begin.longitude < end.longitude -> {
                    bearing =
                        (90 - Math.toDegrees(
                            Math.atan(
                                abs(begin.longitude - end.longitude) / abs(
                                    begin.latitude - end.latitude
                                )
                            )
                        ) + 90.0)
                            .toFloat()
                    bearing
                }

                // A pure southward move (dLng 0) gives 180 + 0 = 180. A pure westward move gives
                // 180 + 90 = 270.
                begin.latitude >= end.latitude && begin.longitude >= end.longitude -> {
                    bearing =
                        (Math.toDegrees(
                            Math.atan(
                                abs(begin.longitude - end.longitude) / abs(
                                    begin.latitude - end.latitude
                                )
                            )
                        ) + 180).toFloat()
                    bearing
                }

                // North-west: 360 - atan(dLng / dLat). A pure northward move lands here and gives
                // 360, not 0.
                begin.latitude < end.latitude && begin.longitude >= end.longitude -> {
                    bearing =
                        (90 - Math.toDegrees(
                            Math.atan(
                                abs(begin.longitude - end.longitude) / abs(
                                    begin.latitude - end.latitude
                                )
                            )
                        ) + 270).toFloat()
                    bearing
                }

                else -> bearing
            }
            return degree
        }

        /**
         * Returns the first address line for the point. It returns an empty string when nothing is
         * found, when the listener reports an error, or when the call throws. Coordinates come
         * from currentLocation as [longitude, latitude], and latLng fills in any missing part.
         */
        suspend fun reverseGeocode(context: Context, currentLocation: ArrayList<Double?>?, latLng: LatLng): String {
            var address = ""
            // Locale.ENGLISH keeps the address language fixed regardless of the device locale.
            val geoCoder = Geocoder(context, Locale.ENGLISH)
            try {
                // From API 33 the listener form of getFromLocation is used. Earlier versions use
                // the blocking form, which runs on the caller's thread inside the suspendCoroutine
                // block.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    // The resumed value is discarded. The method returns address, which the
                    // callback assigns before resuming. Both onGeocode and onError resume, so the
                    // coroutine continues either way.
                    suspendCoroutine<String> { cont ->
                        val lat =
                            if (currentLocation == null || currentLocation[1] == null) latLng.latitude else currentLocation[1]!!
                        val lng =
                            if (currentLocation == null || currentLocation[0] == null) latLng.longitude else currentLocation[0]!!
                        geoCoder.getFromLocation(lat, lng, 1, object : Geocoder.GeocodeListener {
                            override fun onGeocode(addresses: MutableList<Address>) {
                                if (addresses.size > 0) {
                                    address = addresses[0].getAddressLine(0)
                                }
                                cont.resume(address)
                            }

                            override fun onError(errorMessage: String?) {
                                cont.resume(address)
                            }
                        })
                    }
                } else {
                    suspendCoroutine<String> { cont ->
                        val lat =
                            if (currentLocation == null || currentLocation[1] == null) latLng.latitude else currentLocation[1]!!
                        val lng =
                            if (currentLocation == null || currentLocation[0] == null) latLng.longitude else currentLocation[0]!!
                        // This blocking lookup holds the calling thread until it returns. A null
                        // or empty result leaves address empty.
                        val addresses: List<Address>? = geoCoder.getFromLocation(lat, lng, 1)
                        if (addresses != null && addresses.size > 0) {
                            address = addresses[0].getAddressLine(0)
                        }
                        cont.resume(address)
                    }
                }

            } catch (io: Exception) {
                io.printStackTrace()
            }
            return address
        }

        /**
         * Takes a duration in seconds and returns whole hours, truncated: 5400 / 3600 = 1.5, which
         * becomes 1.
         */
        fun getHours(duration: Float): Int {
            val hours = duration / (60 * 60)
            return hours.toInt()
        }

        /**
         * Returns the minutes past the whole hour: 5400 / 60 = 90, and 90 % 60 = 30.
         */
        fun getMinutes(duration: Float): Int {
            return (duration / 60 % 60).toInt()
        }

        fun formatDuration(duration: Long): String { // formats a duration in seconds
            when {
                // Durations over 59 s print with unit labels, and minutes and seconds are padded
                // to two digits. For example, 3725 gives hr 1, min 2, sec 5, which prints as
                // "01hr:02min:05sec".
                duration > 59 -> {
                    // min is the minutes within the hour, sec is the seconds within the minute,
                    // and hr is the whole number of hours.
                    val min = duration.div(60).rem(60)
                    val sec = duration.rem(60)
                    val hr = duration / 3600
                    return when {
                        hr < 0 -> {
                            when {
                                min < 10 -> {
                                    when {
                                        sec < 10 -> {
                                            "${min}min:0${sec}sec"
                                        }

                                        else -> {
                                            "${min}min:${sec}sec"
                                        }
                                    }
                                }

                                else -> {
                                    when {
                                        sec < 10 -> {
                                            "${min}min:0${sec}sec"
                                        }

                                        else -> {
                                            "${min}min:${sec}sec"
                                        }
                                    }
                                }
                            }
                        }

                        // Hours below 10 get a leading zero. A duration under an hour gives hr 0,
                        // so 60 prints as "00hr:01min:00sec".
                        hr < 10 -> {
                            when {
                                min < 10 -> {
                                    when {
                                        sec < 10 -> {
                                            "0${hr}hr:0${min}min:0${sec}sec"
                                        }

                                        else -> {
                                            "0${hr}hr:0${min}min:${sec}sec"
                                        }
                                    }
                                }

                                else -> {
                                    when {
                                        sec < 10 -> {
                                            "0${hr}hr:${min}min:0${sec}sec"
                                        }

                                        else -> {
                                            "0${hr}hr:${min}min:${sec}sec"
                                        }
                                    }
                                }
                            }
                        }

                        else -> {
                            // Ten or more hours print without padding, so 36000 prints as
                            // "10hr:00min:00sec".
                            when {
                                min < 10 -> {
                                    when {
                                        sec < 10 -> {
                                            "${hr}hr:0${min}min:0${sec}sec"
                                        }

                                        else -> {
                                            "${hr}hr:0${min}min:${sec}sec"
                                        }
                                    }
                                }

                                else -> {
                                    when {
                                        sec < 10 -> {
                                            "${hr}hr:${min}min:0${sec}sec"
                                        }

                                        else -> {
                                            "${hr}hr:${min}min:${sec}sec"
                                        }
                                    }
                                }
                            }
                        }
                    }
                }


                // Durations of 59 s or less print as clock-style text without labels. Zero is a
                // special case, values 1 to 9 get a leading zero, and values 10 to 59 print as
                // they are.
                duration == 0L -> return "00:00:00"

                duration < 10 -> return "00:00:0$duration"

                else -> return "00:00:$duration"

            }
        }


        /**
         * Adds a plain location pin at [longitude, latitude], with null parts becoming 0.0. It
         * sets no title and moves no camera. It also replaces the shared vehicleMarkerOptions.
         */
        fun showStaticMarker(map: GoogleMap?, activity: BaseActivity, coordinates: ArrayList<Double?>) {
            val lat = coordinates[1] ?: 0.0
            val lng = coordinates[0] ?: 0.0
            val latLng = LatLng(lat.toDouble(), lng.toDouble())
            TrackerMapHelper.vehicleMarkerOptions = MarkerOptions().position(latLng)
            TrackerMapHelper.vehicleMarkerOptions.icon(createIconFromResource(activity, DrawableRes.ic_location_pin))
            map?.addMarker(TrackerMapHelper.vehicleMarkerOptions)
        }


        /**
         * The result truncates toward zero, so 119 s gives 1. It is negative when endDate is
         * earlier than startDate.
         */
        fun minutesBetween(startDate: Date, endDate: Date): Long {
            val diff = endDate.time - startDate.time
            return diff / (60 * 1000)
        }

        /**
         * The millisecond difference is truncated to whole seconds, so 1999 ms gives 1.
         */
        fun secondsBetween(startDate: Date, endDate: Date): Long {
            val diff = endDate.time - startDate.time
            return diff / 1000
        }

        /**
         * Counts whole days from fromDate to toDate and returns how many of a five-day window
         * remain, never going below 0. A toDate 2 days after fromDate gives 3, 5 or more days give
         * 0, and a toDate 1 day earlier gives 6.
         */
        fun getRemainingDays(fromDate: String, toDate: String): Int {
            // The pattern uses English month abbreviations. Input that does not match makes parse
            // throw DateTimeParseException.
            val formatter = DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.ENGLISH)
            val days = ChronoUnit.DAYS.between(LocalDate.parse(fromDate, formatter), LocalDate.parse(toDate, formatter)).toInt()
            return if (5 - days > 0) {
                5 - days
            } else 0
        }

        /**
         * Returns the absolute number of whole days between the two dates. 86400000 is the number
         * of milliseconds in a day.
         */
        fun getDaysBetween(fromDate: String, toDate: String): Int {
            val dates: DateFormat = SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH)
            // Parsing in UTC makes every day exactly 86400000 ms long, so the division does not
            // meet a 23-hour or 25-hour day.
            dates.timeZone = TimeZone.getTimeZone("UTC")
            val date: Date = dates.parse(fromDate)
            val date1: Date = dates.parse(toDate)
            return (abs(date.time - date1.time) / 86400000).toInt()
        }

        /** Days from fromDate to toDate ("dd MMM yyyy"), negative when toDate comes first. */
        fun getDayDifference(fromDate: String, toDate: String): Int {
            // Unlike getDaysBetween, this parses in the default time zone. Division truncates
            // toward zero, so the result keeps its sign.
            val dates: DateFormat = SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH)
            return ((dates.parse(toDate).time - dates.parse(fromDate).time) / 86400000).toInt()
        }

        fun getElapsedSeconds(lastPositionTime: String, createdAt: String): Int {
            // Both timestamps are ISO strings with milliseconds and a literal Z. The result is the
            // number of seconds from createdAt to lastPositionTime, and it is negative when the
            // position is earlier than the creation time.
            val date = AppUtils.parseUtcDate(lastPositionTime, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
            val seconds = secondsBetween(
                AppUtils.parseUtcDate(createdAt, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"),
                date
            )
            AppLogger.debug("currentTime" + lastPositionTime + "createdAt" + createdAt)
            return seconds.toInt()
        }


        /**
         * Draws a drawable at its intrinsic size into an ARGB_8888 bitmap so that vector drawables
         * can be used as marker icons.
         */
        fun createIconFromResource(context: Context, res: Int): BitmapDescriptor {
            val vectorDrawable = ContextCompat.getDrawable(context, res)
            // setBounds must come before draw, because a drawable's bounds start empty and nothing
            // would be drawn. The resource must resolve, since !! throws otherwise.
            vectorDrawable!!.setBounds(0, 0, vectorDrawable.intrinsicWidth, vectorDrawable.intrinsicHeight)
            val bitmap = Bitmap.createBitmap(
                vectorDrawable.intrinsicWidth,
                vectorDrawable.intrinsicHeight,
                Bitmap.Config.ARGB_8888
            )
            val canvas = Canvas(bitmap)
            vectorDrawable.draw(canvas)
            return BitmapDescriptorFactory.fromBitmap(bitmap)
        }

        /**
         * Returns the centre of the bounding box of the non-null points, not their average. It
         * returns (0,0) for a null or empty list. At least one point must be non-null, or build()
         * throws IllegalStateException.
         */
        fun getCenterLatLng(points: List<LatLng?>?): LatLng {
            var latLng = LatLng(0.0, 0.0)
            if (points != null && points.size > 0) {
                val builder = LatLngBounds.Builder()
                for (p in points) {
                    if (p != null) builder.include(p)
                }
                val bounds = builder.build()
                latLng = bounds.center
            }
            return latLng
        }

        /**
         * Moves the tracking marker from index's point to next's point over mSpeedDelay ms. The
         * marker is created only on the first call, at index's point, using bmp or an icon picked
         * by trackerCategory. An unknown category with no bitmap leaves currentMarker null, and
         * the frames then move nothing.
         */
        fun animateSegment(
            activity: BaseActivity,
            map: GoogleMap?,
            trackerCategory: String,
            index: Features,
            next: Features,
            mSpeedDelay: Long,
            bmp: Bitmap?
        ) {
            if (map != null) {
                val currentlat = index.geometry?.coordinates!![1]
                val currentLng = index.geometry?.coordinates!![0]
                val currentMarkerlatLng = LatLng(currentlat!!, currentLng!!)
                val nextLat = next.geometry?.coordinates!![1]
                val nextLng = next.geometry?.coordinates!![0]
                val nextMarkerLatLng = LatLng(nextLat!!, nextLng!!)
                if (TrackerMapHelper.currentMarker == null) {
                    if (bmp != null) {
                        TrackerMapHelper.currentMarker =
                            map.addMarker(
                                MarkerOptions().position(currentMarkerlatLng).icon(BitmapDescriptorFactory.fromBitmap(bmp))
                            )
                    } else {
                        when (trackerCategory) {
                            "scooter" -> {
                                TrackerMapHelper.currentMarker =
                                    map.addMarker(
                                        MarkerOptions().position(currentMarkerlatLng).icon(
                                            createIconFromResource(activity, DrawableRes.ic_scooter_moving)
                                        )
                                    )
                            }

                            "motorcycle" -> {
                                TrackerMapHelper.currentMarker =
                                    map.addMarker(
                                        MarkerOptions().position(currentMarkerlatLng).icon(
                                            createIconFromResource(activity, DrawableRes.ic_motorcycle_moving)
                                        )
                                    )
                            }

                            "car" -> {
                                TrackerMapHelper.currentMarker =
                                    map.addMarker(
                                        MarkerOptions().position(currentMarkerlatLng).icon(
                                            createIconFromResource(activity, DrawableRes.ic_car_moving)
                                        )
                                    )
                            }
                        }
                    }
                }
                // These must be set before start() because the update listener reads the shared
                // fields on every frame. A new call to this method therefore also changes the
                // target of any animator that is still running.
                TrackerMapHelper.previousLatLng = currentMarkerlatLng
                TrackerMapHelper.currentLatLng = nextMarkerLatLng
                AppLogger.debug("LatLnggendPosition-->" + TrackerMapHelper.currentLatLng)

                // The animator runs from 0 to 1. LinearInterpolator gives a constant speed, so the
                // fraction grows in step with elapsed time.
                val latLngInterpolator = ValueAnimator.ofFloat(0f, 1f)
                latLngInterpolator.duration = mSpeedDelay
                latLngInterpolator.interpolator = LinearInterpolator()

                latLngInterpolator.addUpdateListener { valueAnimator ->
                    animateTrackingStep(
                        map,
                        valueAnimator
                    )
                }
                latLngInterpolator.start()
            }
        }

        /**
         * Marker movement animation
         */
        private fun animateTrackingStep(map: GoogleMap, valueAnimator: ValueAnimator) {
            // This is the same linear blend as animateMarkerStep. A fraction of 0.5 places the
            // marker halfway between previousLatLng and currentLatLng.
            animationFraction = valueAnimator.animatedFraction
            interpolatedLongitude =
                currentLatLng!!.longitude * animationFraction + (1 - animationFraction) * previousLatLng!!.longitude
            interpolatedLatitude =
                currentLatLng!!.latitude * animationFraction + (1 - animationFraction) * previousLatLng!!.latitude
            val updatedPosition = LatLng(
                interpolatedLatitude,
                interpolatedLongitude
            )
            if (TrackerMapHelper.currentMarker != null) {
                TrackerMapHelper.currentMarker!!.setPosition(updatedPosition)
                TrackerMapHelper.currentMarker!!.setAnchor(0.5f, 0.5f)
                // The heading is recomputed each frame from the fixed ends of the segment, so it
                // stays constant through a segment. The call also updates the shared bearing.
                TrackerMapHelper.currentMarker!!.setRotation(
                    computeBearing(
                        previousLatLng!!,
                        currentLatLng!!
                    )
                )
                // The camera follows the marker on every frame at zoom level 15.
                map.animateCamera(CameraUpdateFactory.newLatLngZoom(updatedPosition, 15.0f))
            }
        }

        /**
         * Uses the same thread hand-off as showVehicleMarkerAsync, with drawRoute as the UI-thread
         * step. vehicleBearing is passed through to drawRoute.
         */
        fun drawRouteAsync(
            activity: BaseActivity,
            sOEModel: ArrayList<Features>?,
            vehicle: ArrayList<Double?>?,
            map: GoogleMap?,
            vehicleBearing: Int,
            name: String,
            speed: String,
            iconName: String,
            shouldRetainCameraPos: Boolean,
            icon: String,
            trackingMode: String
        ) {
            Thread {
                fetchIconAndDrawRoute(icon, activity, sOEModel, map, vehicle, iconName, trackingMode, vehicleBearing, shouldRetainCameraPos)

            }.start()
        }

        /**
         * Downloads the icon in the same way as fetchIconAndShowVehicle. bmp stays null on any
         * failure, and drawRoute then picks a bundled icon by iconName.
         */
        private fun fetchIconAndDrawRoute(
            icon: String,
            activity: BaseActivity,
            sOEModel: ArrayList<Features>?,
            map: GoogleMap?,
            vehicle: ArrayList<Double?>?,
            iconName: String,
            trackingMode: String,
            vehicleBearing: Int,
            shouldRetainCameraPos: Boolean
        ) {
            var bmp: Bitmap? = null
            try {
                val baseUrl = icon.split("+")
                val url = URL(baseUrl[1])
                bmp = url.openConnection().getInputStream().use { BitmapFactory.decodeStream(it) }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
            activity.runOnUiThread {
                drawRoute(sOEModel, map, vehicle, activity, bmp, iconName, trackingMode, vehicleBearing, shouldRetainCameraPos)
            }

        }

        /**
         * Draws a live route in this order: a start pin at the first point, the vehicle marker at
         * the last point turned to the heading of the final segment, the polyline, and, unless the
         * camera is retained, a camera fit to the two points in vehicle.
         */
        private fun drawRoute(
            runningData: ArrayList<Features>?,
            googleMap: GoogleMap?,
            vehicle: ArrayList<Double?>?,
            activity: BaseActivity,
            bmp: Bitmap?,
            iconName: String,
            trackingMode: String,
            vehicleBearing: Int,
            shouldRetainCameraPos: Boolean
        ) {
            if (runningData != null && runningData.size > 0 && googleMap != null) {
                // Setting this to null makes the check further down true on every call. Each call
                // therefore adds a vehicle marker and keeps a reference only to the newest one.
                TrackerMapHelper.startMarker = null
                val latLnglist = ArrayList<LatLng>()
                for (i in runningData.indices) {
                    val lat = runningData[i].geometry?.coordinates!![1]!!
                    val lng = runningData[i].geometry?.coordinates!![0]!!
                    latLnglist.add(LatLng(lat, lng))
                }

                val latLngBound = ArrayList<LatLng>()
                val latLngStart = LatLng(
                    if (vehicle == null || vehicle[1] == null) {
                        0.0
                    } else vehicle[1]!!,
                    if (vehicle == null || vehicle[0] == null) 0.0 else vehicle[0]!!
                )
                val latLngLast = LatLng(
                    if (vehicle == null || vehicle[3] == null) {
                        0.0
                    } else vehicle[3]!!,
                    if (vehicle == null || vehicle[2] == null) {
                        0.0
                    } else vehicle[2]!!
                )
                latLngBound.add(latLngStart)
                latLngBound.add(latLngLast)
                val s = latLnglist.size
                val startLat = runningData[0].geometry?.coordinates!![1]!!
                val startLng = runningData[0].geometry?.coordinates!![0]!!
                val startLatLng = LatLng(startLat, startLng)
                val endLat = runningData[s - 1].geometry?.coordinates!![1]!!
                val endLng = runningData[s - 1].geometry?.coordinates!![0]!!
                val latLngEnd = LatLng(endLat, endLng)
                // The second-to-last point gives the direction of travel into the last point. With
                // a single point there is no segment, so bearing becomes -1.
                val currentSecLat: Double
                val currentSecLng: Double
                val latLngPrevious: LatLng
                if (runningData.size > 1) {
                    currentSecLat = runningData[s - 2].geometry?.coordinates!![1]!!
                    currentSecLng = runningData[s - 2].geometry?.coordinates!![0]!!
                    latLngPrevious = LatLng(currentSecLat, currentSecLng)
                } else {
                    currentSecLat = runningData[0].geometry?.coordinates!![1]!!
                    currentSecLng = runningData[0].geometry?.coordinates!![0]!!
                    latLngPrevious = LatLng(currentSecLat, currentSecLng)
                }
                val bearing = if (runningData.size > 1) {
                    computeBearing(
                        latLngPrevious,
                        latLngEnd
                    )
                } else -1f

                // The start pin uses the shared endMarkerOptions, which is changed in place.
                TrackerMapHelper.endMarkerOptions.position(startLatLng)
                TrackerMapHelper.endMarkerOptions.icon(createIconFromResource(activity, DrawableRes.ic_route_start))
                googleMap.addMarker(TrackerMapHelper.endMarkerOptions)
                if (TrackerMapHelper.startMarker == null) {
                    // The rotation is set before the icon branch, so it applies whichever icon is
                    // chosen.
                    TrackerMapHelper.startMarkerOptions.rotation(bearing)
                    if (bmp != null) {
                        TrackerMapHelper.startMarkerOptions.icon(BitmapDescriptorFactory.fromBitmap(bmp))
                            .position(latLngEnd)
                        // The last point is saved as the last known position only in the branch
                        // that uses the downloaded bitmap.
                        AppPreferences.saveLastLat(latLngEnd.latitude.toFloat())
                        AppPreferences.saveLastLng(latLngEnd.longitude.toFloat())
                        TrackerMapHelper.startMarker = googleMap.addMarker(TrackerMapHelper.startMarkerOptions)
                    } else {
                        // An iconName other than the three below, with no bitmap, adds no vehicle
                        // marker and leaves startMarker null.
                        when (iconName) {
                            "scooter" -> {
                                TrackerMapHelper.startMarkerOptions.icon(
                                    createIconFromResource(
                                        activity,
                                        DrawableRes.ic_scooter_moving
                                    )
                                ).position(
                                    latLngEnd
                                )
                                TrackerMapHelper.startMarker =
                                    googleMap.addMarker(TrackerMapHelper.startMarkerOptions)
                            }

                            "motorcycle" -> {
                                TrackerMapHelper.startMarkerOptions.icon(
                                    createIconFromResource(
                                        activity,
                                        DrawableRes.ic_motorcycle_moving
                                    )
                                ).position(
                                    latLngEnd
                                )
                                TrackerMapHelper.startMarker =
                                    googleMap.addMarker(TrackerMapHelper.startMarkerOptions)
                            }

                            "car" -> {
                                TrackerMapHelper.startMarkerOptions.icon(
                                    createIconFromResource(
                                        activity,
                                        DrawableRes.ic_car_moving
                                    )
                                ).position(
                                    latLngEnd
                                )
                                TrackerMapHelper.startMarker =
                                    googleMap.addMarker(TrackerMapHelper.startMarkerOptions)
                            }
                        }
                    }
                    // Clears any info-window click handler set by showVehicleMarker on this map.
                    googleMap.setOnInfoWindowClickListener(null)
                }

                // the animator is configured here but not started
                val latLngInterpolator: ValueAnimator = ValueAnimator.ofFloat(0f, 1f)
                // Each frame would pass the fixed segment ends and the heading to
                // animateMarkerStep over 6000 ms.
                latLngInterpolator.duration = 6000
                latLngInterpolator.interpolator = LinearInterpolator()

                val finalBearing = bearing
                latLngInterpolator.addUpdateListener { valueAnimator ->
                    animateMarkerStep(
                        latLngEnd,
                        latLngPrevious,
                        finalBearing,
                        valueAnimator
                    )
                }


                val greyOptions = PolylineOptions()
                if (trackingMode == "saver") {
                    greyOptions.width(15f)
                    greyOptions.pattern(listOf(Dash(15F), Gap(15F)))
                } else greyOptions.width(8f)
                // vehicleBearing is used here only as the argument that selects the line colour.
                greyOptions.color(AppUtils.getColor2(vehicleBearing))
                greyOptions.geodesic(true)
                greyOptions.jointType(2)
                greyOptions.addAll(latLnglist)
                val polyline = googleMap.addPolyline(greyOptions)
                polyline.zIndex = 1f

                // The camera fit comes last, after every overlay has been added.
                if (!shouldRetainCameraPos) {
                    fitCameraToPoints(googleMap, latLngBound, 0.1f, 2.5f)
                }
            }

        }
    }
}
