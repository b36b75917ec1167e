/*
 * Describes one country with its dialing code and an enabled flag; id defaults to 0, isSelect to
 * false, and the class is Serializable.
 */
package app.ixralix.iot.model.registration

import java.io.Serializable

data class CountryItem(
        var countryCode: String,
        var enabled: Boolean,
        val id: Int = 0,
        var isdCode: String,
        var isSelect: Boolean = false,
        var  name: String
): Serializable
