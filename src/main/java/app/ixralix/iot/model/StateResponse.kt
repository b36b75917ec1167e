/*
 * Read-only holder of a country code, state and city lists that may contain nulls, and a status
 * number.
 */
package app.ixralix.iot.model

import java.util.ArrayList

data class StateResponse(
    val countryCode: String,
    val states: ArrayList<String?>,
    val cities: ArrayList<String?>,
    val status: Int
)
