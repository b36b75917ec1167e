/*
 * Shows SelectAlert entries as rows with a name and a checkbox icon, and forwards row taps to an
 * ItemActionListener. setItems replaces the list and rebinds everything. The checkbox reflects
 * each entry's isSelected value, and the adapter never toggles that value itself.
 */
package alerts.detail

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseActivity
import app.ixralix.iot.model.SelectAlert
import app.res.DrawableRes
import app.ui.binding.ItemCardBinding
import app.util.AppUtils
import listener.ItemAction
import listener.ItemActionListener

class AlertListAdapter(private val activity: BaseActivity) : RecyclerView.Adapter<AlertListAdapter.AlertViewHolder>() {

    private var items: List<SelectAlert>? = null
    private var listener: ItemActionListener? = null
    private var category: String = ""

    inner class AlertViewHolder(private val binding: ItemCardBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(list: List<SelectAlert>?, position: Int) {
            binding.apply {

                titleText.text = list?.get(position)?.alertName
                // The non-null assertion holds during binding because getItemCount returns 0 while
                // items is null, so bind is never reached then.
                if (list!![position].isSelected) {
                    imageView.setImageDrawable(
                        AppUtils.instance.getDrawable(DrawableRes.ic_checkbox_checked)
                    )
                } else {
                    imageView.setImageDrawable(
                        AppUtils.instance.getDrawable(DrawableRes.ic_checkbox_unchecked)
                    )
                }
                // A tap passes the whole list and this row's index. The checkbox changes only
                // after the caller updates isSelected and the rows are bound again.
                contentLayout.setOnClickListener {
                    listener?.onItemAction(position, list, ItemAction.ALERT_ITEM_CLICK, it)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AlertViewHolder {
        val binding = ItemCardBinding.inflate(LayoutInflater.from(parent.context), parent, false)

        return AlertViewHolder(binding)
    }

    fun setItems(items: List<SelectAlert>?, category: String) {
        this.items = items
        this.category = category
        notifyDataSetChanged()
    }

    fun setListener(listener: ItemActionListener?)
    {
        this.listener = listener
    }

    override fun getItemCount(): Int = items?.size ?: 0

    override fun onBindViewHolder(holder: AlertViewHolder, position: Int) {
        holder.bind(items, position)
    }
}
