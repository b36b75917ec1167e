package app.ixralix.iot

import android.app.Activity
import android.content.Intent
import android.content.SharedPreferences
import backend.BackendStub
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import prefs.AppPreferences
import java.net.URI

/** A job tried as a user would: the backend stand-in on the base_url port, the app's screens under [StartHost]. */
@RunWith(RobolectricTestRunner::class)
abstract class JobTest {
    protected val app = RuntimeEnvironment.getApplication()
    protected val baseUrl: String = app.getString(R.string.base_url)

    @Before
    fun startBackend() {
        // the preferences object outlives each test's application: empty it, as on a fresh install
        (AppPreferences::class.java.getDeclaredField("prefs").apply { isAccessible = true }.get(AppPreferences) as SharedPreferences).edit().clear().commit()
        AppPreferences.clear()
        StartHost.startProcess(app)
        BackendStub.start(URI(baseUrl).port)
    }

    @After
    fun stopBackend() = BackendStub.stop()

    protected fun signIn() = StartHost.signIn(baseUrl, "ann@example.com", "Secret@123")

    protected fun open(screen: Class<out Activity>, extras: Intent.() -> Unit = {}) =
        StartHost().launch(Intent(app, screen).apply(extras), quietSeconds = 2)

    /** Asks the backend stand-in directly, with the signed-in user's token, as the app would. */
    protected fun backend(method: String, path: String, body: String? = null): JsonElement = OkHttpClient().newCall(
        Request.Builder().url(baseUrl + path).header("Subscriber-Key", AppPreferences.getString("access_token"))
            .method(method, body?.toRequestBody("application/json".toMediaType())).build()
    ).execute().use { JsonParser.parseString(it.body!!.string()) }
}
