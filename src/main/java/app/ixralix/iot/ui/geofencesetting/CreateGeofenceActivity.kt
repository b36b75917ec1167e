/*
 * Shows the geofences configured for one device and lets the user open, delete or add one.
 * onCreate reads the device uuid from the intent and requests the geofence list. When the list
 * arrives it is rendered, or an empty message is shown, and entitlements are then requested; those
 * whose state is true are collected into activeGeofences. The add button checks the geofence limit
 * in those entitlements against the current count before it opens the editor. A delete is
 * confirmed through a dialog whose answer arrives via DialogViewModel, after which the list is
 * fetched again.
 */
package app.ixralix.iot.ui.geofencesetting

import app.ui.adapter.GeofenceAdapter
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import app.ixralix.iot.model.subscription.GetEntitlement
import app.ixralix.iot.model.tracker.GeofenceResponse
import app.ixralix.iot.ui.subscription.SubscriptionActivity
import app.base.AppConfig
import app.base.BaseActivity
import app.ixralix.iot.databinding.GeofenceBinding
import app.ui.dialog.ConfirmationDialog
import app.ui.dialog.DialogViewModel
import app.ui.dialog.NewBaseConfirmationDialog
import listener.ItemAction
import listener.ItemActionListener
import prefs.AppPreferences
import app.res.StringRes
import app.util.AnalyticsTracker
import app.util.AppUtils
import app.util.DialogManager
import app.account.viewmodel.IotViewModel
import app.util.ViewUtils

class CreateGeofenceActivity : BaseActivity(), ItemActionListener {
    private lateinit var binding: GeofenceBinding
    private val viewModel: IotViewModel by viewModels()
    private lateinit var dialogViewModel: DialogViewModel
    lateinit var deviceUuid: String
    lateinit var vehicleName: String
    lateinit var vehicleCategory: String
    /**
     * Latest list from the view model: adapter positions index into it, and its size is compared
     * with the entitlement limit.
     */
    var geofences: List<GeofenceResponse> = ArrayList()
    /**
     * Set when the delete dialog opens and read when the confirming reply arrives; empty until a
     * delete is started.
     */
    var selectedGeofenceUuid: String = ""
        private set
    /**
     * Holds only entitlements whose state is true. It stays empty until the first entitlements
     * response, and while it is empty the add button does nothing.
     */
    private val activeGeofences = ArrayList<GetEntitlement>()


    private fun setupClickListeners() {
        binding.btnBack.setOnClickListener {
            finish()
        }

        binding.btnAddGeofence.setOnClickListener() {
            checkGeofenceLimit(activeGeofences)
        }
    }

    private fun observeViewModel() {
        // Each new list is rendered first, then loadGeofences requests entitlements, so the limit
        // check compares against a count already loaded.
        viewModel.geofences.observe(this) { response ->
            dismissLoadingDialog()
            geofences = response
            if (geofences.isNotEmpty()) {
                ViewUtils.show(binding.rvGeofence)
                ViewUtils.hide(binding.tvNoGeofence)
                // Builds a new adapter for every list that arrives rather than updating the
                // existing one.
                setupRecyclerView(geofences)
            } else {
                ViewUtils.hide(binding.rvGeofence)
                ViewUtils.show(binding.tvNoGeofence)
            }
            loadGeofences()
        }

        // After a delete succeeds, the list is fetched again. Its observer then re-renders the
        // list and requests entitlements once more.
        viewModel.geofenceDelete.observe(this) { response ->
            AnalyticsTracker.getInstance()
                ?.logEvent("Settings", "SettingsGeoFence", "GeoFence", "Delete")
            dismissLoadingDialog()
            fetchGeofences(deviceUuid)
        }

        // Replies from both dialogs arrive on one stream, and requestType tells them apart. Only
        // action 0 is acted on: it deletes the selected geofence or opens the subscription screen.
        dialogViewModel.dialogResponse.observe(this) { response ->
            if (response.requestType.contains("GeofenceDelete")) {
                if (response.action == 0) {
                    showLoadingDialog(false)
                    // Uses the uuid stored when the dialog was opened, not any value carried in
                    // the reply.
                    deleteGeofence(selectedGeofenceUuid)
                }
            }else if (response.requestType.contains("entitlement_limit_reached")) {
                if ((response.action as Int) == 0) {
                    navigateTo(SubscriptionActivity::class.java)
                }
            }
        }

        viewModel.entitlements.observe(this) { response ->
            dismissLoadingDialog()
            // Inactive entitlements are dropped here, so a limit from an inactive plan never
            // blocks or allows adding.
            for (i in response.indices) {
                if (response[i].state == true) {
                    activeGeofences.add(response[i])
                }
            }

        }

        viewModel.errors.observe(this) { response ->
            dismissLoadingDialog()
            AppUtils.showToast(response.message?.get(0))
        }

    }

