/*
 * Builds Retrofit services from a single factory, each created lazily on first use. The backend
 * service adds the session headers and 30 s timeouts; the places service uses a plain client. The
 * five public backend getters all return the same backend instance. Every enqueued callback is
 * delivered through the mainThread executor.
 */
package app.api.callback

import android.os.Handler
import android.os.Looper
import app.ixralix.iot.R
import app.ixralix.iot.base.App
import app.ixralix.iot.model.google.GooglePlacesBean
import io.reactivex.Observable
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import prefs.AppPreferences
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit

/**
 * The Retrofit clients of the backend. The server address is the string resource base_url and
 * the Places host places_base_url (res/values/config.xml). Results are delivered on the main
 * thread.
 */
object RetrofitClients {

    /** The session headers every backend request carries; a header the call sets itself wins. */
    private class SessionHeaders : Interceptor {
        /**
         * Runs for each backend request and reads the user id and access token at that moment, so
         * a refreshed token is used from the next request on.
         */
        override fun intercept(chain: Interceptor.Chain): Response {
            val request = chain.request()
            // A LinkedHashMap adds the headers in the order listed.
            val headers = linkedMapOf(
                "App-Id" to "YOUR_APP_ID",
                "Login-Device-Name" to App.deviceName,
                "Source" to "ANDROID",
                "Source-Device-Id" to App.androidUniqueId,
                "Token-Type" to "USER",
                "Content-Type" to App.jsonMimeType,
                "App-Type" to "TRACKER",
                "User-UUID" to AppPreferences.getString("user_id").toString(),
                "Subscriber-Key" to AppPreferences.getString("access_token").toString()
            )
            val builder = request.newBuilder()
            // A header is added only if the request lacks it, so a value the call sets itself is
            // kept.
            headers.forEach { (name, value) -> if (request.header(name) == null) builder.header(name, value) }
            return chain.proceed(builder.build())
        }
    }

    /**
     * Posts each Retrofit callback to the main looper.
     */
    private val mainThread = Executor { Handler(Looper.getMainLooper()).post(it) }

    /**
     * The Gson converter parses bodies. The RxJava2 adapter serves methods that return Observable,
     * such as getPlaceDetail.
     */
    private fun retrofit(baseUrl: String, client: OkHttpClient): Retrofit = Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(client)
        .callbackExecutor(mainThread)
        .addConverterFactory(GsonConverterFactory.create())
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .build()

    /**
     * Lazy, so the string resource is read on first use, when App.INSTANCE is in place.
     */
    private val backend: IotApiService by lazy {
        val client = OkHttpClient.Builder()
            .addInterceptor(SessionHeaders())
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build()
        retrofit(App.INSTANCE.getString(R.string.base_url), client).create(IotApiService::class.java)
    }

    /**
     * A default OkHttpClient: no session headers and default timeouts.
     */
    private val places: IotApiService by lazy {
        retrofit(App.INSTANCE.getString(R.string.places_base_url), OkHttpClient()).create(IotApiService::class.java)
    }

    val trackerApi: IotApiService get() = backend
    val deviceApi: IotApiService get() = backend
    val alexaSkillApi: IotApiService get() = backend
    val firebaseBearerApi: IotApiService get() = backend
    val vehicleIconsApi: IotApiService get() = backend

    /**
     * Only googleApi creates these, and it adds the Places key to each lookup.
     */
    class GoogleApi internal constructor(private val service: IotApiService) {
        fun getPlaceDetail(placeId: String?): Observable<GooglePlacesBean> =
            service.getPlaceDetail(placeId, "YOUR_GOOGLE_PLACES_API_KEY")
    }

    /**
     * Each call makes a new wrapper around the same lazy places service.
     */
    fun googleApi() = GoogleApi(places)
}
