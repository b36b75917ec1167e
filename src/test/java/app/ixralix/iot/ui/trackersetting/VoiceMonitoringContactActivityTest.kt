/*
 * Picks contacts 2 and 3 in turn on D1's voice-monitoring screen and checks that both numbers show
 * at once. PhoneContacts, set up as the contacts provider, answers by path: a contact URI gets
 * that contact's row, and anything else gets the number of the contact whose id ends the
 * selection.
 */
package app.ixralix.iot.ui.trackersetting

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.MatrixCursor
import android.net.Uri
import android.provider.ContactsContract.CommonDataKinds.Phone
import android.provider.ContactsContract.Contacts
import app.base.AppConfig
import app.ixralix.iot.JobTest
import app.ixralix.iot.R
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class VoiceMonitoringContactActivityTest : JobTest() {
    /** The phone's contacts: contact 2 is Ravi, contact 3 is Meera, one number each. */
    class PhoneContacts : ContentProvider() {
        private val people = mapOf("2" to ("Ravi" to "98000 00002"), "3" to ("Meera" to "98000 00003"))
        /**
         * pathSegments[0] is "contacts" for a picked contact URI, whose last segment is the id. A
         * phone query must end its selection in "= <id>" with no bound argument, and an unknown id
         * throws on !!.
         */
        override fun query(uri: Uri, p: Array<String>?, selection: String?, a: Array<String>?, o: String?) =
            if (uri.pathSegments[0] == "contacts") MatrixCursor(arrayOf(Contacts._ID, Contacts.DISPLAY_NAME, Contacts.HAS_PHONE_NUMBER))
                .apply { addRow(arrayOf(uri.lastPathSegment, people[uri.lastPathSegment]!!.first, "1")) }
            else MatrixCursor(arrayOf(Phone.NUMBER)).apply { addRow(arrayOf(people[selection!!.substringAfter("= ")]!!.second)) }
        override fun onCreate() = true
        override fun getType(uri: Uri) = null
        override fun insert(uri: Uri, values: ContentValues?) = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    @Test
    fun twoAddedNumbersShowAtOnce() {
        signIn()
        Robolectric.setupContentProvider(PhoneContacts::class.java, "com.android.contacts")
        // Granted up front so a READ_CONTACTS check by the screen passes without a prompt.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS)
        val host = open(VoiceMonitoringContactActivity::class.java) { putExtra(AppConfig.DEVICE_UUID, "D1") }
        for (id in listOf("2", "3")) {
            host.tap(R.id.btnAddContact)
            shadowOf(host.activity).receiveResult(Intent(Intent.ACTION_PICK, Contacts.CONTENT_URI), Activity.RESULT_OK,
                Intent().setData(Uri.withAppendedPath(Contacts.CONTENT_URI, id)))
            host.run(2)
        }
        // The provider gives 98000 00002 and 98000 00003, so the space must be gone in what is
        // shown.
        assertTrue(host.texts().containsAll(listOf("9800000002", "9800000003")))
    }
}
