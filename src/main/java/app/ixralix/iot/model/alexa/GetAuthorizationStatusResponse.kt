/*
 * Wraps a response code and message around a Bodyy body that starts non-null with count zero.
 */
package app.ixralix.iot.model.alexa

data class GetAuthorizationStatusResponse(
    var responseCode: Int? = null,
    var responseMessage: String? = null,
    var body: Bodyy? = Bodyy()
)
