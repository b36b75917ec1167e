/*
 * Checks view bindings by reflection under Robolectric, with no activity: hand-written ones found
 * by listing the source folder, generated ones by name from each layout file. All paths are
 * relative to the working directory, so the tests must run from the module folder. A missing
 * build/not-built.txt fails the first test before any check.
 */
package app.ui.binding

import android.app.Application
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.view.ContextThemeWrapper
import androidx.viewbinding.ViewBinding
import app.ixralix.iot.R
import java.io.File
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Modifier
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

// Inflates each hand-written binding's layout through the binding, which throws if a view is missing
// or has another type; then every public view field must be set. Bindings without inflate bind the
// layout their screen inflates. A binding whose source is still in build/not-built.txt is skipped.
// Every generated binding (layouts without a map fragment) must inflate its layout too.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BindingsTest {
    /**
     * Layouts for the bindings that offer only bind; getValue throws for a binding of that kind
     * missing here.
     */
    private val bindOnly = mapOf(
        "CardTextBinding" to "card_text", "ConstraintInfoBinding" to "constraint_info", "DialogBinding" to "dialog",
        "ImageTextRowBinding" to "image_text_row", "ListPanelBinding" to "dialog_select_kyc", "PlayerBinding" to "player",
        "ProfileHeaderBinding" to "profile_header", "QuadTextBinding" to "fragment_new_alert_dialog",
        "RelativeFormBinding" to "input_dialog", "SearchBarBinding" to "search_place",
        "SeekBarPanelBinding" to "seek_bar_panel", "SettingsBinding" to "settings",
    )

    @Test
    fun everyHandWrittenBindingFindsItsViews() {
        // The app theme wraps the context so views that read theme attributes can inflate.
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)
        val inflater = LayoutInflater.from(context)
        val notBuilt = File("build/not-built.txt").readLines()
        val names = File("src/main/java/app/ui/binding").list()!!.filter { it.endsWith(".java") }.map { it.removeSuffix(".java") }
        var checked = 0
        for (name in names.sorted()) {
            val cls = try {
                Class.forName("app.ui.binding.$name")
            } catch (e: ClassNotFoundException) {
                // A class that won't load is allowed only when its source is listed as not built.
                assertTrue("$name is built but missing", "src/main/java/app/ui/binding/$name.java" in notBuilt)
                continue
            }
            val methods = cls.methods.filter { Modifier.isStatic(it.modifiers) }
            // Tries inflate(LayoutInflater, ViewGroup, boolean) with no parent and no attach, then
            // inflate(LayoutInflater), then bind on a layout inflated here.
            val inflate3 = methods.find { it.name == "inflate" && it.parameterTypes.size == 3 }
            val inflate1 = methods.find { it.name == "inflate" && it.parameterTypes.size == 1 }
            val binding = try {
                when {
                    inflate3 != null -> inflate3.invoke(null, inflater, null, false)
                    inflate1 != null -> inflate1.invoke(null, inflater)
                    else -> {
                        val layout = R.layout::class.java.getField(bindOnly.getValue(name)).getInt(null)
                        methods.first { it.name == "bind" }.invoke(null, inflater.inflate(layout, null, false))
                    }
                }
            } catch (e: InvocationTargetException) {
                // Unwraps the reflective call so the failure names the binding and the real cause,
                // such as a missing view.
                throw AssertionError("$name: ${e.targetException}", e.targetException)
            } as ViewBinding
            assertNotNull(name, binding.root)
            // Only public fields of view or binding type are checked; a null one was not found by
            // the binding.
            for (field in cls.fields.filter { View::class.java.isAssignableFrom(it.type) || ViewBinding::class.java.isAssignableFrom(it.type) }) {
                assertNotNull("$name.${field.name}", field.get(binding))
            }
            checked++
        }
        // Fails when a binding listed as not built loads anyway, since it is then counted twice.
        // With 10 sources, 2 of them listed and all 10 loading, 10 + 2 is not 10.
        assertEquals(names.size, checked + names.count { "src/main/java/app/ui/binding/$it.java" in notBuilt })
    }

    @Test
    fun everyGeneratedBindingInflatesItsLayout() {
        val inflater = LayoutInflater.from(ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme))
        // Layouts marked viewBindingIgnore get no generated binding, and those with a <fragment>
        // tag are left out too.
        val layouts = File("src/main/res/layout").listFiles()!!.filter { f ->
            f.readText().let { "viewBindingIgnore" !in it && "<fragment" !in it }
        }
        for (file in layouts) {
            // Names the class as view binding does: activity_main.xml gives ActivityMainBinding.
            val name = file.name.removeSuffix(".xml").split('_').joinToString("") { it.replaceFirstChar(Char::uppercase) }
            // A layout with no such class or method fails here with a reflection exception, not an
            // assertion message.
            val inflate = Class.forName("app.ixralix.iot.databinding.${name}Binding").getMethod("inflate", LayoutInflater::class.java)
            try {
                assertNotNull(file.name, (inflate.invoke(null, inflater) as ViewBinding).root)
            } catch (e: InvocationTargetException) {
                throw AssertionError("${file.name}: ${e.targetException}", e.targetException)
            }
        }
    }
}
