// Stand-in for the marketing SDK's (MoEngage, not served by the registry) analytics helper. Nothing
// is sent: tracked events and user attributes are kept in memory, while the SDK is initialised,
// so a caller can read back what was tracked.
package com.moengage.core.analytics

import android.content.Context
import com.moengage.core.MoEngage
import com.moengage.core.Properties

object MoEAnalyticsHelper {

    class TrackedEvent(val name: String, val attributes: Map<String, Any?>)

    const val USER_ATTRIBUTE_UNIQUE_ID = "USER_ATTRIBUTE_UNIQUE_ID"
    const val USER_ATTRIBUTE_USER_EMAIL = "USER_ATTRIBUTE_USER_EMAIL"
    const val USER_ATTRIBUTE_USER_NAME = "USER_ATTRIBUTE_USER_NAME"
    const val USER_ATTRIBUTE_USER_MOBILE = "USER_ATTRIBUTE_USER_MOBILE"

    private val events = mutableListOf<TrackedEvent>()
    private val attributes = LinkedHashMap<String, Any?>()

    val trackedEvents: List<TrackedEvent> get() = synchronized(this) { events.toList() }
    val userAttributes: Map<String, Any?> get() = synchronized(this) { LinkedHashMap(attributes) }

    fun trackEvent(context: Context, eventName: String, properties: Properties) {
        if (MoEngage.defaultInstance == null || eventName.isBlank()) return
        synchronized(this) { events.add(TrackedEvent(eventName, properties.payload)) }
    }

    fun setUniqueId(context: Context, uniqueId: String) = setUserAttribute(context, USER_ATTRIBUTE_UNIQUE_ID, uniqueId)

    /** Changes the unique id of the user already identified. */
    fun setAlias(context: Context, alias: String) = setUserAttribute(context, USER_ATTRIBUTE_UNIQUE_ID, alias)

    fun setEmailId(context: Context, value: String) = setUserAttribute(context, USER_ATTRIBUTE_USER_EMAIL, value)

    fun setUserName(context: Context, value: String) = setUserAttribute(context, USER_ATTRIBUTE_USER_NAME, value)

    fun setMobileNumber(context: Context, value: String) = setUserAttribute(context, USER_ATTRIBUTE_USER_MOBILE, value)

    fun setUserAttribute(context: Context, attributeName: String, attributeValue: Any?) {
        if (MoEngage.defaultInstance == null || attributeName.isBlank()) return
        synchronized(this) { attributes[attributeName] = attributeValue }
    }
}
