// Stand-in for the marketing SDK's (MoEngage, not served by the registry) self-handled in-app: a
// campaign whose payload the app shows itself.
package com.moengage.inapp.model

class SelfHandledCampaignData(val inAppData: InAppData, val payload: String) {
    override fun toString() = "SelfHandledCampaignData(campaignId=${inAppData.campaignId}, payload=$payload)"
}
