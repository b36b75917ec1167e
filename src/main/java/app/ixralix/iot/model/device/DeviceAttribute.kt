/*
 * Holds one named, typed attribute value of a device and can be copied with clone.
 */
package app.ixralix.iot.model.device

import java.io.Serializable

class DeviceAttribute : Serializable, Cloneable {

    var _id: Int = 0

    var serviceInstanceId: Int? = 0

    var attributeName: String? = null

    var accessType: Int = 0

    var dataType: Int = 0

    var attributeValue: String? = null

    var isVisible: Boolean = false

    var lastModifiedDate: String? = null

    /**
     * Copied from serviceInstanceId once, at construction, so it starts at 0 and does not follow
     * later changes to that field.
     */
    var deviceInstanceId: Int? = serviceInstanceId

    var configurationFlag: Boolean = false

    var serviceName: String? = null

    var stateChangeEventPriority: String? = null

    public override fun clone(): DeviceAttribute {
        try {
            // Object.clone makes a shallow copy, and because every field is a primitive or an
            // immutable String, the copy shares no mutable state.
            return super.clone() as DeviceAttribute
        } catch (e: CloneNotSupportedException) {
            e.printStackTrace()
            throw AssertionError(e.message)
        }

    }
}
