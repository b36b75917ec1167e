package adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ixralix.iot.databinding.RowVehicleIconBinding
import app.ixralix.iot.model.vehicle.Icons
import app.util.ImageLoader
import listener.ItemAction
import listener.ItemActionListener

/**
 * Vehicle icons loaded from baseUrl + the icon's flat image. The selected icon is drawn opaque and
 * the others faded; a tap reports its position with VehicleIconItemClick.
 */
class IconAdapter(private val context: Context) : RecyclerView.Adapter<IconAdapter.IconHolder>() {

    private val icons = ArrayList<Icons>()
    private var baseUrl = ""
    private var listener: ItemActionListener? = null

    class IconHolder(val ui: RowVehicleIconBinding) : RecyclerView.ViewHolder(ui.root)

    fun setItems(list: List<Icons>, baseUrl: String) {
        // The caller may pass the same list it keeps, so copy before clearing.
        val copy = ArrayList(list)
        icons.clear()
        icons.addAll(copy)
        this.baseUrl = baseUrl
        notifyDataSetChanged()
    }

    fun setItemActionListener(listener: ItemActionListener?) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IconHolder =
        IconHolder(RowVehicleIconBinding.inflate(LayoutInflater.from(context), parent, false))

    override fun onBindViewHolder(holder: IconHolder, position: Int) {
        val icon = icons[position]
        ImageLoader.loadImageUrl(holder.ui.iconImage, "$baseUrl${icon.flat}")
        holder.ui.iconImage.alpha = if (icon.selected) 1f else 0.4f
        holder.itemView.isSelected = icon.selected
        holder.itemView.setOnClickListener { view ->
            val pos = holder.bindingAdapterPosition
            if (pos != RecyclerView.NO_POSITION) {
                listener?.onKycOption(pos, icons[pos], ItemAction.VehicleIconItemClick, view)
            }
        }
    }

    override fun getItemCount() = icons.size
}
