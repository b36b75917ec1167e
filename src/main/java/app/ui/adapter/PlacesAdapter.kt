/*
 * Shows place predictions in a RecyclerView, with a place name and spot name per row, and loads
 * them through a Filter. The Filter framework runs performFiltering off the UI thread, which asks
 * PlacesSearcher for predictions, and then publishResults on the UI thread, which refills the list
 * given to setItems in place. Because that list is changed rather than replaced, setItems must
 * first be given a list, or results are dropped while items is null. Row taps go to the callback
 * tagged PLACES_ADAPTER.
 */
package app.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import androidx.recyclerview.widget.RecyclerView
import app.ixralix.iot.model.google.PlacesModel
import app.base.BaseActivity
import app.ixralix.iot.databinding.ItemPlacesBinding
import listener.ItemAction
import listener.ItemActionListener
import app.util.PlacesSearcher

class PlacesAdapter(val activity: BaseActivity) :
    RecyclerView.Adapter<PlacesAdapter.PlacesViewHolder>(), Filterable {

    private var items: MutableList<PlacesModel>? = null
    private var callback: ItemActionListener? = null

    fun setItems(items: MutableList<PlacesModel>?) {
        this.items = items
        notifyDataSetChanged()
    }

    fun setCallback(rootCallback: ItemActionListener) {
        this.callback = rootCallback
    }

    override fun getItemCount(): Int = items?.size ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlacesViewHolder {
        val binding = ItemPlacesBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )

        return PlacesViewHolder(binding)
    }

    override fun onBindViewHolder(holder: PlacesViewHolder, position: Int) {
        holder.bind(items?.get(position), position)
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(constraint: CharSequence): FilterResults {
                val results = FilterResults()
                // An empty query skips the lookup and yields an empty list with count 0.
                if (constraint.length > 0) {
                    val data = PlacesSearcher.fetchPredictions(activity, constraint.toString())
                    results.values = data
                    // A null prediction list counts as 0, so publishResults adds nothing.
                    results.count = data?.size ?: 0
                } else {
                    results.values = ArrayList<PlacesModel>()
                    results.count = 0
                }
                return results
            }

            override fun publishResults(constraint: CharSequence, results: FilterResults) {
                // This clears the same list object passed to setItems, so the caller's list
                // changes too.
                items?.clear()
                if (results.count > 0) {
                    // The cast runs only when count is above zero, so an empty result never
                    // reaches it.
                    items?.addAll(results.values as Collection<PlacesModel>)
                }
                // The list was cleared above, so the view must be refreshed even without results
                notifyDataSetChanged()
            }
        }
    }

    inner class PlacesViewHolder(
        private val binding: ItemPlacesBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(item: PlacesModel?, position: Int) {
            binding.nameText.text = item?.placeName
            binding.spotNameText.text = item?.spotName

            binding.itemContainer.setOnClickListener {
                // adapterPosition is read at tap time rather than using the position from bind.
                callback?.onItemAction(
                    adapterPosition,
                    item,
                    ItemAction.PLACES_ADAPTER,
                    it
                )
            }
        }
    }
}
