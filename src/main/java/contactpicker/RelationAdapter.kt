package contactpicker

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseActivity
import listener.ItemAction
import listener.ItemActionListener
import app.ixralix.iot.databinding.ItemFilterTimeBinding

/**
 * Single-choice list of relation strings shown as checkboxes. The chosen index is kept in
 * selectedPosition.
 */
class RelationAdapter(private val activity: BaseActivity) : RecyclerView.Adapter<RelationAdapter.RelationViewHolder>() {
    /**
     * NO_POSITION means nothing is checked, so no row matches on the first bind.
     */
    private var selectedPosition: Int = RecyclerView.NO_POSITION
    private var items: List<String>? = null
    private var listener: ItemActionListener? = null

    fun getSelectedPosition(): Int {
        return selectedPosition
    }

    fun setSelectedPosition(position: Int) {
        selectedPosition = position
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RelationViewHolder {
        val binder = ItemFilterTimeBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return RelationViewHolder(binder)
    }

    override fun onBindViewHolder(holder: RelationViewHolder, position: Int) {
        holder.bind(items?.get(position), position)
    }

    fun setItems(items: List<String>?) {
        this.items = items
        notifyDataSetChanged()
    }

    fun setListener(listener: ItemActionListener?) {
        this.listener = listener
    }

    override fun getItemCount() = items?.size ?: 0

    inner class RelationViewHolder(private val binding: ItemFilterTimeBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(time: String?, position: Int) {
            binding.checkBox.apply {
                text = time
                // The listener of an earlier bind is dropped first, so setting the state below
                // does not report it. The state is recomputed on every bind, so recycled views
                // show the current selection rather than a stale state.
                setOnCheckedChangeListener(null)
                isChecked = position == getSelectedPosition()
                // Only checking a box reports a selection, and the rows are rebound so the
                // previously checked one clears. Unchecking does nothing.
                setOnCheckedChangeListener { _, isChecked ->
                    if (isChecked) {
                        setSelectedPosition(position)
                        notifyDataSetChanged()
                        // The cast to a non-null String throws if the item is null.
                        listener?.onRelationSelected(time as String, ItemAction.RELATION_CLICK)
                    }
                }
            }
        }
    }
}
