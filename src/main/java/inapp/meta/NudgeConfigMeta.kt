/*
 * Extends the shared in-app configuration with a nudge position. Every other argument is passed
 * unchanged to the base constructor, and toString prints the position before the base fields.
 */
package inapp.meta

import inapp.campaign.CampaignContext
import inapp.model.PrimaryContainer
import inapp.model.enums.InAppType
import inapp.nudge.NudgePosition

internal class NudgeConfigMeta(
    instanceId: String,
    campaignId: String,
    containerId: Int,
    supportedOrientations: Set<*>,
    val position: NudgePosition,
    inAppType: InAppType,
    templateType: String,
    campaignName: String,
    campaignContext: CampaignContext,
    primaryContainer: PrimaryContainer?
) : InAppConfigMeta(
    instanceId,
    campaignId,
    containerId,
    supportedOrientations,
    inAppType,
    templateType,
    campaignName,
    campaignContext,
    primaryContainer
) {

    override fun toString(): String {
        return "NudgeConfigMeta(position=$position, ${super.toString()})"
    }
}
