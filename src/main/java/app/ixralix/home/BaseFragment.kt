package app.ixralix.home

import android.content.ActivityNotFoundException
import android.content.Intent
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.provider.Settings
import android.speech.RecognizerIntent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import androidx.viewpager2.widget.ViewPager2
import app.api.callback.DeviceRepository
import app.base.BaseActivity
import app.ixralix.iot.R
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import java.lang.reflect.ParameterizedType

/**
 * Base of the live map tabs. It inflates contentView into the binding VB, hands the map to the
 * map controller, keeps the car at the active device's last position, and follows the phone's
 * location while shown.
 */
abstract class BaseFragment<VB : ViewBinding> : Fragment(), OnMapReadyCallback, DeviceLocationHelper.Listener {

    abstract val contentView: Int

    abstract fun initData()

    var binding: VB? = null

    val baseActivity: BaseActivity
        get() = requireActivity() as BaseActivity

    val mapController = MapController()
    val carController: CarController
        get() = mapController.carController

    var appAdapter: AppAdapter? = null

    /**
     * The car's last known position.
     */
    var lat = 0.0
    var lng = 0.0

    /**
     * Geofence markers drawn on the map.
     */
    val geoFenceList = ArrayList<Marker>()

    var shouldEnableHomeUpload = false

    private var ownLocation: DeviceLocationHelper? = null

    /**
     * The bottom sheet's pager.
     */
    val dashboard: ViewPager2
        get() = ViewCompat.requireViewById(requireView(), R.id.viewPager)

    @Suppress("UNCHECKED_CAST")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(contentView, container, false)
        // VB is the type argument of the concrete tab; its generated bind(View) fills the binding.
        val type = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0] as Class<VB>
        binding = type.getMethod("bind", View::class.java).invoke(null, view) as VB
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mapController.carInfo = {
            val item = DeviceRepository.instance.activeItem
            CarInfoRes(name = carController.carMarker?.title, imei = item.imei, address = item.deviceStats?.longLat)
        }
        initData()
    }

    override fun onMapReady(googleMap: GoogleMap) {
        mapController.onMapReady(googleMap)
        loadDeviceModelView()
        showGeoFenceData()
    }

    override fun onResume() {
        super.onResume()
        val helper = ownLocation ?: DeviceLocationHelper(baseActivity).also { ownLocation = it }
        helper.startUpdates(this)
    }

    override fun onPause() {
        super.onPause()
        ownLocation?.stopUpdates()
    }

    override fun onInitLocation() {}

    override fun onLocationFetched(location: Location?) {}

    override fun onLocationChanged(location: Location) {}

    /**
     * Puts the car at the active device's last "lat, lng" position, in view, and redraws the sheet pages.
     */
    fun loadDeviceModelView() {
        val item = DeviceRepository.instance.activeItem
        val position = item.deviceStats?.longLat?.split(", ")?.mapNotNull { it.toDoubleOrNull() }
        if (position != null && position.size == 2) {
            lat = position[0]
            lng = position[1]
            carController.placeCar(LatLng(lat, lng), item.name)
            animateCar()
        }
        appAdapter?.refreshPages()
    }

    fun showModelError() {
        context?.let { Toast.makeText(it, "Vehicle details could not be loaded", Toast.LENGTH_SHORT).show() }
    }

    fun animateCar() = mapController.animateCar()

    /**
     * Marks the active device's geofence centre; coordinates that don't parse draw nothing.
     */
    fun showGeoFenceData() {
        val map = mapController.map ?: return
        geoFenceList.forEach { it.remove() }
        geoFenceList.clear()
        val item = DeviceRepository.instance.geoFenceItem
        val geoLat = item.geoLat.toDoubleOrNull() ?: return
        val geoLng = item.geoLng.toDoubleOrNull() ?: return
        map.addMarker(MarkerOptions().position(LatLng(geoLat, geoLng)).title("Geofence"))?.let { geoFenceList.add(it) }
    }

    fun openPhoneDialer(phoneNumber: String) {
        if (phoneNumber.isEmpty()) return
        startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phoneNumber")))
    }

    fun openSpeechToText() {
        val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(baseActivity, "Voice input is not available", Toast.LENGTH_SHORT).show()
        }
    }

    fun delayedHandle(seconds: Int, block: () -> Unit) {
        Handler(Looper.getMainLooper()).postDelayed({ if (isAdded) block() }, seconds * 1000L)
    }

    /**
     * The map's my-location layer is shown only while the phone is online and its location is on.
     */
    fun refreshConnectivityState(connected: Boolean, locationEnabled: Boolean) {
        if (connected && locationEnabled) mapController.enableMyLocation()
        else mapController.map?.isMyLocationEnabled = false
    }

    /**
     * The map's my-location button centres the camera on the phone.
     */
    fun setupLocationButton() {
        mapController.enableMyLocation()
        ownLocation = ownLocation ?: DeviceLocationHelper(baseActivity)
        ownLocation?.fetchLastLocation(this)
    }
}

/**
 * Ignores clicks that follow the previous one within 600 ms.
 */
fun View.setSingleClickListener(listener: View.OnClickListener) {
    var last = 0L
    setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        if (now - last >= 600) {
            last = now
            listener.onClick(it)
        }
    }
}

/**
 * Decodes an encoded polyline (the Directions API format) into its points.
 */
fun String.decodePolyString(): List<LatLng> {
    val points = ArrayList<LatLng>()
    var index = 0
    var lat = 0
    var lng = 0
    while (index < length) {
        var result = 0
        var shift = 0
        var b: Int
        do {
            b = this[index++].code - 63
            result = result or ((b and 0x1f) shl shift)
            shift += 5
        } while (b >= 0x20 && index < length)
        lat += if (result and 1 != 0) (result shr 1).inv() else result shr 1
        result = 0
        shift = 0
        do {
            b = this[index++].code - 63
            result = result or ((b and 0x1f) shl shift)
            shift += 5
        } while (b >= 0x20 && index < length)
        lng += if (result and 1 != 0) (result shr 1).inv() else result shr 1
        points.add(LatLng(lat / 1E5, lng / 1E5))
    }
    return points
}

/**
 * Dashboard actions need a tracker: without an active one this says so and returns true, which
 * stops the action.
 */
fun BaseActivity.checkCodeSelf(): Boolean {
    if (DeviceRepository.instance.activeItem.imei.isEmpty()) {
        Toast.makeText(this, "Add a tracker first", Toast.LENGTH_SHORT).show()
        return true
    }
    return false
}

fun BaseActivity.openAppInfoPage() {
    startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:$packageName")))
}
