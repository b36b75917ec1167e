/*
 * RecyclerView adapter that shows Alarms entries as statistic tiles, choosing unit text, icon and
 * text colour by which phrase the category contains. update replaces the list and model and
 * redraws all rows, and onBindViewHolder passes each position to bindItem. bindItem binds the
 * holder, then resets the root to the size captured when an item view was last inflated. Under the
 * secondary model the fourth row is collapsed to zero size, and that reset is what restores a
 * collapsed view when it is reused at another position. Taps go to the listener set through
 * setListener.
 */
package app.alarm.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.alarm.ui.AlarmAdapter.AlarmViewHolder
import app.base.AppConfig
import app.base.BaseActivity
import app.ixralix.iot.model.dba.Alarms
import app.res.ColorRes
import app.res.DrawableRes
import app.ixralix.iot.databinding.AlarmItemBinding
import app.util.AppUtils
import app.util.TrackerMapHelper
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import listener.ItemAction
import listener.ItemActionListener

class AlarmAdapter(private val activity: BaseActivity) :
    RecyclerView.Adapter<AlarmViewHolder>() {
    /**
     * Null until update is called; getItemCount then reports zero rows.
     */
    private var alarms: List<Alarms>? = null
    private var listener: ItemActionListener? = null
    /**
     * US symbols keep a dot as the decimal separator, and leading zeros are dropped, so 0.5
     * formats as ".50".
     */
    val distanceFormat = DecimalFormat("##.00", DecimalFormatSymbols(Locale.US))
    private var model: String? = null
    /**
     * Both sizes stay null until an inflated root has layout params, and each new holder
     * overwrites them.
     */
    private var rootWidth: Int? = null
    private var rootHeight: Int? = null
    inner class AlarmViewHolder(val binding: AlarmItemBinding) : RecyclerView.ViewHolder(binding.root){
        /**
         * The category is tested by substring in this order and the first match wins; a null item
         * fails at the first non-null assertion.
         */
        fun bind(alarms: Alarms?, i: Int) {
            binding.categoryText.text = alarms?.category
            if (alarms?.category!!.contains("Dist. travelled")) {
                // The formatted text is parsed back to Float, so 12.3456 shows as "12.35 km" but
                // 5.0 formats as "5.00" and shows as "5.0 km".
                binding.countText.text = String.format("%s km", distanceFormat.format(alarms?.count).toFloat())
                binding.iconBackground.setImageDrawable(AppUtils.instance.getDrawable(DrawableRes.bg_icon_distance))
                binding.categoryIcon.setImageDrawable(AppUtils.instance.getDrawable(DrawableRes.ic_distance))
                binding.categoryText.setTextColor(AppUtils.instance.getColorStateList(ColorRes.distance_text))
            } else if (alarms?.category!!.contains("Avg. Speed")) {
                binding.countText.text = String.format("%s km/h", distanceFormat.format(alarms?.count).toFloat())
                binding.iconBackground.setImageDrawable(AppUtils.instance.getDrawable(DrawableRes.bg_icon_default))
                binding.categoryIcon.setImageDrawable(AppUtils.instance.getDrawable(DrawableRes.ic_speed))
                binding.categoryText.setTextColor(AppUtils.instance.getColorStateList(ColorRes.default_text))
            } else if (alarms?.category!!.contains("Top Speed")) {
                // toInt truncates, so 87.9 shows as "87 km/h", and a null count shows as "null
                // km/h".
                val value:Int?  = alarms?.count?.toInt()
                binding.countText.text = String.format("%s km/h", value.toString())

                binding.iconBackground.setImageDrawable(AppUtils.instance.getDrawable(DrawableRes.bg_icon_default))
                binding.categoryIcon.setImageDrawable(AppUtils.instance.getDrawable(DrawableRes.ic_top_speed))
                binding.categoryText.setTextColor(AppUtils.instance.getColorStateList(ColorRes.highlight_text))
            } else if (alarms?.category!!.contains("Total Time Taken")) {
                // The count is truncated to whole units by toLong before formatting.
                binding.countText.text = TrackerMapHelper.formatDuration(alarms?.count!!.toLong())
                binding.iconBackground.setImageDrawable(AppUtils.instance.getDrawable(DrawableRes.bg_icon_default))
                binding.categoryIcon.setImageDrawable(AppUtils.instance.getDrawable(DrawableRes.ic_time))
                binding.categoryText.setTextColor(AppUtils.instance.getColorStateList(ColorRes.highlight_text))
            } else {
                // Any other category shows the bare truncated count with the default styling.
                val value:Int?  = alarms?.count?.toInt()
                binding.countText.text = value.toString()
                binding.iconBackground.setImageDrawable(AppUtils.instance.getDrawable(DrawableRes.bg_icon_default))
                binding.categoryIcon.setImageDrawable(AppUtils.instance.getDrawable(DrawableRes.ic_speed))
                binding.categoryText.setTextColor(AppUtils.instance.getColorStateList(ColorRes.default_text))
            }

            // The listener is read at click time, so one set after binding still gets taps, with
            // the position and item captured here.
            binding.itemContainer.setOnClickListener {
                listener?.onItemAction(i, alarms, ItemAction.DBA_DETAIL_ITEM_CLICK, itemView)
            }
        }
    }
    /**
     * The size is reset before the secondary-model rule, so the zero size at position 3 is applied
     * last and wins.
     */
    fun bindItem(holder: AlarmViewHolder, i: Int) {
        holder.bind(alarms?.get(i), i)
        val rootLp = holder.binding.root.layoutParams
        val width = rootWidth
        val height = rootHeight
        // Params are only reassigned when the size differs, which undoes an earlier collapse
        // without re-laying out unchanged rows.
        if (rootLp != null && width != null && height != null && (rootLp.width != width || rootLp.height != height)) {
            rootLp.width = width
            rootLp.height = height
            holder.binding.root.layoutParams = rootLp
        }
        // The secondary model hides the fourth item by collapsing it to zero size.
        if (model == AppConfig.instance.secondaryModel) {
            if (i == 3) {
                val lp = holder.binding.root.layoutParams
                lp!!.height = 0
                lp.width = 0
                holder.binding.root.layoutParams = lp
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AlarmViewHolder {
        val binding = AlarmItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        // Inflating against the parent without attaching gives the root layout params, which
        // supply the size restored in bindItem.
        binding.root.layoutParams?.let {
            rootWidth = it.width
            rootHeight = it.height
        }
        return AlarmViewHolder(binding)
    }

    /**
     * notifyDataSetChanged rebinds every visible row, so a new model also takes effect on rows
     * already shown.
     */
    fun update(alarms: List<Alarms>?, model: String) {
        this.alarms = alarms
        this.model = model
        notifyDataSetChanged()
    }

    fun setListener(listener: ItemActionListener?) {
        this.listener = listener
    }

    override fun getItemCount(): Int {
        return alarms?.size ?: 0
    }

    override fun onBindViewHolder(holder: AlarmViewHolder, position: Int) {
        bindItem(holder,position)
    }
}
