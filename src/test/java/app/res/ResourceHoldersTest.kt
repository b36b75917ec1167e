package app.res

import android.view.ContextThemeWrapper
import androidx.core.content.ContextCompat
import app.ixralix.iot.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ResourceHoldersTest {
    private val context = RuntimeEnvironment.getApplication()

    private fun ids(holder: Class<*>) = holder.fields.filter { !it.name.startsWith("id_7f") }.map { it.name to it.getInt(null) }

    @Test
    fun everyHolderFieldNamesAResourceOfItsType() {
        val r = context.resources
        for ((name, id) in ids(StringRes::class.java)) assertTrue(name, r.getString(id).isNotBlank())
        for (holder in listOf<Class<*>>(DrawableRes::class.java, DrawableIds::class.java, res.Drawables::class.java, icons.AppIcons::class.java))
            for ((name, id) in ids(holder)) assertNotNull(name, ContextCompat.getDrawable(context, id))
        for (holder in listOf<Class<*>>(ColorRes::class.java, res.Colors::class.java))
            for ((name, id) in ids(holder)) assertEquals(name, "color", r.getResourceTypeName(id))
        for ((name, id) in ids(RawIds::class.java)) r.openRawResource(id).use { assertTrue(name, it.read() >= 0) }
        for (holder in listOf<Class<*>>(ViewIds::class.java, ResourceIds::class.java))
            for ((name, id) in ids(holder)) assertEquals(name, "id", r.getResourceTypeName(id))
    }

    @Test
    fun formatArgumentsAndStyleResolve() {
        assertEquals("Safe custody until 1 May", context.getString(R.string.safe_custody_expiry, "1 May"))
        assertTrue(context.getString(StringRes.shareRideText, "Ann", "Bike").contains("Ann"))
        assertNotNull(ContextThemeWrapper(context, R.style.BottomSheetDialogStyle).theme)
    }
}
