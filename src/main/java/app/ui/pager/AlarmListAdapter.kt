/*
 * Adapts a list of alarm records for a RecyclerView. Each record becomes a photo-pair row showing
 * an image, a title, the time, the date and the vehicle name. An optional footer row can follow
 * the records. addItems appends records and refreshes the whole list. addFooter appends an empty
 * AlarmResponse, and getItemViewType then reports that last slot as the footer type.
 * onBindViewHolder hands the position to the holder's setPosition, where AlarmViewHolder reads its
 * record from items.
 */
package app.ui.pager

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseActivity
import app.ixralix.iot.model.alarms.AlarmResponse
import app.res.DrawableRes
import app.ui.binding.PhotoPairItemBinding
import app.ixralix.iot.databinding.PlaceholderItemBinding
import listener.ItemAction
import listener.ItemActionListener
import app.util.AppUtils
import app.util.TrackerMapHelper
import recycler.PositionViewHolder

class AlarmListAdapter constructor(private val activity: BaseActivity) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var items: MutableList<AlarmResponse> = mutableListOf()
    private var listener: ItemActionListener? = null

    /**
     * These two values are the view types that getItemViewType returns and onCreateViewHolder
     * compares against.
     */
    private var itemType: Int = 1
    private var footerType: Int = 0

    /**
     * While this is true, the last entry of items is the footer placeholder and not a real alarm.
     */
    private var footerShown: Boolean = false

    fun addItems(postItems: List<AlarmResponse>) {
        items.addAll(postItems)
        notifyDataSetChanged()
    }

    fun addFooter() {
        footerShown = true
        // The empty record only holds the footer's slot so that getItemCount includes it.
        items.add(AlarmResponse())
        notifyItemInserted(items.size - 1)
    }

    fun bindItem(holder: PositionViewHolder, position: Int) {
        holder.setPosition(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PositionViewHolder {
        val holder: PositionViewHolder = if (viewType == itemType) {
            val photoPairBinding = PhotoPairItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            AlarmViewHolder(photoPairBinding)
        } else if (viewType == footerType) {
            val placeholderBinding = PlaceholderItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            FooterViewHolder(placeholderBinding)
        } else {
            // getItemViewType never returns any other type, so this branch falls back to the
            // footer layout.
            val placeholderBinding = PlaceholderItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            FooterViewHolder(placeholderBinding)
        }
        return holder
    }

    /**
     * This removes whatever entry is last, so records added after addFooter would place the
     * placeholder before them.
     */
    fun removeFooter() {
        footerShown = false
        // On an empty list, only the flag is cleared.
        if (items.size > 0) {
            val i: Int = items.size - 1
            items.removeAt(i)
            notifyItemRemoved(i)
        }
    }

    fun setListener(listener: ItemActionListener?) {
        this.listener = listener
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        return if (footerShown) {
            // For example, 5 alarms plus the footer give a size of 6, so position 5 is the footer.
            if (position == items.size - 1) {
                footerType
            } else itemType
        } else {
            itemType
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only creates PositionViewHolder subclasses.
        bindItem(holder as PositionViewHolder, position)
    }

    inner class AlarmViewHolder(private val binding: PhotoPairItemBinding) : PositionViewHolder(binding.root) {

        override fun setPosition(position: Int) {
            super.setPosition(position)
            // An alarmImageId of 0 means the record has no image, so the placeholder drawable is
            // shown.
            if (items[position].alarmImageId != 0) {
                binding.leftImage.setImageResource(items[position].alarmImageId); }
            else  {
                binding.leftImage.setImageResource(DrawableRes.placeholder)
            }
            if (items[position].name != null) {
                binding.titleText.text = items[position].name+" "+items[position].caption
            }
            else{
                binding.titleText.text = items[position].caption
            }
            // Idling alarms show how many minutes they lasted
            if(binding.titleText.text.equals("Idling")){
                val startDate = AppUtils.parseUtcDate(items[position].time, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
                val endDate = AppUtils.parseUtcDate(items[position].endTime, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
                val diff = TrackerMapHelper.minutesBetween(
                    startDate,
                    endDate
                )
                // For example, a 12-minute gap gives "Idling for 12 min".
                binding.titleText.text = items[position].caption+" for "+diff+" min"
            }
            // Both values come from the same ISO UTC time string: the caption shows a 12-hour
            // clock time and the subtitle shows the date.
            val strDate = AppUtils.formatUtcDate(items[position].time, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "hh:mm:ss aa")
            val capDate = AppUtils.formatUtcDate(items[position].time, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "dd MMM yy")

            binding.captionText.text = strDate
            binding.subtitleText.text = capDate
            binding.footerText.text = items[position].vehicleName
            binding.container.setOnClickListener {
                 // The listener receives the position captured at bind time and the whole list.
                 listener?.onAction(position, items, ItemAction.ALERT_ITEM_CLICK)
            }

        }

        override fun onBind() {

        }
    }

    class FooterViewHolder(binding: PlaceholderItemBinding) : PositionViewHolder(binding.root) {

        override fun onBind() {

        }
    }

}
