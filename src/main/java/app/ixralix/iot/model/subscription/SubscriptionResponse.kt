/*
 * Pairs subscriptions with one base plan, which defaults to a fresh BasePlan rather than null,
 * plus an optional URL.
 */
package app.ixralix.iot.model.subscription

import java.io.Serializable
import java.util.ArrayList

data class SubscriptionResponse(
    var subscriptions: ArrayList<Subscriptions> = ArrayList(),
    var basePlan: BasePlan? = BasePlan(),
    var url: String?=null
): Serializable{

}
