/*
 * Each prediction carries text, place_id, reference and a split StructuredFormatting form.
 */
package app.ixralix.iot.model.google

data class Prediction(
    val description: String,
    val place_id: String,
    val reference: String,
    val structured_formatting: StructuredFormatting
)
