/*
 * Serializable model of one IoT device: its identity, model, firmware, state and links to its
 * entity, unit and controller, plus a nested Product and an array of DeviceAttribute values. Every
 * field is mutable and starts at null, zero or an empty string, so callers fill an instance after
 * it is constructed.
 */
package app.ixralix.iot.model.device

import java.io.Serializable

open class Device : Serializable{

    var _id: Int? = 0

    var type: Int = 0

    var inventoryDevType: Int = 0

    var entityID: Int = 0

    var uuid: String? = null

    var actualModelNo: String? = null

    var modelNo: String? = null

    var manufacturerId: String? = null

    var manufactureDate: String? = null

    var serialNumber: String? = null

    var handleName: String? = null

    var fullName: String? = null

    var deviceName: String? = null

    var firmwareVersion: String? = null

    var hardwareVersion: String? = null

    var lastModifiedTimestamp: String? = null

    var deviceState: Int = 0

    var macAddress: String? = null

    var deviceDefinition: String? = null

    var entityUUID: String? = null

    var controllerUUID: String? = null

    var unitUUID: String? = null

    var imagePath: String? = null

    var unitID: Int = 0

    var securityToken: String? = null

    var operationalState: Int = 0

    /**
     * Each new Device gets its own empty Product, whose lateinit arrays are still unset.
     */
    var product: Product? = Product()

    var productId: Int? = 0

    /**
     * Has no default, so reading it before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var deviceAttributes: Array<DeviceAttribute>

    var others: String = ""

    // Plain method, not a constructor: resets the uuid and product of an existing instance
    fun Device(uuid: String?) {
        this.uuid = uuid
        product = Product()
    }
    var preSetCommands: String = ""
    var masterPin: String = ""
    var password1: String = ""
    var extraData: String = ""
}
