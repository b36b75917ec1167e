/*
 * Every field has a default, so it can be built with no arguments; emailLinkExpiration starts at
 * 0, not null.
 */
package app.ixralix.iot.model.registration

data class SignupResponse(

        var message: List<String>? = null,
        var code: String? = null,
        var uuid: String? = null,
        var emailLinkExpiration: Long? = 0
)
