/*
 * Reads its inputs from AppPreferences, sends one enqueued request per call, and writes what comes
 * back into AppPreferences before calling the listener. Because of that order, code run from the
 * listener's SUCCESS already sees the new tokens or the new instance UUID. Both requests go
 * through the backend client, which adds the session headers.
 */
package app.api.callback

import android.os.Build
import app.base.AppConfig
import app.ixralix.iot.base.App
import app.ixralix.iot.model.base.RefreshTokenResponse
import app.ixralix.iot.model.firebase.FirebaseRegistrarRequest
import app.ixralix.iot.model.firebase.FirebaseRegistrarResponse
import listener.ItemAction
import listener.ItemActionListener
import prefs.AppPreferences
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Session upkeep outside any screen: renewing the access token and registering this app
 * instance for push messages. Results reach the listener's onResult as SUCCESS or ERROR.
 */
object FirebaseRepository {

    /** Exchanges the stored refresh token for a new token pair and stores both. */
    fun refreshToken(listener: ItemActionListener) {
        // The body carries the refresh token first and the access token second.
        val request = RefreshTokenResponse(
            AppPreferences.getString("refresh_token"), AppPreferences.getString("access_token")
        )
        // Path values: API version v1, the client key and the stored user id.
        RetrofitClients.trackerApi.refreshAuthToken(
            AppConfig.versionV1, AppConfig.clientKey, AppPreferences.getString("user_id"), request
        ).enqueue(object : Callback<RefreshTokenResponse> {
            override fun onResponse(call: Call<RefreshTokenResponse>, response: Response<RefreshTokenResponse>) {
                val tokens = response.body()
                // A 2xx status with no access token counts as ERROR, and then nothing is stored.
                if (response.isSuccessful && tokens?.accessToken != null) {
                    AppPreferences.putString("access_token", tokens.accessToken)
                    AppPreferences.putString("refresh_token", tokens.refreshToken)
                    listener.onResult(ItemAction.SUCCESS)
                } else {
                    listener.onResult(ItemAction.ERROR)
                }
            }

            override fun onFailure(call: Call<RefreshTokenResponse>, t: Throwable) {
                listener.onResult(ItemAction.ERROR)
            }
        })
    }

    /** Registers the stored FCM token with this device's details and keeps the instance UUID. */
    fun registerFirebaseDevice(listener: ItemActionListener) {
        val context = App.INSTANCE
        // Both packkage and appPkg carry the package name. version falls back to an empty string
        // when versionName is null.
        val request = FirebaseRegistrarRequest(
            fireToken = AppPreferences.getFcmToken(),
            manufacturer = Build.MANUFACTURER,
            model = Build.MODEL,
            product = Build.PRODUCT,
            brand = Build.BRAND,
            device = Build.DEVICE,
            sdkInt = Build.VERSION.SDK_INT.toString(),
            release = Build.VERSION.RELEASE,
            packkage = context.packageName,
            version = context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: "",
            appPkg = context.packageName
        )
        RetrofitClients.firebaseBearerApi.registerFirebaseApp(request)
            .enqueue(object : Callback<FirebaseRegistrarResponse> {
                override fun onResponse(
                    call: Call<FirebaseRegistrarResponse>, response: Response<FirebaseRegistrarResponse>
                ) {
                    val registered = response.body()
                    // The instance UUID is saved only when the status is 2xx and a body came back.
                    if (response.isSuccessful && registered != null) {
                        AppPreferences.saveInstanceUuid(registered.instanceUuid)
                        listener.onResult(ItemAction.SUCCESS)
                    } else {
                        listener.onResult(ItemAction.ERROR)
                    }
                }

                override fun onFailure(call: Call<FirebaseRegistrarResponse>, t: Throwable) {
                    listener.onResult(ItemAction.ERROR)
                }
            })
    }
}
