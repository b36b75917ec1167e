/*
 * Pairs a device attribute string with a uuid; both may be null and neither has a default.
 */
package app.ixralix.iot.model.registration

data class RegistrationRequest(

        var deviceAttribute: String?,
        var uuid: String?
)
