/*
 * Tests adding emergency contacts to tracker D1. phoneBook fakes the contacts provider with one
 * contact, id 7, and reads hasPhone and numbers at query time. Each test therefore sets them
 * before pickContact taps Add and returns that contact as the picker's result. The backend is read
 * to see what was kept, or seeded to fill the list.
 */
package app.ixralix.iot.ui.trackersetting

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.MatrixCursor
import android.net.Uri
import android.provider.ContactsContract.CommonDataKinds.Phone
import android.provider.ContactsContract.Contacts
import android.widget.CheckBox
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.base.AppConstants
import app.ixralix.iot.JobTest
import app.ixralix.iot.R
import app.ixralix.iot.StartHost
import contactpicker.ContactPickerSheet
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowContentResolver
import org.robolectric.shadows.ShadowToast

class EmergencyContactJobTest : JobTest() {
    private var hasPhone = "1"
    private var numbers = listOf("9811112222")

    /** The phone book: one contact, with its numbers or none. */
    private val phoneBook = object : ContentProvider() {
        // Queries on Phone.CONTENT_URI get one row per entry of numbers; every other URI, the
        // picked contact's included, gets the single contact row. Selection and arguments are
        // ignored.
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) =
            if (uri == Phone.CONTENT_URI) MatrixCursor(arrayOf(Phone.NUMBER)).apply { numbers.forEach { addRow(arrayOf(it)) } }
            else MatrixCursor(arrayOf(Contacts._ID, Contacts.DISPLAY_NAME, Contacts.HAS_PHONE_NUMBER)).apply { addRow(arrayOf("7", "Meera Iyer", hasPhone)) }
        override fun onCreate() = true
        override fun getType(uri: Uri) = null
        override fun insert(uri: Uri, v: ContentValues?) = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    /**
     * Registers phoneBook under the contacts authority before each test, so the app's resolver
     * queries land in it.
     */
    @Before
    fun phoneBook() = ShadowContentResolver.registerProviderInternal("com.android.contacts", phoneBook)

    /** Taps Add; the system's contact picker hands back the picked contact. */
    private fun pickContact(host: StartHost) = host.tap(R.id.buttonPositive).apply {
        // receiveResult matches the app's pending request by this intent, so the app must have
        // started this pick for a result.
        shadowOf(activity).receiveResult(Intent(Intent.ACTION_PICK, Contacts.CONTENT_URI), Activity.RESULT_OK,
            Intent().setData(Uri.withAppendedPath(Contacts.CONTENT_URI, "7")))
        run(2)
    }

    @Test
    fun aPickedContactIsSavedWithItsRelationAndListed() {
        signIn()
        val host = pickContact(open(TrackerSettingDetailActivity::class.java) {
            putExtra("source", "fromSidemenu"); putExtra(AppConstants.DEVICE_UUID, "D1")
        }.tap(R.id.layoutContact))
        // Ticks the relation in the fourth row, which the assertion below expects to be Spouse.
        host.activity.findViewById<RecyclerView>(R.id.recyclerView).getChildAt(3).findViewById<CheckBox>(R.id.checkBox).isChecked = true
        host.run(2)
        assertTrue(host.texts().containsAll(listOf("Meera Iyer", "9811112222", "Spouse")) && "No Contact" !in host.texts())
        val kept = backend("GET", "user/device/config/emergencyContacts/v1/D1").asJsonArray
        // The contact D1 already had must come first, with the picked one after it.
        assertEquals(listOf("Ravi Rao", "Meera Iyer"), kept.map { it.asJsonObject["name"].asString })
    }

    @Test
    fun aContactWithoutNumberOrAFourthContactIsNotAdded() {
        signIn()
        // A contact with no number must leave the screen open and only toast contact_empty.
        hasPhone = "0"
        val screen = { open(EmergencyContactActivity::class.java) { putExtra(AppConstants.DEVICE_UUID, "D1") } }
        assertEquals(EmergencyContactActivity::class.java, pickContact(screen()).activity.javaClass)
        assertEquals(app.getString(R.string.contact_empty), ShadowToast.getTextOfLatestToast())
        // Stores three contacts, C1 to C3 with phones 980000001 to 980000003, so the next screen
        // opens at the limit of three.
        backend("PUT", "user/device/config/emergencyContacts/v1/D1", (1..3).joinToString(",", "[", "]") { """{"name":"C$it","phone":"98000000$it"}""" })
        // A fresh screen loads the full list, so Add toasts the limit instead of picking.
        screen().tap(R.id.buttonPositive)
        assertEquals("You can add upto 3 emergency contact.", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aContactWithTwoNumbersOffersBothAndTheSheetOutlivesATurn() {
        signIn()
        numbers = listOf("9811112222", "9833334444")
        val host = pickContact(open(EmergencyContactActivity::class.java) { putExtra(AppConstants.DEVICE_UUID, "D1") })
        val sheet = (host.activity as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<ContactPickerSheet>().single()
        assertEquals(2, sheet.requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount)
        assertEquals(EmergencyContactActivity::class.java, host.rotate().activity.javaClass)
    }

    @Test
    fun aNotFoundFromTheServerIsShownAsItsMessage() {
        signIn()
        // An empty uuid gives a path that no BackendStub route's ([^/]+) matches. BackendStub
        // therefore answers 404, with its No such endpoint text as a plain message string.
        open(EmergencyContactActivity::class.java) { putExtra(AppConstants.DEVICE_UUID, "") } // the path names no tracker
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("No such endpoint"))
    }
}
