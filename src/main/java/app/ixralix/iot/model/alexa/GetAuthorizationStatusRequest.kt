/*
 * Carries a user_uuid and an access_token_oss, both nullable and null unless set.
 */
package app.ixralix.iot.model.alexa

data class GetAuthorizationStatusRequest(
    var user_uuid: String? = null,
    var access_token_oss:String? = null,
)
