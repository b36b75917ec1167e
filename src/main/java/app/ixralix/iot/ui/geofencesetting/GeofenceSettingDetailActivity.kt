package app.ixralix.iot.ui.geofencesetting

import android.os.Bundle
import android.text.TextUtils
import androidx.viewbinding.ViewBinding
import app.base.AppConfig
import app.base.BaseActivity
import app.ixralix.iot.databinding.ActivityGeofenceSettingDetailBinding
import app.ixralix.iot.model.tracker.Point
import app.res.DrawableRes
import app.res.StringRes
import app.util.AppUtils

/**
 * GeofenceSettingDetailActivity - Geofence Creation/Setup Screen
 *
 * This activity handles:
 * - Creating new geofences with various configurations
 * - Editing existing geofences
 * - Geofence shape selection (circular/rectangular)
 * - Geofence type selection (Home/Work/Other)
 * - Trigger condition selection (Enter/Exit/Both)
 * - Name input validation
 * - Integration with location selection for geofence boundaries
 */
class GeofenceSettingDetailActivity : BaseActivity() {

    // Geofence Configuration Properties
    /** Radius of the geofence */
    private var geofenceRadius = 0

    /** Geofence boundary points */
    private var points = ArrayList<Point>()

    /** Shape type of the geofence ("circular" or "rectangular") */
    private var geofenceShape = "circular"

    /** Shape type received with the existing geofence */
    private var previousType = ""

    /** Geofence category type (Home, Work, Other) */
    private var type = ""

    /** Device UUID associated with this geofence */
    lateinit var currentDeviceUuid: String

    /** Current vehicle name for display */
    lateinit var currentVehicleName: String

    /** Geofence activation status */
    private var geofenceEnable = false

    /** Unique identifier for the geofence */
    private var geoUuid = ""

    /** Trigger condition for geofence alerts ("moveIn", "moveOut", "moveInOut") */
    lateinit var trigger: String

    /** View binding of the geofence settings detail layout */
    private lateinit var ui: ActivityGeofenceSettingDetailBinding

    /**
     * Creates the ViewBinding instance for the geofence settings detail screen
     * @return ViewBinding instance for geofence settings detail layout
     */
    override fun createBinding(): ViewBinding {
        return ActivityGeofenceSettingDetailBinding.inflate(layoutInflater)
    }

    /**
     * Sets up UI components and click listeners for geofence creation/editing
     * @param savedInstanceState Previous state bundle for configuration changes
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // createBinding() returns this binding type, so the cast holds. ui must be set before
        // initData(), since loadExtras() writes to its views.
        ui = binding as ActivityGeofenceSettingDetailBinding
        initData()
        setupClickListeners()
    }

    /**
     * Closes the screen when AppConfig.isVibrating() reports true
     */
    override fun onResume() {
        super.onResume()
        // This runs on every return to the screen, not just on first show. The activity closes
        // whenever AppConfig.isVibrating() is true.
        if (AppConfig.isVibrating()) finish()
    }

    private fun initData() {
        loadExtras()
    }

