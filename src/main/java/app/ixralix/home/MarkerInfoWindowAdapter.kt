/*
 * Supplies the view for Google Maps marker info windows and handles taps on them. One view is
 * inflated at construction and reused for every marker, refilled each time Maps asks for it. A
 * marker with an empty title triggers an address lookup through the repository, whose success
 * callback hides the window and tags the marker. A tap opens walking directions only for markers
 * whose snippet matches the directions string.
 */
package app.ixralix.home

import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import app.api.callback.DeviceRepository
import app.base.AppConfig
import app.base.BaseActivity
import app.res.LayoutIds
import app.res.StringRes
import app.res.ViewIds
import listener.ItemAction
import listener.ItemActionListener
import app.util.AppLogger
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker

internal class MarkerInfoWindowAdapter(
    private var activity: BaseActivity,
    state: String
) : GoogleMap.InfoWindowAdapter,
    GoogleMap.OnInfoWindowClickListener {

    /**
     * The layout is chosen once: "parked" selects marker_info_parked, and any other state selects
     * marker_info.
     */
    private var markerView: View? =
        if (state == "parked")
            LayoutInflater.from(activity).inflate(LayoutIds.marker_info_parked, null)
        else
            LayoutInflater.from(activity).inflate(LayoutIds.marker_info, null)

    private fun fillMarkerView(marker: Marker, view: View) {
        val title: String? = marker.title
        val tvTitle = view.findViewById<TextView>(ViewIds.tv_marker_title)!!
        val snippet: String? = marker.snippet
        AppLogger.instance.error("title$title")
        val tvSnippet = view.findViewById<TextView>(ViewIds.tv_marker_snippet)!!
        // Because the view is shared, an empty snippet leaves whatever text the previous marker
        // set.
        if (!snippet.equals("")) {
            tvSnippet.text = snippet
        }
        // A null title is not equal to "", so it is written to the title view as null rather than
        // triggering the address lookup.
        if (!title.equals("")) {
            tvTitle.text = title
        } else {
            // No title yet: look up the address for the marker position
            DeviceRepository.instance.fetchAddress(
                marker.position.latitude,
                marker.position.longitude,
                ActionCallback(marker)
            )
        }
    }
    /**
     * Only SUCCESS has an effect: it hides the marker's info window and stores the user token in
     * the marker's tag.
     */
    class ActionCallback(private val marker: Marker) : ItemActionListener {

        override fun onItemFinished(type: ItemAction) {
            when (type) {
                ItemAction.SUCCESS -> {
                    marker.hideInfoWindow()
                    marker.tag = AppConfig.instance.userToken
                }
                else -> {}
            }
        }

    }

    override fun getInfoContents(marker: Marker): View? {
        markerView?.let { fillMarkerView(marker, it) }
        return markerView
    }

    /**
     * Maps calls getInfoWindow first and uses getInfoContents only when it returns null; since
     * markerView is non-null here, this view becomes the whole window.
     */
    override fun getInfoWindow(marker: Marker): View? {
        markerView?.let { fillMarkerView(marker, it) }
        return markerView
    }

    override fun onInfoWindowClick(marker: Marker) {
        // A null snippet becomes the text "null" through toString and so never matches.
        if (marker.snippet.toString() == activity.getString(StringRes.directions_snippet)) {
            val intent = Intent(
                Intent.ACTION_VIEW, Uri.parse(
                    "https://www.google.com/maps/dir/?api=1&travelmode=walking&destination=${marker.position.latitude},${marker.position.longitude}"
                )
            )
            activity.startActivity(intent)
        }
    }
}
