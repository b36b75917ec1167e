package app.ixralix.iot

import android.app.Activity
import android.app.Application
import android.content.ContentProvider
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.startup.AppInitializer
import androidx.work.impl.WorkManagerImpl
import app.base.AppConfig
import app.ixralix.iot.base.App
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import prefs.AppPreferences
import java.io.File
import java.time.Duration

/**
 * The host's part of a start under Robolectric, as Android would do it: launches an activity,
 * lets the main looper run while the app talks to the backend, starts each activity the app
 * starts (returning results to the one that asked), and answers the system's permission dialog
 * as a user who allows it. [answers] taps a view on a screen, as the user would.
 */
class StartHost(private val answers: Map<Class<out Activity>, Int> = emptyMap()) {
    private val stack = ArrayList<Pair<ActivityController<out Activity>, Intent>>()
    private val answered = HashSet<Any>()
    val requestedPermissions = ArrayList<String>()
    private val outside = ArrayList<Intent>()
    val visited = ArrayList<Class<*>>()

    val activity: Activity get() = stack.last().first.get()

    fun launch(intent: Intent, quietSeconds: Long = 4, maxSeconds: Long = 60): StartHost {
        push(intent)
        return run(quietSeconds, maxSeconds)
    }

    fun run(quietSeconds: Long = 4, maxSeconds: Long = 60): StartHost {
        val end = System.currentTimeMillis() + maxSeconds * 1000
        var lastChange = System.currentTimeMillis()
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - lastChange < quietSeconds * 1000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
            if (step()) lastChange = System.currentTimeMillis()
        }
        return this
    }

    private fun step(): Boolean {
        val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        if (next != null) {
            when {
                next.action == "android.content.pm.action.REQUEST_PERMISSIONS" -> Unit // answered by grantRequestedPermissions
                next.component == null -> { outside += next; println("Host: no other app here to open $next") }
                next.component!!.className.startsWith("app.ixralix.iot") -> push(next)
                else -> overlay(next)
            }
            return true
        }
        if (activity.isFinishing && stack.size > 1) {
            val (done, startedBy) = stack.removeAt(stack.size - 1)
            val result = shadowOf(done.get())
            done.pause().stop().destroy()
            shadowOf(activity).receiveResult(startedBy, result.resultCode, result.resultIntent)
            stack.last().first.restart().resume()
            return true
        }
        answers[activity.javaClass]?.let { id ->
            if (answered.add(activity)) {
                activity.findViewById<View>(id).performClick()
                return true
            }
        }
        return grantRequestedPermissions(activity)
    }

    private fun push(intent: Intent) {
        if (stack.isNotEmpty()) {
            val current = stack.last().first
            if (current.get().isFinishing) {
                current.pause().stop().destroy()
                stack.removeAt(stack.size - 1)
            } else current.pause().stop()
        }
        val cls = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        visited += cls
        stack += Robolectric.buildActivity(cls, intent).setup() to intent
    }

    /** A library's own activity (the system permission dialog): run over the current screen. */
    private fun overlay(intent: Intent) {
        val cls = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        val current = stack.last().first
        current.pause()
        val lib = Robolectric.buildActivity(cls, intent).setup()
        shadowOf(Looper.getMainLooper()).idle()
        grantRequestedPermissions(lib.get())
        lib.pause().stop().destroy()
        current.resume()
    }

    private fun grantRequestedPermissions(on: Activity): Boolean {
        val request = shadowOf(on).lastRequestedPermission
        if (request == null || !answered.add(request)) return false
        requestedPermissions += request.requestedPermissions
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*request.requestedPermissions)
        on.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        shadowOf(Looper.getMainLooper()).idle()
        return true
    }

    /** Taps a view on the current screen and lets the app go on. */
    fun tap(id: Int, quietSeconds: Long = 2): StartHost {
        activity.findViewById<View>(id).performClick()
        return run(quietSeconds)
    }

    /** Turns the device: Android makes the current screen anew from its saved state. */
    fun rotate(quietSeconds: Long = 2): StartHost {
        stack.last().first.recreate()
        return run(quietSeconds)
    }

    /** Hands back the result of the last intent no app here opened (a picker, the camera), as that app would. */
    fun answer(data: Intent, quietSeconds: Long = 2): StartHost {
        shadowOf(activity).receiveResult(outside.removeAt(outside.size - 1), Activity.RESULT_OK, data)
        return run(quietSeconds)
    }

    fun texts(): List<String> = ArrayList<String>().also { collect(activity.window.decorView, it) }

    private fun collect(view: View, out: MutableList<String>) {
        if (!view.isShown) return
        if (view is TextView && view.text.isNotBlank()) out += view.text.toString()
        if (view is ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i), out)
    }

    fun screenshot(file: File): File {
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        file.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }

    companion object {
        /**
         * Android's part at the app's process start, which Robolectric leaves out: the process is
         * named after the package, and the manifest's content providers are created (androidx.startup's
         * runs WorkManager's initializer). The previous test's library singletons go first, as in a new
         * process, FileProvider's cache of each authority's roots (the previous application's directories) among them.
         */
        fun startProcess(app: Application) {
            app.applicationInfo.processName = app.packageName
            (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
            listOf(AppInitializer::class.java to "sInstance", WorkManagerImpl::class.java to "sDelegatedInstance", WorkManagerImpl::class.java to "sDefaultInstance")
                .forEach { (cls, field) -> cls.getDeclaredField(field).apply { isAccessible = true }.set(null, null) }
            app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers.forEach {
                Robolectric.buildContentProvider(Class.forName(it.name).asSubclass(ContentProvider::class.java)).create(it)
            }
        }

        /** Signs in at the backend and stores the session as the login screen does. */
        fun signIn(baseUrl: String, email: String, password: String) {
            val body = JsonObject().apply {
                addProperty("username", email); addProperty("password", password)
                addProperty("deviceAttribute", App.deviceInfo); addProperty("accessToken", "")
            }
            val request = Request.Builder()
                .url("${baseUrl}sms/api/${AppConfig.versionV4}/sp/${AppConfig.clientKey}/user/login?system=CS")
                .post(body.toString().toRequestBody("application/json".toMediaType())).build()
            val login = OkHttpClient().newCall(request).execute().use { JsonParser.parseString(it.body!!.string()).asJsonObject }
            AppPreferences.putString("user_id", login["uuid"].asString)
            AppPreferences.putString("access_token", login["accessToken"].asString)
            AppPreferences.putString("refresh_token", login["refreshToken"].asString)
            AppPreferences.putBoolean("is_login", true)
        }
    }
}
