/*
 * Shows one alert in a dialog: its text fields, an image and a map marker at the alert's position,
 * plus a share card that can be captured and sent as an image. setAlertData must fill the fields
 * before the view is created; onViewCreated then requests the map, and onMapReady calls
 * bindDetails. bindDetails fills the on-screen views and the share card, resolves a blank address,
 * and downloads the marker image on a worker thread before addMarker runs on the UI thread. Three
 * seconds later a map snapshot fills the share card, and the share button appears once both that
 * snapshot and an address exist.
 */
package alerts.detail

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window

import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.viewbinding.ViewBinding

import app.account.viewmodel.IotViewModel
import app.api.callback.DeviceRepository
import app.api.callback.ApiCallback
import app.api.result.ApiCallbackType
import app.base.AppConfig
import app.base.BaseDialogFragment
import app.ixralix.iot.R
import app.ixralix.iot.databinding.DialogAlertDetailBinding
import app.util.AnalyticsTracker
import app.util.AppUtils
import app.util.ShareHelper
import app.util.TrackerMapHelper

import com.bumptech.glide.Glide
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions

import prefs.AppPreferences

import java.io.File
import java.net.URL

class AlertDetailDialog : BaseDialogFragment(), OnMapReadyCallback {


    private var alertName: String = ""
    var address:           String = ""
    private var time:      String = ""
    private var category:  String = ""

    /**
     * Holds the image file written by the latest share; it is deleted in onDestroy.
     */
    private var shareFile: File?    = null
    private var icon:      String?  = null
    /**
     * Set true only by the snapshot callback; together with a non-empty address it decides whether
     * the share button is visible.
     */
    var shareEnabled:      Boolean  = false

    private val viewModel:   IotViewModel by viewModels()
    private var uuid:        String  = ""
    private var trackerName: String  = ""
    private var date:        String  = ""

    /**
     * Position in the map type cycle of onCycleMapType; 0 matches the hybrid type set in
     * onMapReady.
     */
    private var mapTypeIndex = 0
    /**
     * Whether the map's my-location layer is on; flipped by onShareToggled.
     */
    private var mapToggleOn  = false

    /**
     * Only stores the values; nothing is drawn until bindDetails runs from onMapReady, so this
     * must be called before the dialog's view is created for the map and texts to show this alert.
     */
    fun setAlertData(
        alertname:        String,
        address:          String,
        coordinates:      ArrayList<Double>,
        time:             String,
        category:         String,
        uuid:             String,
        trackerName:      String,
        date:             String,
        icon:             String
    ) {
        alertName = alertname
        this.address = address
        this.coordinates = coordinates
        this.time = time
        this.category = category
        this.uuid = uuid
        this.trackerName = trackerName
        this.date = date
        this.icon = icon
    }


    //GOOGLE MAP===========================================================================
    private var   googleMap:    GoogleMap? = null
    // Stored as [longitude, latitude]
    private var   coordinates:  ArrayList<Double>? = null
    private lateinit var ui: DialogAlertDetailBinding


    /**
     * Runs once getMapAsync delivers the map; bindDetails is called from here because addMarker
     * needs googleMap set. The my-location button only matters once onShareToggled turns the layer
     * on.
     */
    override fun onMapReady(mGoogleMap: GoogleMap) {
        googleMap = mGoogleMap
        mGoogleMap.uiSettings?.isCompassEnabled = false
        googleMap?.uiSettings?.isMyLocationButtonEnabled = true
        googleMap?.uiSettings?.isZoomControlsEnabled = false

        googleMap?.setMyLocationEnabled(false)
        googleMap?.setTrafficEnabled(true)
        googleMap?.setIndoorEnabled(true)

        // 4 = hybrid map type
        googleMap?.setMapType(GoogleMap.MAP_TYPE_HYBRID)

        bindDetails()


    }


    /**
     * Needs a SupportMapFragment with id maps_alert in the inflated layout, since the result is
     * cast without a check.
     */
    private fun initMap() {
        val mapFragment: SupportMapFragment =
            childFragmentManager.findFragmentById(R.id.maps_alert) as SupportMapFragment
        mapFragment.getMapAsync(this)
    }

