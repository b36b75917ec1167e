// Stand-in for the marketing SDK's (MoEngage, not served by the registry) event Properties: the
// attributes sent with a tracked event, in the order added.
package com.moengage.core

open class Properties {
    private val attributes = LinkedHashMap<String, Any?>()

    val payload: Map<String, Any?> get() = LinkedHashMap(attributes)

    open fun addAttribute(attributeName: String, attributeValue: Any?): Properties {
        if (attributeName.isNotBlank()) attributes[attributeName] = attributeValue
        return this
    }
}
