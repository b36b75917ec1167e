/*
 * Checks that deleting a geofence from CreateGeofenceActivity asks first. Answering Cancel keeps
 * the row labelled Home, and answering Delete removes it. A StartHost extension clicks the first
 * row's delete button and then answers the newest dialog.
 */
package app.ixralix.iot.ui.geofencesetting

import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.base.AppConfig
import app.ixralix.iot.JobTest
import app.ixralix.iot.R
import app.ixralix.iot.StartHost
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class CreateGeofenceActivityTest : JobTest() {
    /**
     * Takes the last DialogFragment, the one added most recently, and picks the view whose text
     * equals the word exactly. An exact match is needed because findViewsWithText also returns
     * partial, case-insensitive matches.
     */
    private fun StartHost.deleteAndAnswer(word: String) {
        activity.findViewById<RecyclerView>(R.id.rvGeofence).getChildAt(0).findViewById<View>(R.id.deleteButton).performClick()
        run(1)
        val root = (activity as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<DialogFragment>().last().requireView()
        ArrayList<View>().also { root.findViewsWithText(it, word, View.FIND_VIEWS_WITH_TEXT) }.first { (it as TextView).text == word }.performClick()
        run(2)
    }

    @Test
    fun cancelKeepsTheGeofenceAndDeleteDeletesIt() {
        signIn()
        val host = open(CreateGeofenceActivity::class.java) { putExtra(AppConfig.DEVICE_UUID, "D1") }
        assertTrue("Home" in host.texts())
        host.deleteAndAnswer("Cancel")
        assertTrue("Home" in host.texts())
        host.deleteAndAnswer("Delete")
        assertFalse("Home" in host.texts())
    }
}
