/*
 * Splits text into main_text and secondary_text, both non-null and read-only.
 */
package app.ixralix.iot.model.google

data class StructuredFormatting(
    val main_text: String,
    val secondary_text: String
)
