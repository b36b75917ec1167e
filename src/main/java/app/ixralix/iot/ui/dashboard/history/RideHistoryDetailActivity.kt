/*
 * Replays a recorded ride on a Google map and lists the alarms raised during it. onCreate reads
 * the launch extras, asks for the map, and starts the network requests. LiveData observers then
 * store the ride, draw its route and fill the alarm cards. The alarm request is sent only after
 * the supported-notification list arrives, so captions and icons can be matched. While playing, a
 * Handler runnable calls playNextSegment every delay milliseconds; it moves the marker one
 * position forward and keeps the seek bar, the progress counter and groupCurrentIndex in step,
 * with the seek bar listener translating user jumps back into an index.
 */
package app.ixralix.iot.ui.dashboard.history

import android.os.Bundle
import android.os.Handler
import android.widget.SeekBar
import androidx.activity.viewModels
import app.ixralix.iot.R
import app.ixralix.iot.databinding.ActivityRideHistoryDetailDupBinding
import app.ixralix.iot.model.alarms.AlarmResponse
import app.ixralix.iot.model.notificationsetting.SupportedNotification
import app.ixralix.iot.model.ridedetail.RideDetailResponse
import app.ixralix.iot.ui.dashboard.AlertViewAllActivity
import app.base.AppConfig
import app.base.BaseActivity
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import app.util.trackingHideView
import app.util.trackingShowView
import app.util.AppUtils
import app.util.TrackerMapHelper
import app.account.viewmodel.IotViewModel
import java.io.File
import java.util.Locale

/**
 * Ride playback screen: draws the recorded route, steps a tracker marker along it one segment per
 * timer tick, and lists the ride's alarms. It receives the map through onMapReady.
 */
class RideHistoryDetailActivity : BaseActivity(), OnMapReadyCallback {
    /**
     * Ride identifier taken from the "uuid" extra and sent with every ride, alarm and share-link
     * request.
     */
    lateinit var uuid : String
    private lateinit var uiBinding: ActivityRideHistoryDetailDupBinding
    private var googleMap: GoogleMap? = null
    /**
     * Filled by the rideAlarms observer, which also writes caption and image id into each element.
     */
    lateinit var alarmResponses: List<AlarmResponse>
    /**
     * Must be set before alarms are matched; the supportedNotifications observer assigns it and
     * only then calls fetchAlarms.
     */
    lateinit var supportedNotificationList : List<SupportedNotification>
    /**
     * Non-null only while playback is running; the runnable reposts itself through it, so clearing
     * it stops the loop.
     */
    var handler: Handler? = null
    lateinit var myRunnable: Runnable
    private val viewModel: IotViewModel by viewModels()
    /**
     * Starts empty so playNextSegment and the redraw can read positions as null before the
     * response arrives.
     */
    var rideDetail=RideDetailResponse()
    /**
     * Milliseconds between ticks and passed to animateSegment; read on every repost, so a speed
     * change applies from the next tick.
     */
    var delay=250L

    override fun createBinding() = ActivityRideHistoryDetailDupBinding.inflate(layoutInflater)
    /**
     * uiBinding must be assigned before initMap, because readIntentExtras writes into the views
     * and sets uuid, which the fetch calls then read.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        uiBinding=getBinding() as ActivityRideHistoryDetailDupBinding
        initMap()
        fetchSupportedNotifications()
        fetchRideDetail()
        setupClickListeners()
        observeViewModel()
    }

    override fun onDestroy() {
        super.onDestroy()
        // myRunnable is lateinit, but the safe call skips evaluating it when handler is null, and
        // handler is only set after the play tap has assigned myRunnable.
        tempFile?.delete()
        googleMap = null
        handler?.removeCallbacks(myRunnable)
        // TrackerMapHelper is reached statically and outlives this activity, so the marker it
        // keeps is dropped here.
        TrackerMapHelper.currentMarker = null
    }

    // Configure the map once it is ready
    override fun onMapReady(mGoogleMap: GoogleMap) {
        // Kept for later drawing; observers and the replay loop use it through safe calls because
        // it stays null until this callback and after onDestroy.
        googleMap=mGoogleMap
        mGoogleMap.uiSettings?.isMyLocationButtonEnabled = true
        googleMap?.uiSettings?.isZoomControlsEnabled = false
        googleMap?.setMyLocationEnabled(false)
        googleMap?.setTrafficEnabled(true)
        googleMap?.setIndoorEnabled(true)
        googleMap?.setMapType(GoogleMap.MAP_TYPE_NORMAL)
    }

    /**
     * Extras are read first so uuid is set before onCreate goes on to the fetches.
     */
    private fun initMap(){
        readIntentExtras()
        val mapFragment = supportFragmentManager.findFragmentById(R.id.mapFragment) as SupportMapFragment
        mapFragment.getMapAsync(this)
    }

