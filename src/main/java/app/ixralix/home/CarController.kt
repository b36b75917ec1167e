package app.ixralix.home

import android.animation.ValueAnimator
import android.view.animation.LinearInterpolator
import android.location.Location
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions

/**
 * Moves the car marker along a path, one step per point, turning it to face its direction.
 */
class CarController {

    var map: GoogleMap? = null
    var carMarker: Marker? = null
        private set
    private var animator: ValueAnimator? = null

    /**
     * Puts the car marker at a position, creating it on first use.
     */
    fun placeCar(position: LatLng, title: String?) {
        val marker = carMarker
        if (marker == null) {
            carMarker = map?.addMarker(MarkerOptions().position(position).title(title))
        } else {
            marker.position = position
            marker.title = title
        }
    }

    /**
     * Animates through at most `steps` points of the path, `stepMillis` each. With followCamera the
     * camera keeps the car in the middle.
     */
    fun animateCar(points: List<LatLng>, followCamera: Boolean, steps: Int, stepMillis: Int) {
        if (points.isEmpty() || map == null) return
        val path = points.take(steps.coerceAtLeast(1))
        if (carMarker == null) placeCar(path.first(), null)
        animator?.cancel()
        animator = ValueAnimator.ofInt(0, path.size - 1).apply {
            duration = (path.size * stepMillis).toLong()
            interpolator = LinearInterpolator()
            addUpdateListener {
                val index = it.animatedValue as Int
                val marker = carMarker ?: return@addUpdateListener
                val next = path[index]
                if (marker.position != next) marker.rotation = bearing(marker.position, next)
                marker.position = next
                if (followCamera) map?.moveCamera(CameraUpdateFactory.newLatLng(next))
            }
            start()
        }
    }

    private fun bearing(from: LatLng, to: LatLng): Float {
        val results = FloatArray(2)
        Location.distanceBetween(from.latitude, from.longitude, to.latitude, to.longitude, results)
        return results[1]
    }

    fun clear() {
        animator?.cancel()
        carMarker?.remove()
        carMarker = null
    }
}
