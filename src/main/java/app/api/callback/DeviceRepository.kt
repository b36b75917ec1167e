/*
 * Keeps the selected tracker's map state in the single shared `instance` and runs the tracker
 * requests that act on it. changeActiveDevice reloads the stored trackers, picks one and hands it
 * to select, which rebuilds activeItem and apiConfig; addGeoFenceData, fuelControl and refresh
 * then work on activeItem.uuid. startTimer repeats refresh on the main looper for as long as
 * isActive stays true. The companion's functions touch none of this state: each sends one request
 * and reports back through the listener it was given.
 */
package app.api.callback

import android.content.Context
import android.os.Handler
import android.os.Looper
import app.api.result.ApiCallbackType
import app.base.AppConfig
import app.ixralix.home.DeviceChangeActionListener
import app.ixralix.home.DeviceChangeListener
import app.ixralix.home.DeviceListener
import app.ixralix.home.MoveFrom
import app.ixralix.iot.model.GetAddress
import app.ixralix.iot.model.commissiondevice.CommissionDeviceResponse
import app.ixralix.iot.model.tracker.GeofenceResponse
import app.ixralix.iot.model.tracker.GetArmedState
import app.ixralix.iot.model.tracker.RelayRequest
import com.google.gson.JsonElement
import listener.ItemAction
import listener.ItemActionListener
import prefs.AppPreferences
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Tracker requests made outside any view model (map markers, alert details, notification
 * actions), and the live-map state of the selected tracker (`instance`). A found address is left
 * in AppConfig.userToken, where the callers read it.
 */
class DeviceRepository private constructor() {

    /**
     * longLat holds "lat, lng" text, built by select from a coordinate pair.
     */
    class DeviceStats(val longLat: String)
    class ActiveItem(val uuid: String = "", val imei: String = "", val deviceStats: DeviceStats? = null, val name: String = "")
    class GeoFenceItem(val geoLat: String = "", val geoLng: String = "")
    class ApiConfig(val deviceSimNumber: String = "")

    /**
     * Reloaded from AppPreferences on each changeActiveDevice call, so it can go out of date
     * between calls.
     */
    var devices: List<CommissionDeviceResponse> = emptyList()
    var activeItem = ActiveItem()
    var apiConfig = ApiConfig()
    var geoFenceItem = GeoFenceItem()
    /**
     * Read by the timer loop on every tick; once it turns false the loop stops posting itself
     * again.
     */
    var isActive = false
    var isHomePageFKAppClicked = false
    var pendingReplayDevice = false
    var moveFrom = MoveFrom.HOME
    var deviceModel: Any? = null
    var deviceChangeListener: DeviceChangeListener? = null
    /**
     * The one pending refresh loop; startTimer replaces it.
     */
    private var timer: Runnable? = null
    private val main = Handler(Looper.getMainLooper())

    fun fetchAddress(lat: Double, lng: Double, listener: ItemActionListener) =
        lookupAddress(lat, lng) { listener.onItemFinished(it) }

    /** Selects a stored tracker by uuid or IMEI; null or unknown takes the one after the active tracker (the first after the last). */
    fun changeActiveDevice(id: String?, listener: DeviceChangeActionListener?) {
        // Example with trackers [A, B, C]: if B is active and id is null, indexOfFirst is 1 and
        // next is C. If C is active, index 3 is missing and the result falls back to A. If the
        // active uuid is not in the list, -1 + 1 gives index 0, which is A.
        devices = AppPreferences.getCommissionDevices()
        val next = devices.getOrNull(devices.indexOfFirst { it.uuid == activeItem.uuid } + 1)
        // An id matches either a uuid or an IMEI. A null id matches nothing. An empty list gives
        // null, and select(null) then clears the selection.
        val device = devices.firstOrNull { id != null && (it.uuid == id || it.mobileNetInfo?.imei == id) } ?: next ?: devices.firstOrNull()
        select(device)
        // Reports true only when a tracker was picked. The optional listener is told in either
        // case.
        deviceChangeListener?.onDeviceChanged(device != null)
        listener?.onDeviceSelected()
    }

    private fun select(device: CommissionDeviceResponse?) {
        // The text puts coordinate index 1 first, so coordinates [77.5, 12.9] become "12.9, 77.5".
        // Stats are left null unless there are at least two values.
        val point = device?.commissionCtx?.state?.lastPosition?.geometry?.coordinates
        activeItem = ActiveItem(
            device?.uuid ?: "", device?.mobileNetInfo?.imei ?: "",
            if (point != null && point.size > 1) DeviceStats("${point[1]}, ${point[0]}") else null,
            device?.commissionCtx?.vehicle?.name ?: ""
        )
        // Empty when the tracker has no stored phone number.
        apiConfig = ApiConfig(device?.mobileNetInfo?.mobileInfo?.phoneNo ?: "")
    }

