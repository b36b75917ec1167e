/*
 * Holds a diagnostic report parsed from JSON: device identifiers, status, nested check results and
 * tester.
 */
package app.ixralix.iot.model.diagnose

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Gson maps JSON keys _id and __v onto Id and _v.
 */
data class DiagnosticReportResponse(
    @SerializedName("_id") var Id:String?= null,
    var deviceUuid:String?= null,
    var terminalId:String?= null,
    var serialNo:String?= null,
    var ticketId:String?= null,
    var status:String?= null,
    var report: Report? = Report(),
    var createdAt:String?= null,
    var tester: Tester? = null,
    var updatedAt:String?= null,
    @SerializedName("__v") var _v:Int?= null,
): Serializable
