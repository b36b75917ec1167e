/*
 * Carries the ticket and tester; tester defaults to an empty Tester.
 */
package app.ixralix.iot.model.diagnose

import java.io.Serializable

data class DiagnosticStartRequest(
    var ticketId:String?= null,
    var tester: Tester? = Tester(),
): Serializable
