package app.ixralix.iot.model.diagnose

import C4.c_2
import java.io.Serializable

/**
 * All fields have defaults, so it can be built with no arguments; nested Report and Tester are
 * also Serializable.
 */
data class DiagnosticReportResponse(
    @c_2("_id") var Id:String?= null,
    var deviceUuid:String?= null,
    var terminalId:String?= null,
    var serialNo:String?= null,
    var ticketId:String?= null,
    var status:String?= null,
    var report: Report? = Report(),
    var createdAt:String?= null,
    var tester: Tester? = null,
    var updatedAt:String?= null,
    @c_2("__v") var _v:Int?= null,
): Serializable
