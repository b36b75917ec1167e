/*
 * Pairs an optional commissioned device response with an optional KYC state string.
 */
package app.ixralix.iot.model.kyc

import app.ixralix.iot.model.commissiondevice.CommissionDeviceResponse

data class TrackerDialogStatus(
	var device: CommissionDeviceResponse? = null,
	var kycstate: String? = null
)