    /** Loads the first geofence of the selected tracker into geoFenceItem. */
    fun addGeoFenceData() {
        // Tries to pick a tracker when none is selected. If the stored list is empty, the second
        // check returns before any request is sent.
        if (activeItem.uuid.isEmpty()) changeActiveDevice(null, null)
        if (activeItem.uuid.isEmpty()) return
        RetrofitClients.deviceApi.getGeofences(activeItem.uuid).enqueue(object : Callback<List<GeofenceResponse>> {
            override fun onResponse(call: Call<List<GeofenceResponse>>, response: Response<List<GeofenceResponse>>) {
                val point = response.body()?.firstOrNull()?.points?.firstOrNull()?.coordinates
                // Keeps index 0 as geoLat and index 1 as geoLng, in the stored order. A
                // non-success response has no body and resets the item to empty strings.
                geoFenceItem = if (point != null && point.size > 1) GeoFenceItem("${point[0]}", "${point[1]}") else GeoFenceItem()
            }

            override fun onFailure(call: Call<List<GeofenceResponse>>, t: Throwable) {
                geoFenceItem = GeoFenceItem()
            }
        })
    }

    fun clearPopupData() {
        deviceModel = null
        pendingReplayDevice = false
    }

    /** Immobilizer of the selected tracker: 1 cuts the engine, 0 restores it. */
    fun fuelControl(state: Int) {
        // A state of 1 sends "true"; any other value sends "false". The request acts on whichever
        // tracker is active when it is called.
        RetrofitClients.deviceApi.updateRelay(activeItem.uuid, RelayRequest(state = (state == 1).toString(), available = "true"))
            .enqueue(object : Callback<JsonElement> {
                // Any HTTP response, successful or not, triggers a re-read of the tracker. The `?:
                // Unit` keeps the failure branch a Unit expression when no listener is set.
                override fun onResponse(call: Call<JsonElement>, response: Response<JsonElement>) = refresh(null)
                override fun onFailure(call: Call<JsonElement>, t: Throwable) =
                    deviceChangeListener?.onDeviceChanged(false) ?: Unit
            })
    }

    /** Re-reads the selected tracker every 10 s while the map is active and reports each update. */
    fun startTimer(context: Context, listener: DeviceListener) {
        // Removes the previous loop first; without this, each call would add another loop that
        // refreshes every 10 s.
        timer?.let { main.removeCallbacks(it) }
        timer = object : Runnable {
            override fun run() {
                // Returns without reposting, so the loop only resumes through a new startTimer
                // call.
                if (!isActive) return
                refresh(listener)
                main.postDelayed(this, 10_000)
            }
        }.also { main.post(it) }
    }

    private fun refresh(listener: DeviceListener?) {
        // With no selection, nothing is sent and no listener is called.
        if (activeItem.uuid.isEmpty()) return
        RetrofitClients.deviceApi.getDevice(activeItem.uuid).enqueue(object : Callback<CommissionDeviceResponse> {
            override fun onResponse(call: Call<CommissionDeviceResponse>, response: Response<CommissionDeviceResponse>) {
                val device = response.body()
                // A null body keeps the previous selection but still reports false, and the
                // DeviceListener is called either way.
                if (device != null) select(device)
                deviceChangeListener?.onDeviceChanged(device != null)
                listener?.onChanged()
            }

            override fun onFailure(call: Call<CommissionDeviceResponse>, t: Throwable) {
                // A transport failure reaches deviceChangeListener only; the DeviceListener is not
                // called.
                deviceChangeListener?.onDeviceChanged(false)
            }
        })
    }

    companion object {
        /**
         * The only instance, because the constructor is private.
         */
        val instance = DeviceRepository()

        /**
         * Maps ItemAction.SUCCESS to ApiCallbackType.SUCCESS and every other result to ERROR.
         */
        fun fetchAddress(lat: Double, lng: Double, callback: ApiCallback) = lookupAddress(lat, lng) {
            callback.onResult(if (it == ItemAction.SUCCESS) ApiCallbackType.SUCCESS else ApiCallbackType.ERROR)
        }

        /** Marks the SOS of this tracker as handled ("I am safe"). */
        fun markSafe(deviceUuid: String, listener: ItemActionListener) =
            RetrofitClients.deviceApi.deleteEmergencyContacts(deviceUuid).enqueue(report(listener))

        fun disarm(deviceUuid: String, listener: ItemActionListener) =
            RetrofitClients.deviceApi.updateArmedState(deviceUuid, GetArmedState(false)).enqueue(report(listener))

        /**
         * Success is judged only by the HTTP status; the JSON body is ignored.
         */
        private fun report(listener: ItemActionListener) = object : Callback<JsonElement> {
            override fun onResponse(call: Call<JsonElement>, response: Response<JsonElement>) =
                listener.onResult(if (response.isSuccessful) ItemAction.SUCCESS else ItemAction.ERROR)

            override fun onFailure(call: Call<JsonElement>, t: Throwable) = listener.onResult(ItemAction.ERROR)
        }

        /**
         * Success needs both a 2xx status and a non-null address. The address is stored before
         * done runs, so the callback can read it.
         */
        private fun lookupAddress(lat: Double, lng: Double, done: (ItemAction) -> Unit) =
            RetrofitClients.deviceApi.getAddress(lat, lng).enqueue(object : Callback<GetAddress> {
                override fun onResponse(call: Call<GetAddress>, response: Response<GetAddress>) {
                    val address = response.body()?.address
                    if (response.isSuccessful && address != null) {
                        AppConfig.userToken = address
                        done(ItemAction.SUCCESS)
                    } else {
                        done(ItemAction.ERROR)
                    }
                }

                override fun onFailure(call: Call<GetAddress>, t: Throwable) = done(ItemAction.ERROR)
            })
    }
}