    /**
     * Runs once per tick. Positions are consumed as pairs (groupCurrentIndex, groupNextIndex), so
     * with n features the last segment starts at n - 2. With 10 features segmentSize is 8: the
     * index goes -1, 0, …, 8, animating 0→1 up to 8→9, and the next tick finds 8 not below 8 and
     * resets. With fewer than two features segmentSize is negative and the call goes straight to
     * the reset branch.
     */
    private fun playNextSegment() {
        // Update progress to SeekBar
        uiBinding.rideSeekBar.progress = progress
        // Recomputed each tick because the ride detail can arrive after playback starts.
        val segmentSize = ((rideDetail.positions?.features?.size ?: 0) - 2)
        // Setting progress above fires the seek bar listener when the value changes, which sets
        // groupCurrentIndex to progress - 1; after a jump of ±5 the increment below then moves to
        // the new position.
        uiBinding.rideSeekBar.max = segmentSize
        if (groupCurrentIndex < segmentSize) {
            uiBinding.animationPlayButton.setImageDrawable(
                AppUtils.getDrawable(
                    R.drawable.animation_replay
                )
            )
            val animationSegmentSize =
                1 // Animate two points at a time (or change this to loop through all the points step by step)
            // Incremented before use, so the starting value of -1 makes the first segment run from
            // position 0 to 1.
            groupCurrentIndex++
            groupNextIndex =
                groupCurrentIndex + animationSegmentSize

            // Animate from the current group of points to the next group
            TrackerMapHelper.animateSegment(
                this@RideHistoryDetailActivity,
                googleMap,
                trackerIcon,
                rideDetail.positions?.features?.get(groupCurrentIndex)!!,
                rideDetail.positions?.features?.get(groupNextIndex)!!,
                delay,
                null
            )
            // Speed and time shown are those of the segment's end point; the !! operators throw if
            // either property is missing.
            val speed =
                rideDetail.positions?.features?.get(groupNextIndex)?.properties?.speed!!.toInt()
            val localTime = AppUtils.formatUtcDate(
                rideDetail.positions?.features?.get(groupNextIndex)?.properties?.time!!,
                "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                "hh:mm:ss aa"
            )
            uiBinding.ridePlaybackSpeedTv.setText(speed.toString())
            uiBinding.ridePlaybackSpeedTimeTv.setText(localTime)
            // Stays one ahead of groupCurrentIndex, so the listener mapping progress - 1 on the
            // next tick gives back the same index.
            progress++

        } else {
            // Restores the initial pair so the next play tap starts from the first position.
            groupCurrentIndex = -1
            groupNextIndex =  1
            isPlaying=false
            uiBinding.animationPlayButton.setImageDrawable(
                AppUtils.getDrawable(
                    R.drawable.ic_svg_home_indicator_play
                )
            )
           // Writing 0 to the seek bar triggers the listener, which also sets groupCurrentIndex to
           // -1, matching the value just written.
           progress=0
            uiBinding.rideSeekBar.progress = progress
            // Redraws the full route after playback ends. It checks googleMap because the activity
            // may be destroyed within the 100 ms, and the positions because they are still null
            // before the ride detail arrives.
            Handler().postDelayed({
                if (googleMap != null && rideDetail.positions?.features != null) {
                    TrackerMapHelper.drawTrackingRoute(
                        rideDetail.positions?.features,
                        rideDetail.positions?.bbox,
                        googleMap,
                        R.color.start_marker_color,
                        this@RideHistoryDetailActivity,""
                    )
                }
          }, 100)
            // This call runs inside the runnable, which then reposts through handler?.postDelayed;
            // with handler null that repost does nothing, so the loop ends here.
            handler=null
        }
    }

