/*
 * Shows time-filter labels as checkboxes and tracks one index as selected, starting at 0. Checking
 * a box stores its position and reports the label to the ItemActionListener as FILTER_TIME_CLICK.
 * Each bind sets the checked state from getSelectedPosition.
 */
package app.ixralix.home

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseActivity
import listener.ItemAction
import listener.ItemActionListener
import app.ixralix.iot.databinding.ItemFilterTimeBinding

class FilterTimeAdapter(private val activity: BaseActivity) : RecyclerView.Adapter<FilterTimeAdapter.FilterTimeViewHolder>() {
    private var items: List<String>? = null
    private var listener: ItemActionListener? = null
    private var selectedPosition: Int = 0

    fun setListener(listener: ItemActionListener?) {
        this.listener = listener
    }

    fun setItems(items: List<String>?) {
        this.items = items
        notifyDataSetChanged()
    }

    /**
     * Only stores the index. Rows show the new selection when they are next bound.
     */
    fun setSelectedPosition(position: Int) {
        selectedPosition = position
    }

    fun getSelectedPosition(): Int = selectedPosition

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterTimeViewHolder {
        val binding = ItemFilterTimeBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return FilterTimeViewHolder(binding)
    }

    override fun onBindViewHolder(holder: FilterTimeViewHolder, position: Int) {
        holder.bind(items?.get(position), position)
    }

    override fun getItemCount(): Int = items?.size ?: 0

    inner class FilterTimeViewHolder(private val binding: ItemFilterTimeBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(text: String?, position: Int) {
            binding.checkBox.text = text
            // The old listener is removed first so that setting isChecked on a recycled view does
            // not fire a click for the row it showed before.
            binding.checkBox.setOnCheckedChangeListener(null)
            binding.checkBox.isChecked = position == getSelectedPosition()
            binding.checkBox.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    setSelectedPosition(position)
                    listener?.onItemAction(
                        position, text as String, ItemAction.FILTER_TIME_CLICK, itemView
                    )
                }
            }
        }
    }
}
