/*
 * Wraps a required coordinate list of doubles, with no type field.
 */
package app.ixralix.iot.model.tracker

data class Points(
    var coordinates: ArrayList<Double>
) {
}
