/*
 * Sends two marketing pushes through the messaging service, one with an image and one without. It
 * opens the inbox through the dashboard's screenName deep link. It then opens the older message's
 * detail, deletes that message by long press and a confirming dialog, and checks both the inbox
 * list and the messaging SDK's stored inbox.
 */
package app.ixralix.iot.ui.dashboard

import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.ixralix.iot.JobTest
import app.ixralix.iot.R
import app.ixralix.iot.fcm.MyFirebaseMessagingService
import app.ixralix.iot.ui.campaign.NotificationActivity
import app.ixralix.iot.ui.campaign.NotificationDetailActivity
import com.google.firebase.messaging.RemoteMessage
import com.moengage.inbox.core.MoEInboxHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

class MarketingInboxTest : JobTest() {
    /**
     * The push_from value marks the push as a marketing message. The gcm_ keys become the title
     * and body, with the body being the title plus " details".
     */
    private fun push(title: String, image: String) = Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()
        .onMessageReceived(RemoteMessage.Builder("app").setData(mapOf("push_from" to "moengage", "gcm_title" to title,
            "gcm_alert" to "$title details", "mi_image_url" to image)).build())

    @Test
    fun inboxListsTwoCampaignsOpensOneAndDeletesOne() {
        signIn()
        push("Winter offer", "${baseUrl}media/offer.jpg")
        push("New feature", "")
        val host = open(DashboardActivity::class.java) { putExtra("screenName", "NotificationActivity") }
        assertEquals(NotificationActivity::class.java, host.activity.javaClass)
        val inbox = host.activity as NotificationActivity
        // The newest message comes first, so "New feature", sent second, heads the list.
        assertEquals(listOf("New feature", "Winter offer"), inbox.messages.map { it.inboxMessage!!.textContent.title })
        val list = inbox.findViewById<RecyclerView>(R.id.recyclerView)
        // Scrolling first makes sure position 1 is bound, so findViewHolderForAdapterPosition can
        // return a holder for it.
        list.scrollToPosition(1)
        host.run(1)
        // Position 1 is "Winter offer". Its detail view opens NotificationDetailActivity.
        list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.detailView).performClick()
        host.run(2)
        assertEquals(NotificationDetailActivity::class.java, host.activity.javaClass)
        assertTrue("Winter offer details" in host.texts())
        // Back finishes the detail screen. StartHost resumes the same inbox activity, so inbox and
        // list still refer to the live screen.
        host.tap(R.id.btnBack)
        // A long press on the row's header selects the message, which the delete button then acts
        // on.
        list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.headerContent).performLongClick()
        host.tap(R.id.btnDelete)
        (host.activity as FragmentActivity).supportFragmentManager.findFragmentByTag("DeleteDialogFragment")!!.requireView().findViewById<View>(R.id.secondText).performClick()
        host.run(1)
        assertEquals(listOf("New feature"), inbox.messages.map { it.inboxMessage!!.textContent.title })
        // The SDK's own store must also hold only one message.
        assertEquals(1, MoEInboxHelper.getInstance().fetchAllMessages(app)!!.inboxMessages.size)
    }
}
