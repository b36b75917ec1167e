/*
 * Pairs a list of Prediction entries with a status string; neither may be null.
 */
package app.ixralix.iot.model.google

data class AutoCompleteModel(
    val predictions: List<Prediction>,
    val status: String
)