    /**
     * Loads and processes Intent extras to configure the geofence setup screen
     * Handles both new geofence creation and editing existing geofences
     */
    private fun loadExtras() {
        val extras = intent.extras
        if (extras != null) {
            // Handle editing existing geofence - load all previous geofence data
            val points = extras.getSerializable("geofence_point")
            if (points != null) {
                // Load existing geofence configuration from Intent extras
                geofenceRadius = extras.getInt("geofence_radius", 0)
                // This reads the same extra again with an unchecked cast. A serializable that is
                // not an ArrayList<Point> would throw ClassCastException here.
                this.points = extras.getSerializable("geofence_point") as ArrayList<Point>
                this.previousType = extras.getString("shape", "")
                this.geoUuid = extras.getString("geo_uuid", "")
            }

            // Extract device and vehicle information from Intent extras
            this.currentDeviceUuid = extras.getString(AppConfig.getDeviceUuidKey(), "")
            // The Intent must carry extras for this screen. currentDeviceUuid, currentVehicleName
            // and trigger are lateinit and are only assigned inside this block, and btnNext reads
            // currentDeviceUuid and trigger.
            this.currentVehicleName = extras.getString("vname", "")

            // Display current vehicle name in UI
            ui.tvVehicleName.text = currentVehicleName

            // Handle geofence settings based on enable status
            if (extras.getBoolean("geofence_enable")) {
                // geofence_enable marks an existing geofence. Only then are name, shape and
                // trigger restored. A new geofence keeps the defaults from the else branch.
                geofenceEnable = true
                ui.etName.setText(extras.getString("name", "")) // Set existing geofence name

                // Configure shape selection based on existing geofence type
                if (extras.getString("shape", "").equals("circular")) {
                    // Set circular as selected shape
                    ui.layoutCircular.background = AppUtils.getDrawable(DrawableRes.bg_selected)
                    ui.layoutRectangular.background = AppUtils.getDrawable(DrawableRes.bg_unselected)
                    geofenceShape = "circular"
                } else {
                    // Set rectangular as selected shape
                    ui.layoutCircular.background = AppUtils.getDrawable(DrawableRes.bg_unselected)
                    ui.layoutRectangular.background = AppUtils.getDrawable(DrawableRes.bg_selected)
                    geofenceShape = "rectangular"
                }

                // Configure trigger radio button based on existing geofence trigger condition
                if (extras.getString("trigger", "").equals("moveIn")) {
                    // Set "Move In" as selected trigger
                    ui.ivMoveInOut.setImageResource(DrawableRes.ic_radio_unchecked) // Unchecked radio
                    ui.ivMoveIn.setImageResource(DrawableRes.ic_radio_checked) // Checked radio
                    ui.ivMoveOut.setImageResource(DrawableRes.ic_radio_unchecked) // Unchecked radio
                    trigger = "moveIn"
                } else if (extras.getString("trigger", "").equals("moveOut")) {
                    // Set "Move Out" as selected trigger
                    ui.ivMoveInOut.setImageResource(DrawableRes.ic_radio_unchecked) // Unchecked radio
                    ui.ivMoveIn.setImageResource(DrawableRes.ic_radio_unchecked) // Unchecked radio
                    ui.ivMoveOut.setImageResource(DrawableRes.ic_radio_checked) // Checked radio
                    trigger = "moveOut"
                } else {
                    // Default to "Move In/Out" for both conditions
                    ui.ivMoveInOut.setImageResource(DrawableRes.ic_radio_checked) // Checked radio
                    ui.ivMoveIn.setImageResource(DrawableRes.ic_radio_unchecked) // Unchecked radio
                    ui.ivMoveOut.setImageResource(DrawableRes.ic_radio_unchecked) // Unchecked radio
                    trigger = "moveInOut"
                }
            } else {
                // Initial setup - creating new geofence with defaults
                ui.layoutHome.background = AppUtils.getDrawable(DrawableRes.bg_selected)      // Default home selection
                ui.layoutCircular.background = AppUtils.getDrawable(DrawableRes.bg_selected)  // Default circular shape
                ui.ivMoveIn.setImageResource(DrawableRes.ic_radio_checked)                    // Default "move in" trigger
                trigger = "moveIn"
            }

            // Configure geofence type selection (Home/Work/Other)
            type = extras.getString("type", "")
            // An empty or missing type is shown as Home. Any value other than "Home" or "Work"
            // ends up as Other, so type is always rewritten to one of the three names.
            if (type.equals("Home") || type.equals(""))
                selectHome()  // Default to home if no type specified
            else if (type.equals("Work"))
                selectWork()
            else
                selectOther()
        }
    }

    /**
     * Selects Home geofence type and updates UI accordingly
     * Updates background colors to show Home is selected
     */
    private fun selectHome() {
        ui.layoutHome.background = AppUtils.getDrawable(DrawableRes.bg_selected)     // Active Home
        ui.layoutWork.background = AppUtils.getDrawable(DrawableRes.bg_unselected)   // Inactive Work
        ui.layoutOther.background = AppUtils.getDrawable(DrawableRes.bg_unselected)  // Inactive Other
        // Each select method resets all three backgrounds so that exactly one layout looks
        // selected. The type field always matches the highlighted one.
        type = "Home"
    }

    /**
     * Selects Other geofence type and updates UI accordingly
     * Updates background colors to show Other is selected
     */
    private fun selectOther() {
        ui.layoutHome.background = AppUtils.getDrawable(DrawableRes.bg_unselected)   // Inactive Home
        ui.layoutWork.background = AppUtils.getDrawable(DrawableRes.bg_unselected)   // Inactive Work
        ui.layoutOther.background = AppUtils.getDrawable(DrawableRes.bg_selected)    // Active Other
        type = "Other"
    }

    /**
     * Selects Work geofence type and updates UI accordingly
     * Updates background colors to show Work is selected
     */
    private fun selectWork() {
        ui.layoutHome.background = AppUtils.getDrawable(DrawableRes.bg_unselected)   // Inactive Home
        ui.layoutWork.background = AppUtils.getDrawable(DrawableRes.bg_selected)     // Active Work
        ui.layoutOther.background = AppUtils.getDrawable(DrawableRes.bg_unselected)  // Inactive Other
        type = "Work"
    }

