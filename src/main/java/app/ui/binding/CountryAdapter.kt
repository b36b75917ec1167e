package app.ui.binding

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ixralix.iot.databinding.RowCountryBinding
import app.ixralix.iot.model.registration.CountryItem
import listener.ItemAction
import listener.ItemActionListener

/**
 * Country list with a single selected row. A tap reports the row's position and country through
 * onItemSelected; the screen then marks it with setSelectedPosition.
 */
class CountryAdapter(private val context: Context) :
    RecyclerView.Adapter<CountryAdapter.CountryHolder>() {

    private val countries = ArrayList<CountryItem>()
    private var selectedPosition = RecyclerView.NO_POSITION
    private var listener: ItemActionListener? = null

    class CountryHolder(val ui: RowCountryBinding) : RecyclerView.ViewHolder(ui.root)

    fun setItems(list: List<CountryItem>?) {
        countries.clear()
        list?.let { countries.addAll(it) }
        selectedPosition = RecyclerView.NO_POSITION
        notifyDataSetChanged()
    }

    fun setSelectedPosition(position: Int) {
        val previous = selectedPosition
        selectedPosition = position
        if (previous != RecyclerView.NO_POSITION) notifyItemChanged(previous)
        notifyItemChanged(position)
    }

    fun setItemActionListener(listener: ItemActionListener?) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CountryHolder =
        CountryHolder(RowCountryBinding.inflate(LayoutInflater.from(context), parent, false))

    override fun onBindViewHolder(holder: CountryHolder, position: Int) {
        val country = countries[position]
        holder.ui.countryName.text = country.name
        holder.ui.countryIsd.text = "+${country.isdCode}"
        holder.ui.countryCheck.isChecked = position == selectedPosition
        holder.itemView.setOnClickListener {
            val pos = holder.bindingAdapterPosition
            if (pos != RecyclerView.NO_POSITION) {
                listener?.onItemSelected(pos, countries[pos], ItemAction.ITEM_CLICK)
            }
        }
    }

    override fun getItemCount() = countries.size
}
