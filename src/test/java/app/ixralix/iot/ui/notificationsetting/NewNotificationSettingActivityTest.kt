/*
 * Checks that the notification toggles for tracker D1 are saved and read back. After each change a
 * new NewNotificationSettingActivity is opened and the switch state is compared. switch() finds a
 * row by its label in a given list and returns that row's enableSwitch. A user with uuid U1 is
 * saved to preferences before each screen opens.
 */
package app.ixralix.iot.ui.notificationsetting

import android.widget.CompoundButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.base.AppConfig
import app.ixralix.iot.JobTest
import app.ixralix.iot.R
import app.ixralix.iot.StartHost
import app.ixralix.iot.model.user.UserDto
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import prefs.AppPreferences

class NewNotificationSettingActivityTest : JobTest() {
    private fun open() = open(NewNotificationSettingActivity::class.java) {
        putExtra(AppConfig.DEVICE_UUID, "D1"); putExtra("category", "car"); putExtra("modelnumber", "lg300")
    }

    /**
     * Only laid-out children are searched, and first() throws if no row carries the label.
     */
    private fun StartHost.switch(list: Int, label: String): CompoundButton {
        val rows = activity.findViewById<RecyclerView>(list).let { rv -> (0 until rv.childCount).map { rv.getChildAt(it) } }
        return rows.first { it.findViewById<TextView>(R.id.label).text == label }.findViewById(R.id.enableSwitch)
    }

    /**
     * The Geofence row of the push notification list.
     */
    private fun StartHost.geofenceSwitch() = switch(R.id.rvPushNotifications, "Geofence")

    @Test
    fun alertTypesShowAndAToggleIsSavedAndReadBack() {
        signIn()
        AppPreferences.saveUser(UserDto().apply { uuid = "U1" }) // as the login screen leaves it
        val host = open()
        assertTrue(host.texts().containsAll(listOf("Tamper", "Geofence")) && host.geofenceSwitch().isChecked)
        host.geofenceSwitch().performClick()
        host.run(2)
        // open() builds a new screen, so the unchecked state comes from what was saved, not from
        // the clicked view.
        assertFalse(open().geofenceSwitch().isChecked)
    }

    @Test
    fun theIvrTamperAlertIsTurnedOffAndReadBack() {
        signIn()
        AppPreferences.saveUser(UserDto().apply { uuid = "U1" })
        val host = open()
        assertTrue(host.switch(R.id.rvIvrNotifications, "Tamper").isChecked)
        host.switch(R.id.rvIvrNotifications, "Tamper").performClick()
        host.run(2)
        assertFalse(open().switch(R.id.rvIvrNotifications, "Tamper").isChecked)
        // The backend's IVR list for D1 must hold exactly one entry, and that entry must now be
        // disabled.
        val ivr = backend("GET", "user/device/config/notifications/v1/D1").asJsonObject["ivrPrefs"].asJsonArray.single().asJsonObject
        assertFalse(ivr["enabled"].asBoolean)
    }

    @Test
    fun aTrackerWithoutSmsAlertsStillTurnsItsIvrAlertOff() {
        signIn()
        AppPreferences.saveUser(UserDto().apply { uuid = "U1" })
        // With an empty SMS list seeded, turning the IVR alert off must still be saved.
        backend("PUT", "user/device/config/notifications/v1/D1", """{"smsPrefs":[]}""")
        val host = open()
        host.switch(R.id.rvIvrNotifications, "Tamper").performClick()
        host.run(2)
        assertFalse(open().switch(R.id.rvIvrNotifications, "Tamper").isChecked)
    }
}
