package analytics

import com.moengage.core.Properties

/**
 * The attributes of one marketing event (the SDK's Properties); put and addAttribute are the same.
 */
class EventParams : Properties() {

    fun put(name: String, value: Any?): EventParams {
        addAttribute(name, value)
        return this
    }

    override fun addAttribute(attributeName: String, attributeValue: Any?): EventParams {
        super.addAttribute(attributeName, attributeValue)
        return this
    }
}
