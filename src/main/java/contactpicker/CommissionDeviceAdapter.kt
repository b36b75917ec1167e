/*
 * Shows a list of commissioned devices in a RecyclerView, one card per device with a vehicle
 * image, name, registration number and connection status, plus KYC state when the source is "Kyc".
 * setData stores the list and a source string and redraws every row. onBindViewHolder passes each
 * item to the holder's bind, which reads nested vehicle, communication and KYC fields, any of
 * which may be null. Card taps go to whatever listener setListener last stored, because the click
 * lambda reads the field only when it runs.
 */
package contactpicker

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseActivity
import app.util.makeGone
import app.util.makeVisible
import listener.ItemAction
import listener.ItemActionListener
import app.ixralix.iot.model.commissiondevice.CommissionDeviceResponse
import app.res.ColorRes
import app.res.DrawableRes
import app.res.StringRes
import app.ixralix.iot.databinding.VehicleItemBinding
import app.util.AppUtils
import com.bumptech.glide.Glide

class CommissionDeviceAdapter(
    val activity: BaseActivity,
) : RecyclerView.Adapter<CommissionDeviceAdapter.CommissionDeviceViewHolder>() {

    /**
     * A null list gives getItemCount zero, so bind is never asked for a missing item.
     */
    private var devices: List<CommissionDeviceResponse>? = null
    /**
     * Every bind reads this. Only "Tracker" and "Kyc" pick their own layouts; any other value,
     * including null, takes the else branch.
     */
    private var source: String? = null
    private var listener: ItemActionListener? = null

    /**
     * The listener can be swapped at any time without rebinding, since each click lambda reads the
     * current field value.
     */
    fun setListener(listener: ItemActionListener?) {
        this.listener = listener
    }



    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): CommissionDeviceViewHolder {
        return CommissionDeviceViewHolder(
            VehicleItemBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: CommissionDeviceViewHolder, position: Int) {
        holder.bind(devices?.get(position), position)
    }
    /**
     * The list and source are replaced together, then every row is rebound, so all rows use the
     * new source layout.
     */
    fun setData(devices: List<CommissionDeviceResponse>?, from: String) {
        this.devices = devices
        source = from
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = devices?.size ?: 0

    inner class CommissionDeviceViewHolder(private val binding: VehicleItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        /**
         * Captured once from the inflated layout, before any bind tints the text, so later binds
         * can restore the original colors on a recycled row. tvStatus starts from these colors
         * when connected, and tvGeofenceStatus when its KYC state is not "verified".
         */
        private val defaultStatusColors = binding.tvStatus.textColors
        private val defaultGeofenceStatusColors = binding.tvGeofenceStatus.textColors

        /**
         * The card click listener is replaced on each bind. It reports the position and device
         * captured at that bind with VehicleItemClick.
         */
        fun bind(device: CommissionDeviceResponse?, position: Int) {

            // Load the image using Glide if the icon is not null or empty
            val icon = device?.commissionCtx?.vehicle?.icon
            // With no icon, a drawable is picked by category. The match is exact and
            // case-sensitive, so "Car" gets the default icon.
            if (icon.isNullOrEmpty() || icon.isEmpty()) {
                when {
                    device?.commissionCtx?.vehicle?.category.equals("car") -> binding.ivVehicle.setImageResource(DrawableRes.car)
                    device?.commissionCtx?.vehicle?.category.equals("scooter") -> binding.ivVehicle.setImageResource(DrawableRes.two_wheeler)
                    device?.commissionCtx?.vehicle?.category.equals("motorcycle") -> binding.ivVehicle.setImageResource(DrawableRes.bike)
                    else -> binding.ivVehicle.setImageResource(DrawableRes.default_vehicle_icon)
                }
            } else {
                // Only the text before the first "+" is loaded, so "abc+def" loads "abc". With no
                // "+", the whole string is loaded.
                Glide.with(binding.ivVehicle).load(
                    device?.commissionCtx?.vehicle?.icon?.split("+")?.get(0)
                ).centerCrop().into(binding.ivVehicle)
            }

            binding.tvName.text = device?.commissionCtx?.vehicle?.name
            binding.tvRegistrationNo.text = device?.commissionCtx?.vehicle?.registrationNo
            // Set the connectivity status and update UI accordingly


            if (device?.communicationInfo?.connected != null) {
                // A connected device shows the connected text in the layout's own color, with no
                // "since" line.
                if (device.communicationInfo?.connected!!) {
                    binding.tvStatus.text = activity.getString(StringRes.connected)
                    binding.tvStatus.setTextColor(defaultStatusColors)
                    binding.ivQuestion.makeGone()
                    binding.tvStatusSince.makeGone()
                } else {
                    binding.tvStatus.setText(StringRes.not_connected)
                    binding.tvStatus.setTextColor(AppUtils.instance.getColor2(ColorRes.status_disconnected))
                    binding.ivQuestion.makeGone()
                    binding.tvStatusSince.makeVisible()
                    // The timestamp is read in a pattern with milliseconds and a literal Z, then
                    // shown as 12-hour time with an am/pm marker, followed by day, short month and
                    // two-digit year.
                    binding.tvStatusSince.text ="since ${
                        AppUtils.instance.formatUtcDate(
                            device.communicationInfo?.lastCommunicated,
                            "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                            "hh:mm aa | dd MMM yy"
                        )

                    }"

                }
            } else {
                // A null connected flag, or a null device or communication block, is shown the
                // same as disconnected.
                binding.tvStatus.setText(StringRes.not_connected)
                binding.tvStatus.setTextColor(AppUtils.instance.getColor2(ColorRes.status_disconnected))
                binding.ivQuestion.makeGone()
                binding.tvStatusSince.makeVisible()
                binding.tvStatusSince.text = "since ${
                    AppUtils.instance.formatUtcDate(
                        device?.communicationInfo?.lastCommunicated,
                        "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                        "hh:mm aa | dd MMM yy"
                    )

                }"
            }


            // Handle different sources (e.g., "Tracker" or "Kyc")
            when (source) {
                "Tracker" -> {
                    binding.ivArrowRight.makeGone()
                    binding.view1.makeGone()
                    binding.tvGeofence.makeGone()
                    binding.tvGeofenceStatus.makeGone()
                    binding.ivEdit.makeGone()
                }

                "Kyc" -> {
                    // The status line is hidden, and the geofence label row is reused to show the
                    // KYC state after "Status:".
                    binding.tvStatusSince.makeGone()
                    binding.view1.makeVisible()
                    binding.ivQuestion.makeGone()
                    binding.tvStatus.makeGone()
                    binding.ivEdit.makeGone()
                    binding.tvGeofence.text = "Status:"

                    if (device?.commissionCtx?.kycInfo?.state != null){
                        binding.tvGeofenceStatus.text = "${device.commissionCtx?.kycInfo?.state}"
                        // Only the exact string "verified" gets the verified color and hides the
                        // arrow. Any other state keeps the default color and shows the arrow.
                        if(device.commissionCtx?.kycInfo?.state.equals("verified")){
                            binding.tvGeofenceStatus.setTextColor(AppUtils.instance.getColor2(ColorRes.status_verified))
                            binding.ivArrowRight.makeGone()
                        } else {
                            binding.tvGeofenceStatus.setTextColor(defaultGeofenceStatusColors)
                            binding.ivArrowRight.makeVisible()
                        }
                    } else {
                        // A device with no KYC state is shown as "pending" in the pending color,
                        // with the arrow visible.
                        binding.ivArrowRight.makeVisible()

                        binding.tvGeofenceStatus.text = "pending"
                        binding.tvGeofenceStatus.setTextColor(AppUtils.instance.getColor2(ColorRes.status_pending))

                    }
                }

                else -> {
                    // Same hiding as the "Tracker" branch, used for any other source value.
                    binding.ivArrowRight.makeGone()
                    binding.view1.makeGone()
                    binding.tvGeofence.makeGone()
                    binding.tvGeofenceStatus.makeGone()
                    binding.ivEdit.makeGone()

                }
            }
            // Handle item clicks using ItemAction listener
            binding.card.setOnClickListener { view ->
                listener?.onItemAction(
                    position,
                    device,
                    ItemAction.VehicleItemClick,
                    view
                )
            }
        }
        }

}
