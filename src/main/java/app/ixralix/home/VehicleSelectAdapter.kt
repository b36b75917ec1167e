/*
 * Lists vehicles by name and highlights the row whose name equals the stored selected name, using
 * colors from ColorRes. updateData replaces both the list and the selection before redrawing. A
 * tap reports the item as VehicleItemClickToolbar, then stores its name as the new selection and
 * redraws all rows.
 */
package app.ixralix.home

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseActivity
import listener.ItemAction
import listener.ItemActionListener
import app.ixralix.iot.model.commissiondevice.CommissionDeviceResponse
import app.res.ColorRes
import app.ixralix.iot.databinding.ItemVehicleSelectBinding
import app.util.AppUtils

class VehicleSelectAdapter(private val activity: BaseActivity) : RecyclerView.Adapter<VehicleSelectAdapter.VehicleSelectViewHolder>() {
    private var items: List<CommissionDeviceResponse>? = null
    private var listener: ItemActionListener? = null
    /**
     * The selection is kept by name rather than position, so it still holds after the list is
     * reordered, and every row with that name is highlighted.
     */
    private var selectedName : String = ""

    fun setListener(listener: ItemActionListener?) {
        this.listener = listener
    }

    /**
     * Does not redraw. Rows pick up the new name only on their next bind.
     */
    fun setSelectedName(selectedName:String) {
        this.selectedName = selectedName
    }

    fun getSelectedName(): String = selectedName

    fun updateData(items: List<CommissionDeviceResponse>?,selected: String) {
        this.items = items
        this.selectedName = selected
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VehicleSelectViewHolder {
        val binding = ItemVehicleSelectBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return VehicleSelectViewHolder(binding)
    }

    override fun onBindViewHolder(holder: VehicleSelectViewHolder, position: Int) {
        holder.bind(items?.get(position),position)
    }

    override fun getItemCount(): Int = items?.size ?: 0

    inner class VehicleSelectViewHolder(private val binding: ItemVehicleSelectBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(vehicle: CommissionDeviceResponse?,position:Int) {
            binding.nameText.text = vehicle?.commissionCtx?.vehicle?.name
            // A row with a null vehicle or a null name never matches, because the stored name is
            // non-null.
            if(getSelectedName() == vehicle?.commissionCtx?.vehicle?.name) {
                binding.checkIcon.setColorFilter(AppUtils.instance.getColor2(ColorRes.selectedTint))
                binding.nameText.setTextColor(AppUtils.instance.getColor2(ColorRes.selectedText))
            }else {
                binding.checkIcon.setColorFilter(AppUtils.instance.getColor2(ColorRes.unselected))
                binding.nameText.setTextColor(AppUtils.instance.getColor2(ColorRes.unselected))
            }
            // The listener is set again on every bind, so a recycled view reports the position and
            // item it currently shows.
            binding.container.setOnClickListener { view ->
                onVehicleClick(view, position, vehicle)
            }
        }

        private fun onVehicleClick(
            view: View,
            position: Int,
            vehicle: CommissionDeviceResponse?
        ) {
            // The listener runs before the selection changes, so getSelectedName still returns the
            // previous name during the callback.
            listener?.onItemAction(
                position, vehicle, ItemAction.VehicleItemClickToolbar, view
            )
            setSelectedName(vehicle?.commissionCtx?.vehicle?.name!!)
            // A full redraw is needed so the previously highlighted row goes back to the
            // unselected colors.
            notifyDataSetChanged()
        }
    }
}
