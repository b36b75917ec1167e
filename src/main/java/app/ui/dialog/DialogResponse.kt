/*
 * Bundles a dialog's request type, chosen action and attached data.
 */
package app.ui.dialog

data class DialogResponse(
    val requestType: String,
    val action: Any?,
    val data: Any?
)
