/*
 * Serializable, mutable subscription plan record whose fields all default to null.
 */
package app.ixralix.iot.model.subscription

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class BasePlan(
    var _id: String? = null,
    @SerializedName("Product_Code") var product_Code: String? = null,
    var code: String? = null,
    var name: String? = null,
    var systemDefault: Boolean? = null,
    var isAddon: Boolean? = null,
    var sp_id: String? = null
) : Serializable
