/*
 * Tester details; JSON key isUser maps to user, which defaults to false.
 */
package app.ixralix.iot.model.diagnose

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Tester(
    var name:String?= null,
    var phoneNo:String?= null,
    @SerializedName("isUser") var user:Boolean = false
):Serializable
