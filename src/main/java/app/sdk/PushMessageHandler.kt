package app.sdk

import android.os.Bundle
import push.PushAppIdFilter
import push.PushPayloadParser

/**
 * Handles incoming push messages by their app id.
 */
object PushMessageHandler {

    @JvmStatic
    fun handlePush(pushPayload: Bundle) {
        // A payload with no app id is ignored.
        val appId = PushPayloadParser.getAppId(pushPayload) ?: return
        processAppId(appId)
    }

    /**
     * Looks up the campaigns for the app id unless the id is filtered out.
     */
    @JvmStatic
    fun processAppId(appId: String) {
        // Filtered ids return before any registry lookup.
        if (PushAppIdFilter.shouldSkip(appId)) {
            return
        }

        SdkRegistry.getCampaigns(appId)
    }
}
