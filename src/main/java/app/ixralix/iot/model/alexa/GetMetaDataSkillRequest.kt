/*
 * Carries user_uuid, device_uuid, access_token_oss and sp_id strings, each null unless set.
 */
package app.ixralix.iot.model.alexa

data class GetMetaDataSkillRequest(
    var user_uuid:String?=null,
    var device_uuid:String?=null,
    var access_token_oss:String? = null,
    var sp_id: String? = null,
    )
