/*
 * Serializable set of nullable String fields, all null by default, giving category, maker, model,
 * serial number, hardware and firmware versions and product codes.
 */
package app.ixralix.iot.model.commissiondevice

import java.io.Serializable

data class Spec(
    var category: String? = null,
    var manufacturer: String? = null,
    var modelNo: String? = null,
    var serialNo: String? = null,
    var captivity: String? = null,
    var hardwareVer: String? = null,
    var firmwareVer: String? = null,
    var pManufacturer: String? = null,
    var pModelNo: String? = null,
    var productCode: String? = null,
    var sku: String? = null
):Serializable
