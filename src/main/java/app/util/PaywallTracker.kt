package app.util

/**
 * Analytics for the subscription paywall.
 */
object PaywallTracker {

    /**
     * The paywall dialog was shown on shownOn for a plan whose state or end date is planState.
     */
    fun logPaywallDelivered(shownOn: String, planState: String) {
        AnalyticsTracker.getInstance()?.logEvent(shownOn, planState, "Paywall", "Delivered")
    }
}
