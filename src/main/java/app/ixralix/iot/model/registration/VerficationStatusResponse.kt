/*
 * Carries a uuid with one Boolean flag each for email and phone.
 */
package app.ixralix.iot.model.registration

data class VerficationStatusResponse (
    val uuid:String,
    val email:Boolean,
    val phone:Boolean
)