    private fun setupClickListeners(){
        uiBinding.backButton.setOnClickListener {
            finish()
        }
        uiBinding.animationPlayButton.setOnClickListener {
            // Each playback control does nothing when isNetworkAvailable returns false.
            if (AppUtils.isNetworkAvailable(true)) {
                if (!isPlaying) {
                    trackingShowView(uiBinding.cardSpeed)
                    isPlaying = true
                    // Initialize the Handler and Runnable for polling
                    handler = Handler()
                    myRunnable = object : Runnable {
                        override fun run() {
                            playNextSegment() // Execute the polling task
                            handler?.postDelayed(myRunnable, delay) // Repeat while the handler is set
                        }
                    }
                    handler?.postDelayed(myRunnable, delay)
                } else {
                    // Pausing only removes the pending callback; groupCurrentIndex and progress
                    // keep their values, so the next start resumes there.
                    isPlaying = false
                    handler?.removeCallbacks(myRunnable)
                    uiBinding.animationPlayButton.setImageDrawable(
                        AppUtils.getDrawable(
                            R.drawable.ic_svg_home_indicator_play
                        )
                    )
                }
            }
        }

        // Only progress changes here; the new value reaches the seek bar and groupCurrentIndex on
        // the next tick. The check keeps progress from going below 0, so at progress 3 nothing
        // happens.
        uiBinding.animationBackButton.setOnClickListener {
            if (AppUtils.isNetworkAvailable(true)) {
                if(progress>=5) {
                    progress -= 5
                }
            }
        }

        uiBinding.animationPlayForwardButton.setOnClickListener {
            if (AppUtils.isNetworkAvailable(true)) {
                // There is no upper check here; the seek bar clamps the value to its max when the
                // next tick writes it.
                progress+=5
            }
        }

        uiBinding.animationSpeedButton.setOnClickListener {
            if (AppUtils.isNetworkAvailable(true)) {
                // speedIndex starts at -1, so taps cycle through 100 ms ("32x"), 500 ms ("8x"),
                // then 250 ms ("16x") with a reset to -1. The third setting matches the initial
                // delay.
                speedIndex++
                if (speedIndex == 0) {
                    delay = 100
                    uiBinding.animationSpeedTv.setText("32x")
                } else if (speedIndex == 1) {
                    delay = 500
                    uiBinding.animationSpeedTv.setText("8x")
                } else {
                    delay = 250
                    speedIndex=-1
                    uiBinding.animationSpeedTv.setText("16x")
                }
            }
        }
        uiBinding.layoutAlert.layoutViewAll.setOnClickListener {
            val bundle = Bundle().apply {
                putString(AppConfig.deviceUuidKey, uuid)
                putString(AppConfig.alertViewAllKey, "rides")
            }
            navigateWithOptionalBundle(
                AlertViewAllActivity::class.java,
                bundle
            )
        }
        uiBinding.shareRideTv.setOnClickListener {
            fetchShareLink()
        }
        // locationIndex starts at 0 while the map opens as MAP_TYPE_NORMAL, so taps give terrain,
        // then hybrid (resetting to -1), then normal again.
        uiBinding.currentLocationFab.setOnClickListener {
            locationIndex++
            if (locationIndex == 0) {
                googleMap?.setMapType(GoogleMap.MAP_TYPE_NORMAL)
            } else if (locationIndex == 1) {
                googleMap?.setMapType(GoogleMap.MAP_TYPE_TERRAIN)
            } else {
               googleMap?.setMapType(GoogleMap.MAP_TYPE_HYBRID)
                locationIndex=-1
            }
        }
    }

    private fun observeViewModel(){
        // Each ride-detail result replaces rideDetail, redraws the route and reinstalls the seek
        // bar listener.
        viewModel.rideDetail.observe(this){ result ->
            dismissLoadingDialog()
            rideDetail = result
            TrackerMapHelper.drawTrackingRoute(
                rideDetail.positions?.features,
                rideDetail.positions?.bbox,
                googleMap,
                R.color.start_marker_color,
              this@RideHistoryDetailActivity,""
            )
            uiBinding.ridePlaybackDayTv.text =
                AppUtils.formatUtcDate(
                    rideDetail.createdAt,
                    "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                    "EEEE"
                ) + " | " + AppUtils.formatUtcDate(
                    rideDetail.createdAt,
                    "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                    "dd MMM yyyy"
                )
            // Values come from the extras read at start; the speed-time view keeps the start value
            // until the first tick overwrites it.
            uiBinding.ridePlaybackEndSecondsTv.setText(endTimeSeconds)
            uiBinding.ridePlaybackSpeedTimeTv.setText(startTimeSeconds)

            uiBinding.rideSeekBar.setOnSeekBarChangeListener(object :
                SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(
                    seekBar: SeekBar,
                    progress: Int,
                    fromUser: Boolean
                ) {
                    // The parameter named progress shadows the field, so the qualified receiver is
                    // needed to write the activity's own progress.
                    this@RideHistoryDetailActivity.progress = progress
                    this@RideHistoryDetailActivity.groupCurrentIndex = progress - 1 // Map SeekBar progress to segment
                }

                override fun onStartTrackingTouch(seekBar: SeekBar) {}
                override fun onStopTrackingTouch(seekBar: SeekBar) {
                }
            })

        }

