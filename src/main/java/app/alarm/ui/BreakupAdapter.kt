/*
 * Binds a list of Breakup entries to rows that each show a date label and one metric value.
 * setData replaces the list and both selectors in one call, then redraws every row. Each bind
 * picks the date pattern from duration and the metric from analytics_type.
 */
package app.alarm.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ixralix.iot.model.dba.Breakup
import app.base.BaseActivity
import app.ixralix.iot.databinding.BreakupBinding
import app.util.AppUtils
import app.util.TrackerMapHelper
import java.text.DecimalFormat

class BreakupAdapter(
    private val activity: BaseActivity
) : RecyclerView.Adapter<BreakupAdapter.BreakupViewHolder>() {

    private var items: List<Breakup>? = null
    val decimalFormat = DecimalFormat("##.00")
    /**
     * These are set only through setData. Until then items stays null and getItemCount is 0, so
     * bind never reads these lateinit fields before they are initialised.
     */
    lateinit var analytics_type: String
    lateinit var duration: String

    fun setData(items: List<Breakup>?, analytics_type: String, duration: String) {
        this.items = items
        this.analytics_type = analytics_type
        this.duration = duration
        notifyDataSetChanged()
    }



    inner class BreakupViewHolder(private val binding: BreakupBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(breakup: Breakup?) {


            // Each duration reads start with its own input pattern. For year, start is year-month
            // text and prints as short month plus year; week prints the weekday name; day ignores
            // start entirely. Any other value prints day and short month.
            if (duration == "year") {
                binding.dateText.text = AppUtils.instance.formatUtcDate(breakup?.start, "yyyy-MM", "MMM yyyy")
            }
            else if (duration == "week"){
                binding.dateText.text = AppUtils.instance.formatUtcDate(breakup?.start, "yyyy-MM-dd", "EEE")

            }else if (duration == "day"){
                binding.dateText.text = "Today"
            }
            else {
                binding.dateText.text = AppUtils.instance.formatUtcDate(breakup?.start, "yyyy-MM-dd", "dd MMM")
            }


            if (analytics_type == "distance"){
                // distance must be non-null.
                if (breakup?.rides?.distance!!.toDouble() <= 0) {
                    // A zero or negative distance prints the double 0.0, which shows as "0.0 km".
                    binding.valueText.text = String.format("%s km", 0.toDouble())
                } else {
                    val dec = decimalFormat.format(breakup?.rides?.distance)
                    binding.valueText.text = String.format("%s km", dec)
                }
            }

            else if (analytics_type == "top_speed") {

                binding.valueText.text = String.format("%s km/h", breakup?.rides?.topSpeed.toString())
            } else if (analytics_type == "avg_speed"){
                val dec = decimalFormat.format(breakup?.rides?.avgSpeed)
                // The speed is rounded to two decimals, then parsed back to a float so trailing
                // zeros drop. For example, 12.347 becomes "12.35" and shows as "12.35 km/h", while
                // 12.0 becomes "12.00" and shows as "12.0 km/h".
                binding.valueText.text = String.format("%s km/h", decimalFormat.parse(dec)!!.toFloat())
            }
            else if (analytics_type == "time_graph"){
                val dec = breakup?.rides?.duration
                // The duration is converted to a Long, and its display text comes entirely from
                // TrackerMapHelper.formatDuration.
                binding.valueText.text = TrackerMapHelper.formatDuration(dec!!.toLong())
            }


        }
    }



    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BreakupViewHolder {
        val binding = BreakupBinding
            .inflate(LayoutInflater.from(parent.context), parent, false)
        return BreakupViewHolder(binding)
    }

    override fun onBindViewHolder(holder: BreakupViewHolder, position: Int) {
        holder.bind(items?.get(position))
    }

    override fun getItemCount() = items?.size ?: 0
}