    /**
     * Sets up all click listeners for the geofence setup interface
     * Handles geofence creation and editing operations
     */
    private fun setupClickListeners() {

        /**
         * Back button click listener to close activity
         * Returns user to previous screen without saving changes
         */
        ui.btnBack.setOnClickListener { finish() }

        /**
         * Geofence type selection click listeners
         * Allows user to categorize geofence as Home, Work, or Other
         */
        ui.layoutHome.setOnClickListener { selectHome() }       // Home geofence type
        ui.layoutWork.setOnClickListener { selectWork() }       // Work geofence type
        ui.layoutOther.setOnClickListener { selectOther() }     // Other geofence type

        /**
         * Geofence shape selection click listeners
         * Allows user to choose between circular and rectangular geofence boundaries
         */
        ui.layoutCircular.setOnClickListener {
            // Select circular geofence shape
            ui.layoutCircular.background = AppUtils.getDrawable(DrawableRes.bg_selected)       // Active circular
            ui.layoutRectangular.background = AppUtils.getDrawable(DrawableRes.bg_unselected)  // Inactive rectangular
            // geofenceShape must change together with the backgrounds. The bundle sends this
            // field, not what is displayed.
            geofenceShape = "circular"
        }
        ui.layoutRectangular.setOnClickListener {
            // Select rectangular geofence shape
            ui.layoutCircular.background = AppUtils.getDrawable(DrawableRes.bg_unselected)     // Inactive circular
            ui.layoutRectangular.background = AppUtils.getDrawable(DrawableRes.bg_selected)    // Active rectangular
            geofenceShape = "rectangular"
        }

        /**
         * Trigger condition selection click listeners
         * Allows user to choose when geofence alerts should be triggered
         */
        ui.layoutMoveInOut.setOnClickListener {
            // Trigger on both enter and exit events
            ui.ivMoveInOut.setImageResource(DrawableRes.ic_radio_checked)    // Active "Move In/Out"
            ui.ivMoveIn.setImageResource(DrawableRes.ic_radio_unchecked)     // Inactive "Move In Only"
            ui.ivMoveOut.setImageResource(DrawableRes.ic_radio_unchecked)    // Inactive "Move Out Only"
            // trigger must stay one of "moveIn", "moveOut" or "moveInOut", the same strings that
            // loadExtras matches when editing.
            trigger = "moveInOut"
        }
        ui.layoutMoveIn.setOnClickListener {
            // Trigger only on enter events
            ui.ivMoveInOut.setImageResource(DrawableRes.ic_radio_unchecked)  // Inactive "Move In/Out"
            ui.ivMoveIn.setImageResource(DrawableRes.ic_radio_checked)       // Active "Move In Only"
            ui.ivMoveOut.setImageResource(DrawableRes.ic_radio_unchecked)    // Inactive "Move Out Only"
            trigger = "moveIn"
        }
        ui.layoutMoveOut.setOnClickListener {
            // Trigger only on exit events
            ui.ivMoveInOut.setImageResource(DrawableRes.ic_radio_unchecked)  // Inactive "Move In/Out"
            ui.ivMoveIn.setImageResource(DrawableRes.ic_radio_unchecked)     // Inactive "Move In Only"
            ui.ivMoveOut.setImageResource(DrawableRes.ic_radio_checked)      // Active "Move Out Only"
            trigger = "moveOut"
        }

        /**
         * Save geofence button click listener
         * Validates input and navigates to location selection for geofence placement
         */
        ui.btnNext.setOnClickListener {
            // Validate geofence name input
            if (TextUtils.isEmpty(ui.etName.text.toString().trim()))
                AppUtils.showToast(getString(StringRes.empty_geofence_name))
            else {
                // Prepare bundle with all geofence configuration data
                var bundle = Bundle()
                bundle.putString(AppConfig.getDeviceUuidKey(), currentDeviceUuid)
                bundle.putString("trigger", trigger)           // Trigger condition
                bundle.putString("shape", geofenceShape)       // Geofence shape
                bundle.putString("name", ui.etName.text.toString()) // Geofence name
                bundle.putString("type", type)                 // Geofence type

                // Handle existing geofence coordinates for editing
                if (!points.isEmpty()) {
                    // Editing existing geofence - preserve all spatial data
                    bundle.putInt("geofence_radius", geofenceRadius)                // Existing radius
                    bundle.putSerializable("geofence_point", points)              // Existing coordinates
                    // previousType holds the shape the geofence arrived with, while "shape"
                    // carries the current selection. For example, "circular" in and "rectangular"
                    // chosen sends previous_type="circular" and shape="rectangular".
                    bundle.putString("previous_type", previousType)               // Previous shape type
                } else {
                    // Creating new geofence - initialize with defaults
                    bundle.putInt("geofence_radius", 0)                           // No existing radius
                    // The key is written with a null value, so it is present in the bundle but
                    // holds nothing.
                    bundle.putSerializable("geofence_point", null)               // No existing coordinates
                    // This repeats the "geofence_radius" key, so it replaces the 0 put just above.
                    // The value sent is geofenceRadius, which stays 0 unless a "geofence_point"
                    // extra came in empty alongside a radius.
                    bundle.putInt("geofence_radius", geofenceRadius)
                    bundle.putString("previous_type", "")                         // No previous type
                }

                // Pass additional geofence configuration data
                bundle.putBoolean("geofence_enable", geofenceEnable)              // Enable status
                // geoUuid is "" for a new geofence. It is only set from "geo_uuid" when
                // "geofence_point" was present.
                bundle.putString("geo_uuid", geoUuid)                            // Geofence UUID for updates

                // Navigate to location selection screen for geofence placement
                navigateWithOptionalBundle(SetGeofenceLocationActivity::class.java, bundle)
            }
        }
    }
}
