/*
 * Binds device entries to rows. setData replaces the backing list, each bind sets the name and
 * looks up the image by drawable name, and a row tap sends its current adapter position to the
 * listener given to setListener.
 */
package adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ixralix.iot.databinding.RowSupportedDeviceBinding
import app.ixralix.iot.model.commissiondevice.Devices
import listener.ItemAction
import listener.ItemActionListener

/**
 * Lists the tracker kinds read from supportedDevice.json. A tap reports the row position with
 * IC_GPS_TRACKER, so the rows must keep the file's order.
 */
class SupportedDeviceAdapter(private val context: Context) :
    RecyclerView.Adapter<SupportedDeviceAdapter.DeviceHolder>() {

    private val devices = ArrayList<Devices>()
    private var listener: ItemActionListener? = null

    class DeviceHolder(val ui: RowSupportedDeviceBinding) : RecyclerView.ViewHolder(ui.root)

    /**
     * A null list empties the adapter instead of keeping the old rows, and every row is redrawn.
     */
    fun setData(list: List<Devices>?) {
        devices.clear()
        list?.let { devices.addAll(it) }
        notifyDataSetChanged()
    }

    fun setListener(listener: ItemActionListener?) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DeviceHolder =
        DeviceHolder(RowSupportedDeviceBinding.inflate(LayoutInflater.from(context), parent, false))

    override fun onBindViewHolder(holder: DeviceHolder, position: Int) {
        val device = devices[position]
        holder.ui.deviceName.text = device.displayName
        // The image is a drawable name; an unknown name leaves the image empty.
        val imageId = context.resources.getIdentifier(device.image ?: "", "drawable", context.packageName)
        // Clearing the drawable on a miss keeps a recycled row from showing the previous device's
        // image.
        if (imageId != 0) holder.ui.deviceImage.setImageResource(imageId)
        else holder.ui.deviceImage.setImageDrawable(null)
        holder.itemView.setOnClickListener {
            // The position is read at tap time, so a row that moved after binding still reports
            // its current index; NO_POSITION means the row is being removed.
            val pos = holder.bindingAdapterPosition
            if (pos != RecyclerView.NO_POSITION) listener?.onItemAction(pos, ItemAction.IC_GPS_TRACKER)
        }
    }

    override fun getItemCount() = devices.size
}