        // Each alarm's category is compared with every supported type. When several types match,
        // the last one's caption and image win; an alarm with no match keeps the values it came
        // with.
        viewModel.rideAlarms.observe(this){ result ->
            dismissLoadingDialog()
            alarmResponses = result
            for (i in alarmResponses.indices) {
                for (j in 0 until supportedNotificationList.size) {
                    if (supportedNotificationList[j].type == alarmResponses[i].category) {
                        alarmResponses[i].caption = supportedNotificationList[j].caption
                        // getIdentifier looks up a drawable named after the lowercased group and
                        // returns 0 when no such resource exists.
                        alarmResponses[i].alarmImageId = resources.getIdentifier(
                            supportedNotificationList[j].group?.lowercase(Locale.getDefault()),
                            "drawable",
                            packageName
                        )
                    }
                }
            }

            // Layout choice by count: none shows the no-alert text, one and two use their own card
            // layouts, and three or more show only the first three plus the view-all link.
            if (alarmResponses.size == 0) {
                trackingHideView(uiBinding.layoutAlert.layoutAlert1.root)
                trackingHideView(uiBinding.layoutAlert.layoutAlert2.root)
                trackingHideView(uiBinding.layoutAlert.layoutAlert3.root)
                trackingHideView(uiBinding.layoutAlert.tvViewAll)
                trackingHideView(uiBinding.layoutAlert.ivViewAll)
                trackingShowView(uiBinding.layoutAlert.tvNoAlert)
            } else {
                if (alarmResponses.size == 1) {
                    trackingShowView(uiBinding.layoutAlert.layoutAlert1.root)
                    trackingHideView(uiBinding.layoutAlert.layoutAlert2.root)
                    trackingHideView(uiBinding.layoutAlert.layoutAlert3.root)
                    trackingHideView(uiBinding.layoutAlert.tvViewAll)
                    trackingHideView(uiBinding.layoutAlert.ivViewAll)
                    trackingHideView(uiBinding.layoutAlert.tvNoAlert)

                    uiBinding.layoutAlert.layoutAlert1.singleAlertIv.setImageResource(
                        alarmResponses[0].alarmImageId
                    )
                    if (alarmResponses[0].name != null) {
                        uiBinding.layoutAlert.layoutAlert1.singleAlertNameTv.setText(
                            alarmResponses[0].name + " " + alarmResponses[0].caption
                        )
                    } else {
                        uiBinding.layoutAlert.layoutAlert1.singleAlertNameTv.setText(
                            alarmResponses[0].caption
                        )
                    }
                    val localTime = AppUtils.formatUtcDate(
                        alarmResponses[0].time,
                        "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                        "hh:mm aa"
                    )
                    uiBinding.layoutAlert.layoutAlert1.singleAlertTimeTv.setText(localTime)
                    trackingHideView(uiBinding.layoutAlert.layoutAlert1.tvVehicleName)
                } else if (alarmResponses.size == 2) {
                    trackingHideView(uiBinding.layoutAlert.layoutAlert1.root)
                    trackingShowView(uiBinding.layoutAlert.layoutAlert2.root)
                    trackingHideView(uiBinding.layoutAlert.layoutAlert3.root)
                    trackingHideView(uiBinding.layoutAlert.tvViewAll)
                    trackingHideView(uiBinding.layoutAlert.ivViewAll)
                    trackingHideView(uiBinding.layoutAlert.tvNoAlert)

                    uiBinding.layoutAlert.layoutAlert2.firstAlertLeftIv.setImageResource(
                        alarmResponses[0].alarmImageId
                    )
                    if (alarmResponses[0].name != null) {
                        uiBinding.layoutAlert.layoutAlert2.firstAlertLeftNameTv.setText(
                            alarmResponses[0].name + " " + alarmResponses[0].caption
                        )
                    } else {
                        uiBinding.layoutAlert.layoutAlert2.firstAlertLeftNameTv.setText(
                            alarmResponses[0].caption
                        )
                    }
                    val localTime1 = AppUtils.formatUtcDate(
                        alarmResponses[0].time,
                        "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                        "hh:mm aa"
                    )
                    uiBinding.layoutAlert.layoutAlert2.firstAlertLeftTimeTv.setText(localTime1)
                    trackingHideView(uiBinding.layoutAlert.layoutAlert2.tvVehicleName)

                    uiBinding.layoutAlert.layoutAlert2.firstAlertRightIv.setImageResource(
                        alarmResponses[1].alarmImageId
                    )
                    if (alarmResponses[1].name != null) {
                        uiBinding.layoutAlert.layoutAlert2.firstAlertNameRightTv.setText(
                            alarmResponses[1].name + " " + alarmResponses[1].caption
                        )
                    } else {
                        uiBinding.layoutAlert.layoutAlert2.firstAlertNameRightTv.setText(
                            alarmResponses[1].caption
                        )
                    }
                    val localTime2 = AppUtils.formatUtcDate(
                        alarmResponses[1].time,
                        "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                        "hh:mm aa"
                    )
                    uiBinding.layoutAlert.layoutAlert2.firstAlertTimeRightTv.setText(localTime2)
                    trackingHideView(uiBinding.layoutAlert.layoutAlert2.tvVehicleName2)
                } else {
                    trackingHideView(uiBinding.layoutAlert.layoutAlert1.root)
                    trackingHideView(uiBinding.layoutAlert.layoutAlert2.root)
                    trackingShowView(uiBinding.layoutAlert.layoutAlert3.root)
                    trackingShowView(uiBinding.layoutAlert.tvViewAll)
                    trackingShowView(uiBinding.layoutAlert.ivViewAll)
                    trackingHideView(uiBinding.layoutAlert.tvNoAlert)

                    uiBinding.layoutAlert.layoutAlert3.firstAlertIv.setImageResource(
                        alarmResponses[0].alarmImageId
                    )
                    if (alarmResponses[0].name != null) {
                        uiBinding.layoutAlert.layoutAlert3.firstAlertNameTv.setText(
                            alarmResponses[0].name + " " + alarmResponses[0].caption
                        )
                    } else {
                        uiBinding.layoutAlert.layoutAlert3.firstAlertNameTv.setText(
                            alarmResponses[0].caption
                        )
                    }
                    val localTime3 = AppUtils.formatUtcDate(
                        alarmResponses[0].time,
                        "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                        "hh:mm aa"
                    )
                    uiBinding.layoutAlert.layoutAlert3.firstAlertTimeTv.setText(localTime3)
                    trackingHideView(uiBinding.layoutAlert.layoutAlert3.tvVehicleName)

                    uiBinding.layoutAlert.layoutAlert3.secondAlertIv.setImageResource(
                        alarmResponses[1].alarmImageId
                    )
                    if (alarmResponses[1].name != null) {
                        uiBinding.layoutAlert.layoutAlert3.secondAlertNameTv.setText(
                            alarmResponses[1].name + " " + alarmResponses[1].caption
                        )
                    } else {
                        uiBinding.layoutAlert.layoutAlert3.secondAlertNameTv.setText(
                            alarmResponses[1].caption
                        )
                    }
                    val localTime4 = AppUtils.formatUtcDate(
                        alarmResponses[1].time,
                        "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                        "hh:mm aa"
                    )
                    uiBinding.layoutAlert.layoutAlert3.secondAlertTimeTv.setText(localTime4)
                    trackingHideView(uiBinding.layoutAlert.layoutAlert3.tvVehicleName2)

                    uiBinding.layoutAlert.layoutAlert3.thirdAlertIv.setImageResource(
                        alarmResponses[2].alarmImageId
                    )
                    if (alarmResponses[2].name != null) {
                        uiBinding.layoutAlert.layoutAlert3.thirdAlertNameTv.setText(
                            alarmResponses[2].name + " " + alarmResponses[2].caption
                        )
                    } else {
                        uiBinding.layoutAlert.layoutAlert3.thirdAlertNameTv.setText(
                            alarmResponses[2].caption
                        )
                    }
                    val localTime5 = AppUtils.formatUtcDate(
                        alarmResponses[2].time,
                        "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                        "hh:mm aa"
                    )
                    uiBinding.layoutAlert.layoutAlert3.thirdAlertTimeTv.setText(localTime5)
                }
            }
            // Runs after every branch, so the third vehicle-name view in layoutAlert3 is hidden
            // whatever the alarm count.
            trackingHideView(uiBinding.layoutAlert.layoutAlert3.tvVehicleName3)
        }
        viewModel.supportedNotifications.observe(this){ result ->
            dismissLoadingDialog()
            supportedNotificationList = result
            // Alarms are requested here and not in onCreate, so supportedNotificationList is set
            // before the rideAlarms observer reads it.
            fetchAlarms(uuid)
        }

