/*
 * Serializable constraint record; value is non-null and defaults to an empty string.
 */
package app.ixralix.iot.model.subscription

import java.io.Serializable

data class Constraints(
    var constraintId: Int? = null,
    var name: String? = null,
    var value: String = "",
    var identifier: String? = null
) : Serializable
