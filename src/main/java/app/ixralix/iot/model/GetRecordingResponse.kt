/*
 * Groups nine nullable strings, all null by default, so any subset may be set; even size, time and
 * expireAt are strings, and equality and copy cover every field.
 */
package app.ixralix.iot.model

data class GetRecordingResponse (
	var userUuid: String? = null,
	var deviceUuid: String? = null,
	var state: String? = null,
	var size: String? = null,
	var type: String? = null,
	var time: String? = null,
	var expireAt: String? = null,
	var uuid: String? = null,
	var s3FileKey: String? = null
)
