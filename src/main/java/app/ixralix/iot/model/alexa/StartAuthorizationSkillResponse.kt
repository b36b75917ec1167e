/*
 * Pairs a nullable numeric code with a nullable message, both defaulting to null.
 */
package app.ixralix.iot.model.alexa

data class StartAuthorizationSkillResponse(
    var responseCode:Int? = null,
    var responseMessage :String?= null

)
