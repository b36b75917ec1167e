/*
 * Holds one location result, with latitude, longitude and address all null until set.
 */
package app.ixralix.iot.model

data class SearchResultt(
    var lat: Double? = null,
    var lng: Double? = null,
    var address: String? = null
)