    private fun deleteGeofence(geofenceUuid: String) {
        if (AppUtils.isNetworkAvailable(true))
            viewModel.deleteGeofence(deviceUuid, geofenceUuid)
    }

    private fun setupRecyclerView(response: List<GeofenceResponse>?) {
        val geofencingAdapter = GeofenceAdapter(this)
        binding.rvGeofence.setHasFixedSize(true)
        binding.rvGeofence.adapter = geofencingAdapter
        geofencingAdapter.setItems(response)
        geofencingAdapter.setCallback(this)
    }

    private fun loadGeofences() {
        if (AppUtils.isNetworkAvailable(true)) {
            showLoadingDialog(true)
            val user = AppPreferences.user
            // Entitlements are fetched for the stored user together with this device.
            viewModel.fetchEntitlements(user?.uuid.toString(), deviceUuid)
        }
    }

    private fun fetchGeofences(viewableDeviceUuid: String) {
        if (AppUtils.isNetworkAvailable(true))
            viewModel.fetchGeofenceConfig(viewableDeviceUuid)
    }

    private fun readIntentExtras() {
        val extras = intent.extras
        extras?.let {
            // Missing keys fall back to empty strings, so later calls receive "" rather than null.
            deviceUuid = it.getString(AppConfig.deviceUuidKey, "")
            vehicleName = it.getString("name", "")
            vehicleCategory = it.getString("category", "")
        }
        // The first list request is sent here, before observeViewModel registers the observers in
        // onCreate.
        fetchGeofences(deviceUuid)
    }

    private fun initData() {
        readIntentExtras()
    }

    override fun createBinding(): ViewBinding {
        return GeofenceBinding.inflate(layoutInflater)
    }

    override fun onItemAction(
        position: Int, item: Any?, type: ItemAction, view: View
    ) {
        // A tap copies the tapped geofence's fields into the bundle for ViewGeofenceActivity,
        // together with the vehicle name and device uuid.
        when (type) {
            ItemAction.GEOFENCE_ITEM_CLICK -> {
                val bundle = Bundle()
                bundle.putString("name", geofences[position].name)
                bundle.putString("previous_type", geofences[position].shape)
                bundle.putString("trigger", geofences[position].trigger)
                bundle.putInt("geofence_radius", geofences[position].radius)
                bundle.putSerializable("geofence_point", geofences[position].points)
                bundle.putString("type", geofences[position].type)
                bundle.putString("vname", vehicleName)
                bundle.putString("geo_uuid", geofences[position].geoFenceUuid)
                bundle.putString(AppConfig.deviceUuidKey, deviceUuid)
                navigateWithOptionalBundle(ViewGeofenceActivity::class.java, bundle)
            }

            // Opens a confirmation dialog whose request type "GeofenceDelete" is what the dialog
            // observer matches. The uuid is kept so that the later confirmation knows which
            // geofence to delete.
            ItemAction.GEOFENCE_ITEM_DELETE -> {
                val geofence = item as GeofenceResponse
                val dialog = NewBaseConfirmationDialog()
                dialog.setContentWithTitle(
                    getString(StringRes.geofenceDeleteTitle),
                    getString(StringRes.geofenceDeleteMessage),
                    getString(StringRes.geofenceDeleteConfirm),
                    getString(StringRes.geofenceDeleteCancel),
                    "GeofenceDelete"

                )
                dialog.show(supportFragmentManager, "GeofenceDeleteSuccess")
                selectedGeofenceUuid = geofence.geoFenceUuid.toString()
            }

            else -> {
                // nothing
            }
        }
    }

