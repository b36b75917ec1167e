package app.campaign

import sdk.SdkModule
import event.PrimaryEvent
import org.json.JSONObject

//reference entity for observing the trigger
data class  TriggerCampaignEntity(
    val campaignId: String,
    val campaignModule: SdkModule,
    val campaignPath: JSONObject,
    val primaryEventTime: Long,
    val campaignExpiryTime: Long,
    val allowedDurationForSecondaryCondition: Long,
    val jobId: Int,
    val lastPerformedPrimaryEvent: PrimaryEvent?
)
