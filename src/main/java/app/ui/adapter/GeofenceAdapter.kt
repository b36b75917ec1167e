/*
 * Shows geofence responses in a RecyclerView, one row per item showing its name, and sends row
 * taps and delete taps to one listener. setItems replaces the whole list and redraws every row.
 * The click handlers read callback only when tapped, so setCallback works whether it is called
 * before or after rows are bound.
 */
package app.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ixralix.iot.model.tracker.GeofenceResponse
import app.base.BaseActivity
import app.ixralix.iot.databinding.ItemGeofenceBinding
import listener.ItemAction
import listener.ItemActionListener

class GeofenceAdapter(private val activity: BaseActivity) :
    RecyclerView.Adapter<GeofenceAdapter.GeofenceViewHolder>() {

    /**
     * A null list gives zero rows through getItemCount.
     */
    private var items: List<GeofenceResponse>? = null
    private var callback: ItemActionListener? = null

    fun setItems(data: List<GeofenceResponse>?) {
        this.items = data
        notifyDataSetChanged()
    }

    fun setCallback(callback: ItemActionListener?) {
        this.callback = callback
    }

    override fun getItemCount(): Int = items?.size ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GeofenceViewHolder {
        val binding = ItemGeofenceBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return GeofenceViewHolder(binding)
    }

    override fun onBindViewHolder(holder: GeofenceViewHolder, position: Int) {
        // The item and position captured by this bind call are what the click handlers later
        // report.
        holder.bind(items?.get(position), position)
    }

    inner class GeofenceViewHolder(
        private val binding: ItemGeofenceBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(item: GeofenceResponse?, position: Int) {
            binding.nameText.text = item?.name

            // The row tap and the delete tap go to the same listener, told apart only by the
            // ItemAction value, with the tapped view passed last.
            binding.itemContainer.setOnClickListener {
                callback?.onItemAction(position, item, ItemAction.GEOFENCE_ITEM_CLICK, it)
            }

            binding.deleteButton.setOnClickListener {
                callback?.onItemAction(position, item, ItemAction.GEOFENCE_ITEM_DELETE, it)
            }
        }
    }
}
