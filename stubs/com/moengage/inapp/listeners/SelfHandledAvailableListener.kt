// Stand-in for the marketing SDK's (MoEngage, not served by the registry) listener for
// self-handled in-apps.
package com.moengage.inapp.listeners

import com.moengage.inapp.model.SelfHandledCampaignData

fun interface SelfHandledAvailableListener {
    fun onSelfHandledAvailable(data: SelfHandledCampaignData?)
}
