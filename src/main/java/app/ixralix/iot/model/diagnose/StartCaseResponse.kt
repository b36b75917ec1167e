/*
 * Response to starting a case, carrying a required, non-nullable reportId string.
 */
package app.ixralix.iot.model.diagnose

import java.io.Serializable

data class StartCaseResponse(
    var reportId:String
):Serializable
