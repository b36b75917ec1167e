/*
 * Formats a UserDto's address fields into one comma-separated line and sets an EditText's maximum
 * length from a country code; the two methods share no state.
 */
package app.util

import android.text.InputFilter
import android.text.TextUtils
import android.widget.EditText
import app.ixralix.iot.model.user.UserDto

object AddressFormatter {

    val instance: AddressFormatter get() = this

    fun formatAddress(dto: UserDto?): String {
        val sb = StringBuilder()
        if (dto != null) {
            if (!TextUtils.isEmpty(dto.addressline1)) {
                sb.append(if (dto.addressline1?.endsWith(",") == true) {dto.addressline1?.substring(0, dto.addressline1!!.length - 1)} else dto.addressline1).append(", ")
            }
            if (!TextUtils.isEmpty(dto.streetAddress)) {
                sb.append(if (dto.streetAddress?.endsWith(",") == true) {dto.streetAddress?.substring(0, dto.streetAddress!!.length - 1)} else dto.streetAddress).append(", ")
            }
            if (!TextUtils.isEmpty(dto.city)) {
                sb.append(dto.city).append(", ")
            }
            if (!TextUtils.isEmpty(dto.state)) {
                sb.append(dto.state).append(", ")
            }
            if (!TextUtils.isEmpty(dto.pincode)) {
                sb.append(dto.pincode).append(", ")
            }
            // Every earlier part ends with ", ", so when there is no country the last separator is
            // cut. For example, addressline1 "12 Main St," and city "Pune" give "12 Main St,
            // Pune", once the single trailing comma of addressline1 is dropped.
            if (!TextUtils.isEmpty(dto.country)) sb.append(dto.country) else if (sb.endsWith(", ")) sb.setLength(sb.length - 2)
        }
        return sb.toString()
    }

    // Edit text field length restriction based on user's country
    fun setCountryLengthFilter(et: EditText, country: String?) {
        // Replaces any existing filters. "in" matches as well, and null or any other code gets 16.
        if (country.equals("IN",true)) et.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(10)) else et.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(16))
    }
}
