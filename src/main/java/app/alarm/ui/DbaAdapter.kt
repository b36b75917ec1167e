/*
 * Shows one card per DbaResponse with a vehicle icon, ride count, average speed, distance, score,
 * name and an activity line, and reports taps on the details button to an ItemActionListener.
 * setItems swaps the whole list and redraws it. setListener can be called at any time, because
 * each click reads the current listener. Binding also writes the composed activity text back into
 * the item, so the object handed to the listener carries what the row displayed.
 */
package app.alarm.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ixralix.iot.model.dba.DbaResponse
import app.base.BaseActivity
import com.bumptech.glide.Glide
import app.ui.binding.DetailBinding
import listener.ItemAction
import listener.ItemActionListener
import app.res.DrawableRes
import app.res.StringRes
import app.util.ViewUtils
import app.util.AppUtils
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Calendar
import java.util.Locale

class DbaAdapter(val activity: BaseActivity) :
    RecyclerView.Adapter<DbaAdapter.DbaViewHolder>() {

    private var items: List<DbaResponse>? = null
    /**
     * This is nullable, and while no listener is set, detail clicks are ignored.
     */
    private var listener: ItemActionListener? = null

    /**
     * This formatter uses the default locale's symbols, unlike the Locale.ROOT formatter built in
     * bind, so distance text may use a comma separator in some locales.
     */
    val decimalFormat = DecimalFormat("##.00")

    private val calendar = Calendar.getInstance()

    private var startDate = ""
    private var endDate = ""


    fun setItems(items: List<DbaResponse>?) {
        this.items = items
        notifyDataSetChanged()
    }

    fun setListener(listener: ItemActionListener?) {
        this.listener = listener
    }


    inner class DbaViewHolder(private val binding: DetailBinding) :
        RecyclerView.ViewHolder(binding.root) {


        private fun handleDetailClick(
            dbaResponse: DbaResponse?,
            demoAdapter: DbaAdapter,
            position: Int,
            it: View
        ) {
            // Only the position and the item are forwarded, and the position is the one captured
            // when the row was bound.
            listener?.onItemAction(
                position,
                dbaResponse,
                ItemAction.DBA_VIEW_DETAIL
            )

        }

        fun bind(dbaResponse: DbaResponse?, position: Int) {
            // A non-null icon always wins; otherwise the category picks a bundled drawable. equals
            // with ignoreCase set to false is case-sensitive, so "Car" or a null category falls
            // through to the default vehicle image.
            if (dbaResponse?.icon == null) {

                if (dbaResponse?.trackerCategory.equals("car", false)) {
                    binding.shapeImage.setImageResource(DrawableRes.ic_car)
                } else if (dbaResponse?.trackerCategory.equals("scooter", false)) {
                    binding.shapeImage.setImageResource(DrawableRes.ic_scooter)
                } else if (dbaResponse?.trackerCategory.equals("motorcycle", false)) {
                    binding.shapeImage.setImageResource(DrawableRes.ic_motorcycle)
                } else {
                    binding.shapeImage.setImageResource(DrawableRes.ic_vehicle_default)
                }
            } else {
                // Only the part of the icon value before the first '+' is loaded
                Glide.with(binding.shapeImage)
                    .load(dbaResponse?.icon?.split("+")?.get(0))
                    .centerCrop().into(binding.shapeImage)
            }

            binding.label8.text = dbaResponse?.summary?.rides?.count.toString()

            // Locale.ROOT forces a '.' separator, so the toFloat parse below succeeds in every
            // locale. A missing speed formats as ".00" and shows as "0.0 km/h", while 42.5 formats
            // as "42.50" and shows as "42.5 km/h".
            var dec = DecimalFormat("##.00", DecimalFormatSymbols(Locale.ROOT))
                .format(dbaResponse?.summary?.rides?.avgSpeed ?: 0)

            binding.label6.text = String.format("%s km/h", dec.toFloat())


            // A missing distance counts as zero and shows "0.0 km"; 0.7 shows ".70 km", while
            // 12.3 shows "12.30 km".
            if ((dbaResponse?.summary?.rides?.distance?.toDouble() ?: 0.0) <= 0.0) {
                binding.label4.text = String.format("%s km", 0.toDouble())
            } else {
                dec = decimalFormat.format(dbaResponse?.summary?.rides?.distance)
                binding.label4.text = String.format("%s km", dec)
            }


            // A missing score prints "0", the same text a real zero gets, and that text later
            // switches the card to its no-data state.
            if (dbaResponse?.summary?.score != null) {
                binding.label2.text = dbaResponse?.summary?.score.toString()
            } else {
                binding.label2.text = "0"
            }


            binding.label10.text = dbaResponse?.trackerName
            // Parked uses activityChangeTime, driving and towing use updatedAt with time only, and
            // idling picks whichever ignition time is later. Any other activity writes neither
            // label7 nor tvSubText, so label7 keeps whatever a previous bind of this recycled view
            // set.
            if (dbaResponse?.activity == "parked") {
                val subText =
                    activity.getString(StringRes.parked_since) + AppUtils.instance.formatUtcDate(
                        dbaResponse?.activityChangeTime, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "hh:mm aa"
                    ) + " | " +
                            AppUtils.instance.formatUtcDate(
                                dbaResponse?.activityChangeTime,
                                "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                                "dd MMM yy"
                            )

                binding.label7.text = subText
                // The text is stored on the item so the exact line shown travels with the object
                // passed to onItemAction.
                dbaResponse?.tvSubText = subText
            } else if (dbaResponse?.activity == "driving" || dbaResponse?.activity == "towing") {
                val subText =
                    activity.getString(StringRes.driving_since) + AppUtils.instance.formatUtcDate(
                        dbaResponse?.updatedAt,
                        "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                        "hh:mm aa"
                    )

                binding.label7.text = subText
                dbaResponse?.tvSubText = subText
            } else if (dbaResponse?.activity == "idling") {
                // Both times are reformatted to the same fixed-width ISO pattern, so plain string
                // comparison orders them by time. A strictly later ACC-on time selects the on
                // text, and a tie selects the off text.
                if (AppUtils.instance.formatUtcDate(
                        dbaResponse?.lastAccOnTime,
                        "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                        "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
                    ) > AppUtils.instance.formatUtcDate(
                        dbaResponse?.lastAccOffTime,
                        "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                        "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
                    )
                ) {
                    val subText =
                        activity.getString(StringRes.acc_on_since) + AppUtils.instance.formatUtcDate(
                            dbaResponse?.lastAccOnTime,
                            "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                            "hh:mm aa"
                        ) + " | " + AppUtils.instance.formatUtcDate(
                            dbaResponse?.lastAccOnTime,
                            "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                            "dd MMM yy"
                        )

                    binding.label7.text = subText
                    dbaResponse?.tvSubText = subText
                } else {
                    val subText =
                        activity.getString(StringRes.acc_off_since) + AppUtils.instance.formatUtcDate(
                            dbaResponse?.lastAccOffTime,
                            "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                            "hh:mm aa"
                        ) + " | " + AppUtils.instance.formatUtcDate(
                            dbaResponse?.lastAccOffTime,
                            "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                            "dd MMM yy"
                        )

                    binding.label7.text = subText
                    dbaResponse?.tvSubText = subText
                }
            }



            // A new click listener is set on every bind, replacing the one left from this view's
            // previous item.
            binding.btnViewDetails.setOnClickListener { v: View ->
                handleDetailClick(
                    dbaResponse,
                    this@DbaAdapter,
                    position,
                    v
                )
            }

            // This reads the score label set above rather than the model, so only a score
            // rendering exactly as "0" shows the no-data image.
            if (binding.label2.text.equals("0")) {
                ViewUtils.hide(binding.layoutData)
                ViewUtils.hide(binding.btnViewDetails)
                ViewUtils.show(binding.ivNoData)
                ViewUtils.hide(binding.cardDba)
            } else {
                ViewUtils.show(binding.layoutData)
                ViewUtils.show(binding.btnViewDetails)
                ViewUtils.gone(binding.ivNoData)
                ViewUtils.show(binding.cardDba)
            }

            ViewUtils.gone(binding.cardDba)


        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DbaViewHolder {
        val binding = DetailBinding
            .inflate(LayoutInflater.from(parent.context), parent, false)
        return DbaViewHolder(binding)
    }

    override fun onBindViewHolder(holder: DbaViewHolder, position: Int) {
        holder.bind(items?.get(position), position)
    }

    override fun getItemCount() = items?.size ?: 0
}
