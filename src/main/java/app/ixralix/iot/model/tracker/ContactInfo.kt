/*
 * Contact record with non-null name, phone and relationship strings that all have defaults.
 */
package app.ixralix.iot.model.tracker

data class ContactInfo(
    var name: String = "",
    var phone: String = "",
    var relationship: String = "",
)
