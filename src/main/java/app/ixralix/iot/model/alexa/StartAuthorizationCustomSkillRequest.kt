/*
 * Groups four nullable strings for starting authorization; every field defaults to null and stays
 * mutable.
 */
package app.ixralix.iot.model.alexa

import java.io.Serializable

data class StartAuthorizationCustomSkillRequest(
    var authorization_code : String? = null,
    var  client_id : String? = null,
    var     redirect_uri : String? = null,
    var     code_challenge : String? = null
):Serializable
