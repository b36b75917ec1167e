/*
 * Pairs one non-null Result with a status string for the caller to check.
 */
package app.ixralix.iot.model.google

data class GooglePlacesBean(
    val result: Result,
    val status: String
)
