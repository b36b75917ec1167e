/*
 * Named group of Service entries, whose services array must be assigned before it is read.
 */
package app.ixralix.iot.model.device

import java.io.Serializable

class ServiceGroup : Serializable {
    var name: String? = null
    var defaultName: String? = null
    lateinit var services: Array<Service>
}