    // Opens the geofence editor unless the plan's geofence limit is zero or already reached
    fun checkGeofenceLimit(getEntitlementList: java.util.ArrayList<GetEntitlement>) {
        // Only entitlements whose identifier contains "noOfGeoFences" are considered, and only
        // their first constraint. Example: a value of 0 shows the unavailable dialog. A value of 3
        // with 3 geofences shows the limit dialog. A value of 5 with 2 geofences, or a null value,
        // opens GeofenceSettingDetailActivity.
        for (i in getEntitlementList.indices) {
            if (getEntitlementList[i].featureIdentifier.contains("noOfGeoFences")) {
                // The zero branch has no break, so the loop goes on to any later matching
                // entitlement.
                if (getEntitlementList[i].constraints[0].value != null && getEntitlementList[i].constraints[0].value?.toInt() == 0) {
                    val dialog = ConfirmationDialog()
                    dialog.configure(
                        getString(StringRes.entitlementDialogTitle),
                        getString(StringRes.geofenceUnavailableMessage),
                        getString(StringRes.entitlementDialogAction),
                        getString(StringRes.geofenceUnavailableAction),
                        "CreateGeofenceActivity",
                        "entitlement_limit_reached",
                        null
                    )
                    dialog.show(supportFragmentManager, "entitlement_limit_reached")
                } else {
                    // A null value fails this test and falls through to navigation, so a missing
                    // limit does not block adding.
                    if (getEntitlementList[i].constraints[0].value != null && getEntitlementList[i].constraints[0].value?.toInt() == geofences.size) {
                        val dialog = ConfirmationDialog()
                        dialog.configure(
                            getString(StringRes.entitlementDialogTitle),
                            getString(StringRes.geofenceLimitReachedMessage),
                            getString(StringRes.entitlementDialogAction),
                            getString(StringRes.geofenceLimitReachedAction),
                            "CreateGeofenceActivity",
                            "entitlement_limit_reached",
                            null
                        )
                        dialog.show(supportFragmentManager, "entitlement_limit_reached")
                        break
                    }else{
                        val bundle = Bundle()
                        bundle.putString(AppConfig.deviceUuidKey, deviceUuid)
                        bundle.putString("vname", vehicleName)
                        // The editor receives only the device uuid and vehicle name; break stops
                        // after the first matching entitlement.
                        navigateWithOptionalBundle(GeofenceSettingDetailActivity::class.java, bundle)
                        break
                    }
                }


            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // getViewBinding returns the view that createBinding inflated, cast back to its concrete
        // type.
        binding = getViewBinding() as GeofenceBinding
        // Must be assigned before observeViewModel, which reads this lateinit field when it
        // registers the dialog observer.
        dialogViewModel = ViewModelProvider(this@CreateGeofenceActivity)[DialogViewModel::class.java]
        initData()
        setupClickListeners()
        observeViewModel()
    }

    override fun onPause() {
        super.onPause()
        // The flag is cleared on every pause, so the check in onResume only reacts to a value set
        // while the screen was away.
        AppConfig.isVibrating = false
    }

    override fun onResume() {
        super.onResume()
        // When the shared flag was set while paused, an info dialog is shown and the list is
        // fetched again on return.
        if (AppConfig.isVibrating) {
            DialogManager.showInfoDialog(this)
            fetchGeofences(deviceUuid)
        }
    }
}
