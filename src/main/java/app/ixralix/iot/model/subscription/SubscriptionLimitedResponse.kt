/*
 * Groups limited subscriptions, a base-plan list and an optional URL; both lists default to empty
 * and the URL to null.
 */
package app.ixralix.iot.model.subscription

import java.io.Serializable
import java.util.ArrayList

data class SubscriptionLimitedResponse(
    var subscriptions: ArrayList<SubscriptionsLimited> = ArrayList(),
    var base_plan: ArrayList<BasePlan> = ArrayList(),
    var url: String? = null
): Serializable{


}
