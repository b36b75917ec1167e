/*
 * Holds the values shared by all in-app campaign configurations: the instance and campaign
 * identifiers, container id, orientations, type, template, name, context and optional primary
 * container. The class is open so that variants such as HTML and nudge configurations can add
 * their own fields and pass the rest through.
 */
package inapp.meta

import inapp.campaign.CampaignContext
import inapp.model.PrimaryContainer
import inapp.model.enums.InAppType

internal open class InAppConfigMeta(
    val instanceId: String,
    val campaignId: String,
    val containerId: Int,
    val supportedOrientations: Set<*>,
    val inAppType: InAppType,
    val templateType: String,
    val campaignName: String,
    val campaignContext: CampaignContext,
    val primaryContainer: PrimaryContainer?
) {

    /**
     * Lists every field, so subclasses can embed it in their own toString.
     */
    override fun toString(): String{
        return "InAppConfigMeta(instanceId=$instanceId, campaignId=$campaignId, containerId=$containerId, supportedOrientations=$supportedOrientations, " +
            "inAppType=$inAppType, templateType=$templateType, campaignName=$campaignName, campaignContext=$campaignContext, primaryContainer=$primaryContainer)"
    }
}
