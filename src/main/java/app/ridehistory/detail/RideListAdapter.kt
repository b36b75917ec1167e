/*
 * Shows a list of ride records in a RecyclerView, with one row per record and an optional trailing
 * placeholder. The footer is stored as an empty record at the end of the same list, so the item
 * count includes it. While hasFooter is true, getItemViewType maps the last index to the
 * placeholder type. onBindViewHolder only passes the position, and each row's setPosition reads
 * the list itself. Row buttons send the position, the whole list and an ItemAction to the
 * listener.
 */
package app.ridehistory.detail

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseActivity
import app.ixralix.iot.model.ridedetail.RideListResponse
import app.ixralix.iot.databinding.PlaceholderItemBinding
import app.ixralix.iot.databinding.RideItemBinding
import app.util.AppUtils
import com.bumptech.glide.Glide
import listener.ItemAction
import listener.ItemActionListener
import recycler.PositionViewHolder
import app.util.ViewUtils
import java.text.DecimalFormat

class RideListAdapter constructor(private val activity: BaseActivity) : RecyclerView.Adapter<PositionViewHolder>() {

    /**
     * Holds both the ride records and, when present, the footer record at the last index.
     */
    private var items: MutableList<RideListResponse> = ArrayList()
    private var listener: ItemActionListener? = null

    private val rideViewType = 1
    /**
     * Footer type 0 differs from rideViewType 1, and any other type also inflates a placeholder.
     */
    private var footerViewType: Int = 0
    private var hasFooter: Boolean = false

    /**
     * Keeps at most two decimals and drops trailing zeros, e.g. 12.5 shows as "12.5".
     */
    val distanceFormat = DecimalFormat("##.##")
    /**
     * One flag shared by the whole adapter, and every row's menu button flips it.
     */
    var selectionMode = false

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Appends after whatever is last, including a footer record, so a footer should be removed
     * before more items are added.
     */
    fun addItems(postItems: List<RideListResponse>) {
        items.addAll(postItems)
        notifyDataSetChanged()
    }

    fun setListener(listener: ItemActionListener?) {
        this.listener = listener
    }

