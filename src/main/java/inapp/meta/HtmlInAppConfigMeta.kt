/*
 * Builds in-app configuration for HTML campaigns from a single campaign payload. Every base field
 * except instanceId comes from the payload or from getContainerId applied to it. The primary
 * container is always null, and the payload is kept for later use.
 */
package inapp.meta

import inapp.model.CampaignPayload
import inapp.utils.getContainerId

internal class HtmlInAppConfigMeta(
    instanceId: String,
    val campaignPayload: CampaignPayload
) : InAppConfigMeta(
    instanceId,
    campaignPayload.b(),
    getContainerId(campaignPayload),
    campaignPayload.f(),
    campaignPayload.e(),
    campaignPayload.g(),
    campaignPayload.c(),
    campaignPayload.a(),
    null
){

    override fun toString(): String {
        // Prints the payload first, then the base class's fields.
        return "HtmlInAppConfigMeta(campaignPayload=$campaignPayload, ${super.toString()})"
    }
}