    private fun bindDetails() {
        ui.tvAlertName.text = alertName
        // A blank address is looked up from the coordinates; both branches refresh the share
        // button because the address is half of its visibility rule.
        if(address == "") {
            // Coordinates are [longitude, latitude], so index 1 is latitude; with no coordinates
            // the fixed fallback pair is used, the same one addMarker uses.
            val latLng = LatLng(coordinates?.get(1) ?: 28.612605, coordinates?.get(0) ?: 77.229398)
            DeviceRepository.fetchAddress(latLng.latitude, latLng.longitude, object : ApiCallback {
                override fun onResult(type: ApiCallbackType) {
                    when (type) {
                        // Only SUCCESS writes the address; any other result leaves it blank, so
                        // the share button stays hidden.
                        ApiCallbackType.SUCCESS -> {
                            ui.tvAddress.text = AppConfig.userToken
                            address = AppConfig.userToken
                            updateShareVisibility()
                        }
                        else -> {}
                    }
                }
            })
        } else {
            updateShareVisibility()
            ui.tvAddress.text = address
        }
        ui.tvTime.text = time
        ui.tvTrackerName.text = trackerName
        ui.tvDate.text = date

        // icon holds two image URLs joined by '+': the alert image and the marker image
        val photopath = icon

        // The image URL is used only when icon is non-empty and does not contain the text null;
        // otherwise the category picks a drawable, and a category other than the three listed
        // leaves the view as it was.
        if (!photopath.toString().contains("null") && !photopath.isNullOrEmpty() && photopath.isNotEmpty()) {
            // Only the first '+' segment is loaded here; a value without '+' gives a single
            // segment, so the whole string is loaded.
            val arr = photopath.split("+").toTypedArray()
            Glide.with(ui.ivAlertIcon)
                .load(arr.getOrNull(0))
                .centerCrop()
                .into(ui.ivAlertIcon)
        } else {
            if (category == "scooter") {
                ui.ivAlertIcon.setImageResource(R.drawable.scooter)
            } else if (category == "car") {
                ui.ivAlertIcon.setImageResource(R.drawable.nav_active)
            } else if (category == "motorcycle") {
                ui.ivAlertIcon.setImageResource(R.drawable.bike)
            }
        }


        // The share card repeats the same fields so the captured image matches the dialog; its
        // address is set later by updateShareVisibility.
        ui.layoutAlertShare.tvAlertName.text = alertName
        ui.layoutAlertShare.tvTime.text = time
        ui.layoutAlertShare.tvTrackerName.text = trackerName
        ui.layoutAlertShare.tvDate.text = date

        if (!photopath.toString().contains("null") && !photopath.isNullOrEmpty() && photopath.isNotEmpty()) {
            val arr = photopath.split("+").toTypedArray()
            Glide.with(ui.layoutAlertShare.ivAlertIcon)
                .load(arr.getOrNull(0))
                .centerCrop()
                .into(ui.layoutAlertShare.ivAlertIcon)
        } else {
            if (category == "scooter") {
                ui.layoutAlertShare.ivAlertIcon.setImageResource(R.drawable.scooter)
            } else if (category == "car") {
                ui.layoutAlertShare.ivAlertIcon.setImageResource(R.drawable.nav_active)
            } else if (category == "motorcycle") {
                ui.layoutAlertShare.ivAlertIcon.setImageResource(R.drawable.bike)
            }
        }


        // Downloads the second '+' segment off the main thread; a missing segment, null icon or
        // failed download is caught and leaves img null, so addMarker falls back to the category
        // icon.
        val runnable = Runnable {
            var img: Bitmap? = null
            try {
                val imgpath = icon?.split("+")?.get(1)
                img = URL(imgpath).openConnection().getInputStream().use { BitmapFactory.decodeStream(it) }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // Map objects are touched on the UI thread, so the marker is added there.
            baseActivity.runOnUiThread {
                addMarker(img)
            }
        }

        Thread(runnable).start()

    }

    private fun addMarker(img: Bitmap?) {

        val alertPosition = LatLng(coordinates?.get(1) ?: 28.612605, coordinates?.get(0) ?: 77.229398)


        val markerOptions: MarkerOptions = MarkerOptions()
        markerOptions.position(alertPosition)

        // A downloaded bitmap becomes the marker at its own size; without one the category
        // drawable is used, and any other category keeps the default marker.
        if (img != null) {
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(img))
        } else {
            if (category == "scooter") {
                markerOptions.icon(TrackerMapHelper.createIconFromResource(baseActivity, R.drawable.scooter))
            } else if (category == "car") {
                markerOptions.icon(TrackerMapHelper.createIconFromResource(baseActivity, R.drawable.nav_active))
            } else if (category == "motorcycle") {
                markerOptions.icon(
                    TrackerMapHelper.createIconFromResource(
                        baseActivity,
                        R.drawable.bike
                    )
                )
            }
        }

        googleMap?.addMarker(markerOptions)


        // The camera first jumps to a fixed wide view at zoom 4 and then animates to the alert at
        // zoom 17, so every bind shows the zoom-in from the same start.
        val mStartCP: CameraPosition = CameraPosition.Builder()
            .target(LatLng(28.38, 72.12)).zoom(4F).build()

        googleMap?.moveCamera(CameraUpdateFactory.newCameraPosition(mStartCP))


        googleMap?.animateCamera(
            CameraUpdateFactory.newLatLngZoom(
                alertPosition, 17f
            )
        )

        // After 3000 ms the snapshot is requested; the googleMap check skips it when no map was
        // set.
        val handler = Handler(Looper.getMainLooper())
        val runnable = Runnable {
            if (googleMap != null) {
                loadShareImage()
            }
        }
        handler.postDelayed(runnable, 3000)
    }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): ViewBinding {
        val view = inflater.inflate(R.layout.dialog_alert_detail, container, false)
        // Touching outside the dialog does not close it.
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return DialogAlertDetailBinding.bind(view)
    }

    override fun onStart() {
        super.onStart()
        // Transparent window background with full width and content height; set in onStart because
        // the dialog window exists by then.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // ui must be set before initMap and the listeners, since onMapReady and every click
        // handler read it.
        ui = binding as DialogAlertDetailBinding
        initMap()
        setupClickListeners()
        observeViewModel()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the shared image file when the fragment is destroyed; nothing happens when
        // nothing was shared.
        shareFile?.delete()
    }


    // Load share image: once the map has loaded, take a snapshot for the share card
    private fun loadShareImage() {
        val callback = object : GoogleMap.SnapshotReadyCallback {
            private var bitmap: Bitmap? = null

            // A null snapshot changes nothing, so the share button stays hidden.
            override fun onSnapshotReady(snapshot: Bitmap?) {
                if (snapshot != null) {
                    bitmap = snapshot
                    Glide.with(ui.layoutAlertShare.ivMap)
                        .load(bitmap)
                        .centerCrop()
                        .into(ui.layoutAlertShare.ivMap)
                    // Turns sharing on and rechecks visibility, which still needs a non-empty
                    // address.
                    shareEnabled = true
                    updateShareVisibility()
                }
            }
        }
        // The snapshot waits for the map's loaded callback so the image shows rendered tiles
        // rather than a blank map.
        googleMap?.setOnMapLoadedCallback {
            googleMap?.snapshot(callback)
        }
    }


    // Setup click listeners
    private fun setupClickListeners() {
        ui.ivMapToggle.setOnClickListener { onShareToggled() }
        ui.ivMapType.setOnClickListener { onCycleMapType() }
        ui.ivRefresh.setOnClickListener { onRefreshClicked() }
        ui.ivClose.setOnClickListener { onCloseClicked() }
        ui.ivShare.setOnClickListener { onShareClicked() }
    }

    /**
     * Flips the map's my-location layer and swaps the toggle icon between checked and unchecked,
     * with mapToggleOn keeping the current state.
     */
    private fun onShareToggled() {
        if (!mapToggleOn) {
            mapToggleOn = true
            googleMap?.setMyLocationEnabled(true)
            ui.ivMapToggle.setImageDrawable(
                AppUtils.getDrawable(R.drawable.ic_checked)
            )
        } else {
            mapToggleOn = false
            googleMap?.setMyLocationEnabled(false)
            ui.ivMapToggle.setImageDrawable(
                AppUtils.getDrawable(R.drawable.ic_uncheck)
            )
        }
    }

    // Click actions

    // Cycles hybrid (4) -> normal (1) -> terrain (3)
    private fun onCycleMapType() {
        // Trace from 0: the first click makes 1 and shows normal; the second makes 2, shows
        // terrain and sets -1; the third makes 0 and shows hybrid again.
        mapTypeIndex++
        when (mapTypeIndex) {
            0 -> googleMap?.setMapType(GoogleMap.MAP_TYPE_HYBRID)
            1 -> googleMap?.setMapType(GoogleMap.MAP_TYPE_NORMAL)
            else -> {
                googleMap?.setMapType(GoogleMap.MAP_TYPE_TERRAIN)
                mapTypeIndex = -1
            }
        }
    }

    private fun onRefreshClicked() {
        // clear removes the old marker so bindDetails can add a fresh one; it also re-fetches a
        // blank address and schedules another snapshot.
        googleMap?.clear()
        bindDetails()
    }

    private fun onCloseClicked() {
        dialog?.dismiss()
    }

    private fun onShareClicked() {
        AnalyticsTracker.getInstance()?.logEvent(
            "Alerts",
            "AlertsShareAlert",
            "ShareAlert",
            ""
        )

        // Capture is posted to the share card's view queue so it runs after work already queued on
        // the UI thread.
        ui.layoutAlertShare.rootCl.post {
            captureAndShare()
        }
    }

    private fun captureAndShare() {
        // The share card is drawn to a bitmap, saved to a file kept in shareFile for deletion in
        // onDestroy, and shared with the text from buildShareMessage.
        val bitmap = ShareHelper(baseActivity).captureView(ui.layoutAlertShare.rootCl)
        val helper = ShareHelper(baseActivity)
        shareFile = helper.saveBitmapToFile(bitmap)

        ShareHelper(baseActivity)
            .shareImage(shareFile, buildShareMessage())
    }

    // ---------------- VIEWMODEL ----------------

    private fun observeViewModel() {

        // Both observers follow this fragment's view lifecycle.
        viewModel.deviceShareLink.observe(viewLifecycleOwner, Observer {
            // Each link event hides the progress indicator and then shares the link URL.
            baseActivity.hideProgress()
            AppUtils.shareUrl(it.url, baseActivity)
        })

        viewModel.errors.observe(viewLifecycleOwner, Observer {
            baseActivity.hideProgress()
            // Only the first error message is shown; a null message list gives a null text.
            AppUtils.showToast(it.message?.get(0))
        })
    }

    /**
     * Fills alert_share_message with the saved user's name and the tracker name shown in the
     * dialog; a missing user passes null.
     */
    private fun buildShareMessage(): String {
        val user = AppPreferences.user
        return getString(
            R.string.alert_share_message,
            user?.name,
            ui.tvTrackerName.text.toString()
        )
    }

    fun updateShareVisibility() {
        // The two conditions come from separate async paths, the snapshot and the address lookup,
        // so each path calls this and whichever finishes last shows the button.
        val shouldBeVisible = shareEnabled && !address.isNullOrEmpty()

        ui.ivShare.visibility = if (shouldBeVisible) View.VISIBLE else View.GONE
        // The card's address is written only when the button becomes visible, so a shareable card
        // carries the address.
        if(ui.ivShare.visibility == View.VISIBLE) {
            ui.layoutAlertShare.tvAddress.text = address
        }
    }

}
