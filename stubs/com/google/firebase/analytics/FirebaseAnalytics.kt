// Stand-in for com.google.firebase:firebase-analytics' FirebaseAnalytics (no version of it is
// served by the registry). Nothing leaves the device: each logged event is kept, in order, with
// its parameters, so a caller can read back what was logged.
package com.google.firebase.analytics

import android.content.Context
import android.os.Bundle

class FirebaseAnalytics private constructor() {

    class Event(val name: String, val params: Bundle?)

    private val events = mutableListOf<Event>()

    val loggedEvents: List<Event> get() = synchronized(events) { events.toList() }

    fun logEvent(name: String, params: Bundle?) {
        // Like Firebase, an invalid name (not 1-40 letters, digits or underscores, starting with a
        // letter) drops the event.
        if (!Regex("[A-Za-z][A-Za-z0-9_]{0,39}").matches(name)) return
        synchronized(events) { events.add(Event(name, params?.let { Bundle(it) })) }
    }

    companion object {
        private var instance: FirebaseAnalytics? = null

        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): FirebaseAnalytics = instance ?: FirebaseAnalytics().also { instance = it }
    }
}
