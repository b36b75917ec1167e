package app.api.callback

import app.api.result.ApiCallbackType
import app.base.AppConfig
import app.ixralix.iot.model.GetAddress
import app.ixralix.iot.model.tracker.GetArmedState
import com.google.gson.JsonElement
import listener.ItemAction
import listener.ItemActionListener
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Tracker requests made outside any view model (map markers, alert details, notification
 * actions). A found address is left in AppConfig.userToken, where the callers read it.
 */
class DeviceRepository private constructor() {

    fun fetchAddress(lat: Double, lng: Double, listener: ItemActionListener) =
        lookupAddress(lat, lng) { listener.onItemFinished(it) }

    companion object {
        val instance = DeviceRepository()

        fun fetchAddress(lat: Double, lng: Double, callback: ApiCallback) = lookupAddress(lat, lng) {
            callback.onResult(if (it == ItemAction.SUCCESS) ApiCallbackType.SUCCESS else ApiCallbackType.ERROR)
        }

        /** Marks the SOS of this tracker as handled ("I am safe"). */
        fun fetchDeviceDetails(deviceUuid: String, listener: ItemActionListener) =
            RetrofitClients.deviceApi.deleteEmergencyContacts(deviceUuid).enqueue(report(listener))

        fun disarm(deviceUuid: String, listener: ItemActionListener) =
            RetrofitClients.deviceApi.updateArmedState(deviceUuid, GetArmedState(false)).enqueue(report(listener))

        private fun report(listener: ItemActionListener) = object : Callback<JsonElement> {
            override fun onResponse(call: Call<JsonElement>, response: Response<JsonElement>) =
                listener.onResult(if (response.isSuccessful) ItemAction.SUCCESS else ItemAction.ERROR)

            override fun onFailure(call: Call<JsonElement>, t: Throwable) = listener.onResult(ItemAction.ERROR)
        }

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
