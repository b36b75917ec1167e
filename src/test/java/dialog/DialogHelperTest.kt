package dialog

import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.ixralix.home.DialogListener
import app.ixralix.iot.R
import listener.ItemAction
import listener.ItemActionListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class DialogHelperTest {

    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get().apply {
        setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light)
    }

    @Test
    fun confirmPopupRunsThePositiveActionAndCloses() {
        var confirmed = false
        val popup = DialogHelper.openConfirmPopup(activity, "Cut Engine", "Sure?", "Cut Engine", object : DialogListener {
            override fun onPositiveButtonClick() {
                confirmed = true
            }
        }).showDialog()
        val dialog = popup.dialog!!
        assertTrue(dialog.isShowing)
        assertEquals("Sure?", dialog.findViewById<TextView>(R.id.tv_popup_message)!!.text.toString())
        dialog.findViewById<Button>(R.id.btn_popup_confirm)!!.performClick()
        assertTrue(confirmed)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun planPageConfirmationReportsSuccessOnlyWhenConfirmed() {
        val results = ArrayList<ItemAction>()
        val listener = object : ItemActionListener {
            override fun onResult(action: ItemAction) {
                results.add(action)
            }
        }
        DialogHelper.instance.show(activity, listener)
        val shown = org.robolectric.shadows.ShadowDialog.getLatestDialog()
        shown.findViewById<Button>(R.id.btn_popup_cancel)!!.performClick()
        assertTrue(results.isEmpty())
        DialogHelper.instance.show(activity, listener)
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById<Button>(R.id.btn_popup_confirm)!!.performClick()
        assertEquals(listOf(ItemAction.SUCCESS), results)
    }
}
