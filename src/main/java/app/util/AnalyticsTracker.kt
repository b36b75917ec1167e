/*
 * Sends named events to Firebase Analytics through a lazily created singleton. getInstance()
 * creates the shared FirebaseAnalytics client together with the tracker, and logEvent() then sends
 * level and category parameters under an event name built from an ID and an optional value.
 */
package app.util

import android.os.Bundle
import android.text.TextUtils
import app.ixralix.iot.base.App
import com.google.firebase.analytics.FirebaseAnalytics

class AnalyticsTracker {

    companion object {

        /**
         * The JVM getter is renamed so it does not clash with the explicit getInstance() below.
         */
        @get:JvmName("instanceValue")
        var instance: AnalyticsTracker? = null
            private set
        private var firebaseAnalytics: FirebaseAnalytics? = null

        fun getInstance(): AnalyticsTracker? {
            if (instance == null) {
                firebaseAnalytics = FirebaseAnalytics.getInstance(App.appContext())
                instance = AnalyticsTracker()
            }
            return instance
        }
    }


    /**
     * Joins the two parts with an underscore, e.g. ("tap", "share") gives "tap_share".
     */
    fun buildEventName(eventType: String, eventValue: String): String {
        return eventType + "_" + eventValue
    }

    fun logEvent(itemCategory: String?, levelName: String?, uniqueID: String, eventValue: String) {

        try {
            AppLogger.instance.error("sentEventsGA=== $itemCategory || $levelName  || $uniqueID || $eventValue ")
            val params = Bundle()
            params.putString("level_name", levelName)
            params.putString("item_category", itemCategory)

            // An empty value logs the bare ID, so the name does not end in an underscore.
            if (TextUtils.isEmpty(eventValue)) {

                firebaseAnalytics?.logEvent(uniqueID, params)
            } else {

                firebaseAnalytics?.logEvent(buildEventName(uniqueID, eventValue), params)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
}
