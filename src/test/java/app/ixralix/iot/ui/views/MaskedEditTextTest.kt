package app.ixralix.iot.ui.views

import app.ixralix.iot.ui.views.phonemask.MaskedEditText
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class MaskedEditTextTest {

    @Test
    fun rawTextDropsTheFormatting() {
        val field = MaskedEditText(RuntimeEnvironment.getApplication())
        field.setText("98 76-5 (43)")
        assertEquals("9876543", field.rawText)
        field.setText("")
        assertEquals("", field.rawText)
    }
}
