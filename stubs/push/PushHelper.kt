// Stand-in for the marketing SDK's (MoEngage, not served by the registry) push helper that the
// FCM service hands its data messages to. A payload is the SDK's when its "push_from" is
// "moengage". Handling one (once the SDK is initialised) files it in the inbox, as the SDK does
// with its push campaigns: texts from gcm_title/gcm_alert/gcm_subtext, the image from
// mi_image_url, the navigation from gcm_webUrl (a deep link) or gcm_activityName (a screen), the
// other non-SDK keys as the action's key-value pairs; then the SDK's push listeners are told.
package push

import android.content.Context
import android.os.Bundle
import com.moengage.core.MoEngage
import com.moengage.inbox.core.MoEInboxHelper
import com.moengage.inbox.core.model.InboxMessage
import com.moengage.inbox.core.model.MediaContent
import com.moengage.inbox.core.model.TextContent
import com.moengage.inbox.core.model.actions.NavigationAction
import com.moengage.inbox.core.model.actions.NavigationType
import com.moengage.pushbase.MoEPushHelper
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.atomic.AtomicLong

class PushHelper private constructor() {

    private val nextId = AtomicLong(1)

    fun isFromPushPlatform(payload: Map<String, String>): Boolean = payload["push_from"] == "moengage"

    fun handlePushPayload(context: Context, payload: Map<String, String>) {
        if (MoEngage.defaultInstance == null || !isFromPushPlatform(payload)) return
        val webUrl = payload["gcm_webUrl"]
        val action = if (!webUrl.isNullOrEmpty()) NavigationAction(NavigationType.DEEP_LINKING, webUrl, extras(payload))
        else NavigationAction(NavigationType.SCREEN_NAME, payload["gcm_activityName"].orEmpty(), extras(payload))
        val time = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
            .apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date())
        val message = InboxMessage(
            id = nextId.getAndIncrement(),
            campaignId = payload["gcm_campaign_id"].orEmpty(),
            textContent = TextContent(
                title = payload["gcm_title"].orEmpty(),
                message = payload["gcm_alert"].orEmpty(),
                summary = payload["gcm_subtext"].orEmpty(),
                subtitle = payload["gcm_subtext"].orEmpty()
            ),
            isClicked = false,
            mediaContent = payload["mi_image_url"]?.takeIf { it.isNotEmpty() }?.let { MediaContent("image", it) },
            action = listOf(action),
            receivedTime = time,
            payload = HashMap(payload)
        )
        MoEInboxHelper.getInstance().add(message)
        val bundle = Bundle().apply { payload.forEach { (k, v) -> putString(k, v) } }
        MoEPushHelper.getInstance().notifyReceived(context, bundle)
    }

    private fun extras(payload: Map<String, String>): Map<String, Any> =
        payload.filterKeys { !it.startsWith("gcm_") && !it.startsWith("moe_") && it != "push_from" && it != "mi_image_url" }

    companion object {
        private val instance = PushHelper()

        @JvmStatic
        fun getInstance(): PushHelper = instance
    }
}
