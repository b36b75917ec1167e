package app.ixralix.iot

import app.ixralix.iot.ui.adddevice.PermissionRequestActivity
import backend.BackendStub
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.net.URI

/**
 * The app's start (README): Robolectric is the host. Starts the backend stand-in, launches the
 * manifest's launcher, lets the app go where it goes (allowing the permissions it asks for), then
 * prints the resumed activity and the texts on its screen and writes target/start.png.
 * -Dstart.loggedIn=true starts it with the stand-in's user signed in, as the login screen leaves it.
 * Run only by the README's start command, not by `mvn test`.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp") // a phone's screen
class AppStart {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        val baseUrl = app.getString(R.string.base_url)
        StartHost.startProcess(app)
        BackendStub.start(URI(baseUrl).port)
        try {
            if (System.getProperty("start.loggedIn").toBoolean()) StartHost.signIn(baseUrl, "ann@example.com", "Secret@123")
            val host = StartHost(mapOf(PermissionRequestActivity::class.java to R.id.btnAllow))
                .launch(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
            println("Screens: " + host.visited.joinToString(" -> ") { it.simpleName })
            println("Resumed activity: ${host.activity.javaClass.name}")
            println("Texts on its screen:")
            host.texts().forEach { println("  $it") }
            println("Screenshot: ${host.screenshot(File("target/start.png")).absolutePath}")
        } finally {
            BackendStub.stop()
        }
    }
}
