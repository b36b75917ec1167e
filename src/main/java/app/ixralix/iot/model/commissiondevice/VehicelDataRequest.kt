package app.ixralix.iot.model.commissiondevice

/**
 * Six mutable, non-null String fields, each required at construction, unlike Vehicle's nullable
 * fields.
 */
data class VehicelDataRequest(
    var name : String,
    var registrationNo : String,
    var category : String,
    var brand : String,
    var icon: String,
    var primaryUser: String
)