    fun clearItems() {
        items.clear()
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PositionViewHolder {
        return when(viewType){
            rideViewType ->{
                val itemBinding = RideItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                RideViewHolder(itemBinding)
            }

            footerViewType ->{
                val itemBinding = PlaceholderItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                PlaceholderViewHolder(itemBinding)
            }

            else ->{
                val itemBinding = PlaceholderItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                PlaceholderViewHolder(itemBinding)
            }
        }
    }


    /**
     * Binding is delegated to the holder, which reads items by this position.
     */
    override fun onBindViewHolder(holder: PositionViewHolder, position: Int) {
        holder.setPosition(position)
    }

    /**
     * With hasFooter true, only the last index gets footerViewType. For example, with 5 entries,
     * position 4 returns 0 and positions 0 to 3 return 1.
     */
    override fun getItemViewType(position: Int): Int {
        return when {
            hasFooter -> {
                when (position) {
                    items.size - 1 -> footerViewType // position is the footer
                    else -> rideViewType // position is present in normal items range
                }
            }
            else -> rideViewType // position is present in normal items range
        }
    }

    /**
     * Removes the last entry whatever it holds, and the size check skips an empty list.
     */
    fun removeFooter() {
        hasFooter = false
        if (items.size > 0) {
            val footerIndex: Int = items.size - 1 // last index will be footer
            items.removeAt(footerIndex) // remove the footer object
            notifyItemRemoved(footerIndex) // notify the View Holder
        }
    }

    /**
     * An empty RideListResponse acts as the footer, and notifyItemInserted at the new last index
     * updates only that row.
     */
    fun addFooter() {
        hasFooter = true
        items.add(RideListResponse()) // add the footer object
        notifyItemInserted(items.size - 1)
    }

    inner class RideViewHolder(private val binding: RideItemBinding) : PositionViewHolder(binding.root) {
        override fun onBind() {}

        @SuppressLint("SetTextI18n")
        override fun setPosition(position: Int) {
            super.setPosition(position)

            // The "saver" mode shows only the time-saver layout, while every other mode shows
            // distance and time instead.
            if(items[position].trackingMode == "saver"){
                ViewUtils.show(binding.layoutTimeSaver)
                ViewUtils.hide(binding.ivDistanceTravel)
                ViewUtils.hide(binding.tvDistance)
                ViewUtils.hide(binding.ivTimeTaken)
                ViewUtils.hide(binding.tvTime)

                // A null timeTaken leaves the text a recycled row showed before.
                items[position].timeTaken?.let {
                    binding.tvTimeSaver.setText(it)
                }
            }else{
                ViewUtils.show(binding.ivDistanceTravel)
                ViewUtils.show(binding.tvDistance)
                ViewUtils.show(binding.ivTimeTaken)
                ViewUtils.show(binding.tvTime)
                ViewUtils.hide(binding.layoutTimeSaver)

                val distance = items[position].distance
                // A missing distance shows as 0 km. toInt truncates toward zero, so only values
                // of -1 or below become 0. Output has at most two decimals, e.g. 7.456 shows "7.46
                // km" and 0.0 shows "0 km".
                if(distance == null || distance.toInt() < 0){
                    binding.tvDistance.text = String.format("%s km", distanceFormat.format(0.0))
                }else{
                    binding.tvDistance.text = String.format("%s km", distanceFormat.format(distance))
                }

                items[position].timeTaken?.let {
                    binding.tvTime.text = it
                }
            }

            // A ride with currentRideUuid shows "ongoing", unless its activity contains "parked",
            // in which case it shows endtime.
            if(items[position].currentRideUuid != null){
                binding.tvEndTime.text = "ongoing"
                if(items[position].activity?.contains("parked") == true){
                    binding.tvEndTime.text = items[position].endtime
                }
            } else{
                binding.tvEndTime.text = items[position].endtime
            }


            binding.tvStartTime.text = items[position].starttime
            binding.tvTrackerName.text = items[position].trackerName

            // Pads the 1-based index to two digits: position 0 shows "01", 8 shows "09" and 9
            // shows "10".
            if(position <= 8){
                binding.tvIndex.text = "0" + (position + 1)
            }else{
                binding.tvIndex.text = (position + 1).toString()
            }

            // Glide loads rideImage and crops it to fill the view.
            Glide.with(binding.ivRideImage).load(items[position].rideImage)
                .centerCrop()
                .into(binding.ivRideImage)

            // Each listener captures the position from this bind and is set again on every bind,
            // replacing the listener from the row's earlier use.
            binding.layoutRide.setOnClickListener {
                ViewUtils.hide(binding.layoutMoreList)
                if(this@RideListAdapter.listener != null){
                    this@RideListAdapter.listener?.onItemAction(position, items, ItemAction.RIDE_LIST_CLICK, it)
                }
            }

            binding.btnDelete.setOnClickListener {
                ViewUtils.hide(binding.layoutMoreList)
                if(this@RideListAdapter.listener != null){
                    this@RideListAdapter.listener?.onItemAction(position, items, ItemAction.DELETE_ITEM_CLICK, it)
                }
            }
            // Toggles the shared selectionMode together with this row's menu list.
            binding.btnMenu.setOnClickListener {
                if (!selectionMode) {
                    selectionMode = true
                    ViewUtils.show(binding.layoutMoreList)
                } else {
                    selectionMode = false
                    ViewUtils.hide(binding.layoutMoreList)
                }
            }
            // The link-or-snapshot choice reads the end-time text at click time, so an ongoing
            // ride marked parked is shared as a snapshot.
            binding.btnShare.setOnClickListener {
                AppUtils.disableTemporarily(it)

                // an ongoing ride is shared as a link, a finished one as a snapshot
                if(binding.tvEndTime.text.equals("ongoing")){
                    if(this@RideListAdapter.listener != null){
                        this@RideListAdapter.listener?.onItemAction(position, items, ItemAction.RIDE_SHARE_LINK, it)
                    }
                }else{
                    if(this@RideListAdapter.listener != null){
                        this@RideListAdapter.listener?.onItemAction(position, items, ItemAction.RIDE_SHARE_SNAP, it)
                    }
                }
            }
            // Hides the separator only at the last list index, which is a ride row only when no
            // footer is present.
            if(position == items.size-1){
                ViewUtils.hide(binding.ivLine)
            } else {
                ViewUtils.show(binding.ivLine)
            }

        }
    }

    /**
     * Has no data to bind and is used for the footer and for unknown view types.
     */
    class PlaceholderViewHolder(binding: PlaceholderItemBinding) : PositionViewHolder(binding.root) {
        override fun onBind() {}
    }

}