        viewModel.deviceShareLink.observe(this){ result ->
            dismissLoadingDialog()
            // Passes the returned URL to the system share flow via AppUtils.shareText.
            AppUtils.shareText(result.url,this)
        }

        viewModel.errors.observe(this){ error ->
            dismissLoadingDialog()
            // Only the first entry of the error's message is shown.
            AppUtils.showToast(error.message?.get(0))
        }
    }

    private fun fetchRideDetail(){
        if (AppUtils.isNetworkAvailable(true)) {
            viewModel.fetchRideDetail(uuid,"0")
        }
    }

    private fun fetchShareLink(){
        if (AppUtils.isNetworkAvailable(true)) {
            viewModel.fetchRideShareLink(uuid)
        }
    }

    private fun fetchSupportedNotifications(){
        if (AppUtils.isNetworkAvailable(true)) {
            viewModel.fetchSupportedNotifications()
        }
    }

    /**
     * Takes uuid as a parameter but is called with the field; it passes 0 and 20 with it
     * unchanged.
     */
    private fun fetchAlarms(uuid: String){
        if (AppUtils.isNetworkAvailable(true)) {
            viewModel.fetchRideAlarms(uuid, 0, 20)
        }
    }



    private var tempFile: File? = null
    var isPlaying=false
    /**
     * Mirrors the seek bar position, moved by ticks, ±5 jumps and user drags through the listener.
     */
    private var progress=0
    var locationIndex=0
    /**
     * Display strings taken from the extras and written to the time views once the ride detail
     * arrives.
     */
    private var startTimeSeconds: String? = ""
    private var endTimeSeconds: String? = ""
    var speedIndex=-1
    /**
     * Icon key passed to animateSegment; it is overwritten with the "trackericon" extra, or an
     * empty string when that key is absent.
     */
    var trackerIcon="car"
    var vehicleNumber=""

    /**
     * Start of the segment being animated; -1 means playback is at the beginning, and
     * groupNextIndex is always one more during play.
     */
    var groupCurrentIndex = -1
     var groupNextIndex = 1

    /**
     * Every key falls back to an empty string when absent; the displayed values go straight into
     * the views, while the seconds strings, vehicle number and icon are kept in fields for later
     * use.
     */
    private fun readIntentExtras(){
        val bundle = intent.extras
        if (bundle != null) {
            uuid=bundle.getString("uuid", "")
            val avgSpeed=bundle.getString("avgspeed", "")
            val avgTopSpeed=bundle.getString("topspeed", "")
            val distanceTravelled=bundle.getString("distance", "")
            val timeTaken=bundle.getString("timetaken", "")
            val startTime=bundle.getString("starttime", "")
            val endTime=bundle.getString("endtime", "")
            startTimeSeconds=bundle.getString("starttimeinSec", "")
            endTimeSeconds=bundle.getString("endtimeinSec", "")
            vehicleNumber=bundle.getString("number", "")
            val trackerName=bundle.getString("trackername", "")
            trackerIcon=bundle.getString("trackericon", "")
            uiBinding.ridePlaybackDetailsSheet.rideDistTv.text=avgSpeed
            uiBinding.ridePlaybackDetailsSheet.topSpeedTv.text=avgTopSpeed
            uiBinding.ridePlaybackDetailsSheet.distTravelTv.text=distanceTravelled
            uiBinding.ridePlaybackDetailsSheet.rideTimeTakenTv.text=timeTaken
            uiBinding.ridePlaybackStartTimeTv.text=startTime
            uiBinding.ridePlaybackEndTimeTv.text=endTime
            uiBinding.ridePlaybackTrackerNameTv.text=trackerName
        }
    }


}
