package pager

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ixralix.iot.databinding.PageOnboardingBinding

/**
 * The four onboarding pages, one feature each. The activity's dot indicators assume four pages.
 */
class OnboardingPagerAdapter(private val context: Context) :
    RecyclerView.Adapter<OnboardingPagerAdapter.PageHolder>() {

    private val pages = listOf(
        "Track your vehicle" to "See where your car or bike is on a live map, wherever you are.",
        "Ride history" to "Look back at every trip with its route, distance and speeds.",
        "Instant alerts" to "Get notified of accidents, falls, SOS and movement while armed.",
        "Stay in control" to "Set geofences and share your vehicle's location with family."
    )

    class PageHolder(val ui: PageOnboardingBinding) : RecyclerView.ViewHolder(ui.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageHolder =
        PageHolder(PageOnboardingBinding.inflate(LayoutInflater.from(context), parent, false))

    override fun onBindViewHolder(holder: PageHolder, position: Int) {
        holder.ui.onboardingTitle.text = pages[position].first
        holder.ui.onboardingText.text = pages[position].second
    }

    override fun getItemCount() = pages.size
}
