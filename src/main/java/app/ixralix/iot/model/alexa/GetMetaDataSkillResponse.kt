/*
 * Pairs a response code and message with a Bodyyy body that starts non-null with all fields null.
 */
package app.ixralix.iot.model.alexa

data class GetMetaDataSkillResponse(
    var responseCode: Int? = null,
    var responseMessage: String? = null,
    var body: Bodyyy? = Bodyyy()
)
