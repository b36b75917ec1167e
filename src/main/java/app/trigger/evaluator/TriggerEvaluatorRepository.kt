/*
 * Reads and writes trigger campaigns, converting between stored TriggerCampaignEntity rows and
 * CampaignPathInfo objects through PathInfoMapper. Storage calls such as getCampaigns,
 * hasCampaign, insertCampaign and updateCampaign are delegated to the wrapped
 * LocalCampaignRepository. Both methods catch every Throwable and log it, so callers get an empty
 * list or a silent no-op instead of an exception.
 */
package app.trigger.evaluator

import app.campaign.TriggerCampaignEntity
import mapper.PathInfoMapper
import model.CampaignPathInfo
import model.SdkModule
import app.trigger.LocalCampaignRepository
import sdk.SdkInstance

internal class TriggerEvaluatorRepository(
    private val sdkInstance: SdkInstance,
    private val localRepository: LocalCampaignRepository
) : LocalCampaignRepository by localRepository {

    /**
     * For the given module
     * 1. Get the active campaign paths from [TriggerCampaignEntity]
     * 2. Translate it to a [CampaignPathInfo]
     * 3. Return the active campaign paths
     *
     */
    internal fun getActiveCampaignsPathInfo(module: SdkModule): List<CampaignPathInfo> {
        // Any failure, including a single unreadable campaignPath, discards the whole result and
        // returns an empty list.
        return try {
            sdkInstance.logger.log { "$tag getActiveCampaignsPathInfo() : module = $module" }

            val activeCampaignEntities: List<TriggerCampaignEntity> = getCampaigns(module)
            val activeCampaignInfoList: MutableList<CampaignPathInfo> = ArrayList()
            val mapper = PathInfoMapper(sdkInstance)

            for (campaignEntity in activeCampaignEntities) {

                // Convert JSONObject [TriggerCampaignEntity.campaignPath] to a set of paths
                val pathSet = mapper.getPathSet(campaignEntity.campaignPath)

                // CampaignPathInfo takes module before id and expiry before the path set, an order
                // that differs from TriggerCampaignEntity's constructor, so check positions when
                // adding fields.
                activeCampaignInfoList.add(
                    CampaignPathInfo(
                        campaignEntity.campaignModule,
                        campaignEntity.campaignId,
                        campaignEntity.campaignExpiryTime,
                        pathSet,
                        campaignEntity.primaryEventTime,
                        campaignEntity.allowedDurationForSecondaryCondition,
                        campaignEntity.jobId,
                        campaignEntity.lastPerformedPrimaryEvent
                    )
                )
            }

            sdkInstance.logger.log { "$tag getActiveCampaignsPathInfo() : activeCampaignPaths = $activeCampaignInfoList" }

            activeCampaignInfoList
        } catch (throwable: Throwable) {
            sdkInstance.logger.log(1, throwable) { "$tag getActiveCampaignsPathInfo() : " }

            emptyList()
        }
    }

    internal fun saveCampaignForModule(campaignPathInfo: CampaignPathInfo) {
        try {
            sdkInstance.logger.log { "$tag saveCampaignForModule() : pathInfo = $campaignPathInfo" }

            val pathInfoJsonArray = PathInfoMapper(sdkInstance).toJson(campaignPathInfo)
            val campaignEntity = TriggerCampaignEntity(
                campaignPathInfo.campaignId,
                campaignPathInfo.campaignModule,
                pathInfoJsonArray,
                campaignPathInfo.primaryEventTime,
                campaignPathInfo.campaignExpiryTime,
                campaignPathInfo.allowedDurationForSecondaryCondition,
                campaignPathInfo.jobId,
                campaignPathInfo.lastPerformedPrimaryEvent
            )

            // Saving works as an upsert keyed on campaignId: an existing row is updated, otherwise
            // a new one is inserted.
            if (hasCampaign(campaignEntity.campaignId)) {
                updateCampaign(campaignEntity)
            } else {
                insertCampaign(campaignEntity)
            }
        } catch (throwable: Throwable) {
            // Errors are only logged, and the caller gets no signal that the campaign was not
            // saved.
            sdkInstance.logger.log(1, throwable) { "$tag saveCampaignForModule() : " }
        }
    }
    /**
     * This is initialised at construction, before either method can run, so the log lambdas above
     * always see it.
     */
    private val tag = "TriggerEvaluator_1.0.0_TriggerEvaluatorRepository"

}
