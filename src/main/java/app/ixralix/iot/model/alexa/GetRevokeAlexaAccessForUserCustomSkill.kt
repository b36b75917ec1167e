/*
 * Holds one nullable user_uuid, null unless given, with data-class equality and copy.
 */
package app.ixralix.iot.model.alexa

data class GetRevokeAlexaAccessForUserCustomSkill(
    var user_uuid: String? = null
)
