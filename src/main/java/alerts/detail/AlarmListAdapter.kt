/*
 * Shows alarm records as RecyclerView rows and reports taps to an ItemActionListener. setItems
 * stores the list and triggers a full rebind. onBindViewHolder then passes the whole list and the
 * row index to AlarmViewHolder.bind, which fills in the icon, time, date, title and vehicle name.
 * For sound alarms with a recording, the right-hand button moves through download, play and pause.
 * Its view tag holds the state it shows, and the item's isPlay flag is updated so that later
 * rebinds pick the same icon.
 */
package alerts.detail

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseActivity
import app.ixralix.iot.model.alarms.AlarmResponse
import app.res.DrawableRes
import app.ui.binding.PhotoPairItemBinding
import app.util.AppLogger
import app.util.AppUtils
import app.util.TrackerMapHelper
import listener.ItemAction
import listener.ItemActionListener
import app.util.hide
import app.util.show

class AlarmListAdapter(private val activity: BaseActivity) :
    RecyclerView.Adapter<AlarmListAdapter.AlarmViewHolder>() {
    private var items: List<AlarmResponse> = arrayListOf()
    private var listener: ItemActionListener? = null
    private var expanded: Boolean = true

    inner class AlarmViewHolder(private val binding: PhotoPairItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(data: List<AlarmResponse>, position: Int) {
            // A zero image id means the alarm has no icon. The image and both time texts are then
            // cleared, so a recycled row does not keep an earlier alarm's values.
            if (data[position].alarmImageId != 0) {
                binding.leftImage.setImageResource(data[position].alarmImageId)
                // The UTC timestamp is formatted twice from the same input pattern: once as a
                // 12-hour clock with an AM/PM marker, and once as day, short month and two-digit
                // year.
                val time = AppUtils.instance.formatUtcDate(
                    data[position].time,
                    "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                    "hh:mm:ss aa"
                )
                val date = AppUtils.instance.formatUtcDate(
                    data[position].time,
                    "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                    "dd MMM yy"
                )
                binding.captionText.text = time
                binding.subtitleText.text = date

            } else {
                binding.leftImage.setImageDrawable(null)
                binding.captionText.text = ""
                binding.subtitleText.text = ""
            }

            if (data[position].name != null) {
                binding.titleText.text = data[position].name + " " + data[position].caption
            } else {
                binding.titleText.text = data[position].caption
            }

            // The audio button is shown only for sound alarms that have a recording id; every
            // other row hides it.
            if (data[position].category == "sound" && data[position].audioRecUuid != null) {
                show(binding.rightImage)
                // Play needs the recording to be downloaded, reset and not playing, and pause
                // needs it downloaded and playing. Anything else, including downloaded but not
                // reset, shows download. The tag mirrors the icon for the click handler below.
                if (data[position].isRecordingDownloaded && data[position].isReset && !data[position].isPlay) {
                    binding.rightImage.setImageResource(DrawableRes.ic_play)
                    binding.rightImage.tag = "play"
                } else if (data[position].isRecordingDownloaded && data[position].isPlay) {
                    binding.rightImage.setImageResource(DrawableRes.ic_pause)
                    binding.rightImage.tag = "pause"
                } else {
                    binding.rightImage.setImageResource(DrawableRes.ic_download)
                    binding.rightImage.tag = "download"
                }
            } else {
                hide(binding.rightImage)
            }
            // This matches only when name was null, because a title built from a name always
            // contains a space. The title then becomes, for example, "Idling for 12 min" when time
            // and endTime are 12 minutes apart.
            if (binding.titleText.text == "Idling") {
                val fromDate =
                    AppUtils.instance.parseUtcDate(
                        data[position].time,
                        "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                        "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
                    )
                val toDate =
                    AppUtils.instance.parseUtcDate(
                        data[position].endTime,
                        "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                        "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
                    )
                val min = TrackerMapHelper.minutesBetween(fromDate, toDate)
                binding.titleText.text = data[position].caption + " for " + min + " min"
            }

            binding.footerText.text = data[position].vehicleName

            // The listener receives the full list and the index captured at bind time. With a null
            // listener, taps do nothing.
            binding.container.setOnClickListener {
                listener?.onItemAction(position, data, ItemAction.ALERT_ITEM_CLICK, it!!)
            }
            // Once the recording is downloaded, the tag decides: pause switches to play, and any
            // other tag switches to pause. The listener is called before isPlay changes, so it
            // sees the previous value. Before download, a tap only requests the download, and the
            // icon stays until the row is rebound.
            binding.rightImage.setOnClickListener {
                if (data[position].isRecordingDownloaded) {
                    if (binding.rightImage.tag == "pause") {
                        binding.rightImage.tag = "play"
                        binding.rightImage.setImageResource(DrawableRes.ic_play)
                        AppLogger.error("recStatePAUSE_RECORDING")
                        listener?.onItemAction(position, data, ItemAction.PAUSE_RECORDING, it!!)
                        data[position].isPlay = false
                    } else {
                        binding.rightImage.setImageResource(DrawableRes.ic_pause)
                        binding.rightImage.tag = "pause"
                        AppLogger.error("recStatePLAY_RECORDING")
                        listener?.onItemAction(position, data, ItemAction.PLAY_RECORDING, it!!)
                        data[position].isPlay = true
                    }
                } else {
                    listener?.onItemAction(position, data, ItemAction.DOWNLOAD_RECORDING, it!!)
                }

            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AlarmViewHolder {
        val binding = PhotoPairItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)

        return AlarmViewHolder(binding)
    }

    /**
     * Stores the given list itself rather than a copy, so isPlay changes made in bind land on the
     * caller's objects. notifyDataSetChanged rebinds every row.
     */
    fun setItems(data: List<AlarmResponse>, expanded: Boolean) {
        this.items = data
        this.expanded = expanded
        notifyDataSetChanged()
    }

    fun setListener(listener: ItemActionListener?) {
        this.listener = listener
    }

    override fun getItemCount(): Int = this.items.size

    override fun onBindViewHolder(holder: AlarmViewHolder, position: Int) {
        holder.bind(items, position)
    }
}
