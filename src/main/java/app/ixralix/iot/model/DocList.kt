/*
 * Pairs a nullable name with a selection flag that starts as false, not null.
 */
package app.ixralix.iot.model

data class DocList(
	var DocName: String? = null,
	var is_select: Boolean? = false
)
