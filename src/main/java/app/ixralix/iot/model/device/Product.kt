/*
 * Serializable catalog description of a device product, covering identity, manufacturer, physical
 * details and protocol flags, with its services held both in ServiceGroup groups and as a flat
 * list.
 */
package app.ixralix.iot.model.device

import java.io.Serializable

class Product : Serializable {

    var Id: Int = 0

    var modelNo: String? = null

    var productId: String? = null

    var name: String? = null

    var brand: String? = null

    var manufacturerName: String? = null

    var manufacturerId: String? = null

    var description: String? = null

    var powerConsumption: String? = null

    var isHidden: Boolean = false

    var deviceDeclarationName: String? = null

    var deviceDeclarationVersion: Double? = null

    var type: String? = null

    var weight: Float = 0.toFloat()

    var dimensions: String? = null

    var material: String? = null

    var color: String? = null

    var protocol: Int = 0

    var isBridge: Boolean = false

    var isVirtual: Boolean = false

    var isThirdParty: Boolean = false

    /**
     * Neither array below has a default, so reading either before it is assigned throws, including
     * on the default Product that Device creates.
     */
    lateinit var serviceGroupList: Array<ServiceGroup>

    lateinit var serviceList: Array<Service>
}
