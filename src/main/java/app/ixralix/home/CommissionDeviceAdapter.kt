/*
 * Renders a list of CommissionDeviceResponse items as rows showing a vehicle name, a status
 * subtitle and an image, and passes row and share-icon taps to an ItemActionListener. setDevices
 * replaces the whole list and redraws it. Each bound row gets its values from bind, which builds
 * the subtitle through a chain of checks where a later match overwrites earlier text. Taps are
 * reported with the bound position and item, tagged VehicleItemClick or ShareItemClick. If no
 * listener has been set, taps are dropped.
 */
package app.ixralix.home

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseActivity
import app.util.gone
import listener.ItemAction
import listener.ItemActionListener
import app.ixralix.iot.model.commissiondevice.CommissionDeviceResponse
import app.res.DrawableRes
import app.res.StringRes
import app.ui.binding.ShapeableImageRowBinding
import app.util.AppUtils
import com.bumptech.glide.Glide
import com.google.android.gms.maps.model.LatLng
import java.util.Locale

class CommissionDeviceAdapter(val activity: BaseActivity) : RecyclerView.Adapter<CommissionDeviceAdapter.CommissionViewHolder>() {
    private var devices: List<CommissionDeviceResponse>? = null
    private var listener: ItemActionListener? = null
    private var selectedText: String = ""
    private var currentLocation:LatLng = LatLng(0.0, 0.0)
    /**
     * The list and the location are replaced together, and every row is redrawn because
     * notifyDataSetChanged carries no per-item change information.
     */
    fun setDevices(devices: List<CommissionDeviceResponse>?, currentLatLng: LatLng) {
        this.devices = devices
        this.currentLocation = currentLatLng
        notifyDataSetChanged()
    }


    fun setListener(listener: ItemActionListener?) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommissionViewHolder {
        val binding = ShapeableImageRowBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return CommissionViewHolder(binding)
    }

    override fun onBindViewHolder(holder: CommissionViewHolder, position: Int) {
        holder.bind(devices?.get(position), position)
    }

    /**
     * A null list counts as zero rows, so the adapter can be attached before any data arrives.
     */
    override fun getItemCount(): Int = devices?.size ?: 0

    inner class CommissionViewHolder(private val binding: ShapeableImageRowBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(vehicle: CommissionDeviceResponse?, position:Int) {
            binding.title.text = vehicle?.commissionCtx?.vehicle?.name
            binding.subtitle.text = vehicle?.commissionCtx?.state?.activity
            // The state is lowercased before the comparison, so "PendingCommissioning" and
            // "PENDINGCOMMISSIONING" both match. A null item or state compares as false, so the
            // share icon is shown.
            if (vehicle?.lifecycleState?.lowercase(Locale.getDefault()).equals("pendingcommissioning")) {
                binding.subtitle.text = "Pending Commission"
                binding.ivShare.gone()
            } else {
                // Rows are recycled, so the share icon must be made visible again after a pending
                // row hid it.
                binding.ivShare.visibility = View.VISIBLE
            }
            // This check runs after the pending check, so a parked row shows the parked text even
            // when its lifecycle state is pending. The same timestamp is formatted twice, first
            // with the pattern hh:mm aa and then with dd MMM yy, and the two parts are joined by "
            // | ".
            if (vehicle?.commissionCtx?.state?.activity == "parked") {
                binding.subtitle.text =
                    activity.getString(
                        StringRes.parkedSince) + AppUtils.instance.convertDateFormat(
                        vehicle?.commissionCtx?.state?.activityChangeTime,
                        "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                        "hh:mm aa") + " | " + AppUtils.instance.convertDateFormat(
                        vehicle?.commissionCtx?.state?.activityChangeTime,
                        "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                        "dd MMM yy")
            }

            // Only an asset whose activity is driving gets this text, and it replaces any subtitle
            // set above.
            if (vehicle?.commissionCtx?.vehicle?.category.equals("asset") && vehicle?.commissionCtx?.state?.activity.equals("driving")) {
                binding.subtitle.text = "moving"
            }

            // If the icon string contains no '+', split returns the whole string as its first
            // element, so the full value is loaded.
            if (!vehicle?.commissionCtx?.vehicle?.icon.isNullOrEmpty()) {
                // Only the part before the first '+' is loaded
                Glide.with(binding.photo).load(vehicle?.commissionCtx?.vehicle?.icon?.split("+")?.get(0))
                    .centerCrop()
                    .into(binding.photo)
            } else {
                // With no icon, the image is picked by an exact, case-sensitive category match.
                // Any other category, or a null one, gets the default icon.
                if (vehicle?.commissionCtx?.vehicle?.category == "car") {
                    binding.photo.setImageResource(DrawableRes.carIcon)
                } else if (vehicle?.commissionCtx?.vehicle?.category == "scooter") {
                    binding.photo.setImageResource(DrawableRes.scooterIcon)
                } else if (vehicle?.commissionCtx?.vehicle?.category == "motorcycle") {
                    binding.photo.setImageResource(DrawableRes.motorcycleIcon)
                } else {
                    binding.photo.setImageResource(DrawableRes.defaultVehicleIcon)
                }
            }
            // Listeners are set again on every bind, so a recycled view reports the position and
            // item it currently shows.
            binding.container.setOnClickListener { view ->
                onVehicleClick(view, position, vehicle)
            }
            binding.ivShare.setOnClickListener { view ->
                onShareClick(view, position, vehicle)
            }
        }

        private fun onVehicleClick(
            view: View,
            pos: Int,
            item: CommissionDeviceResponse?
        ) {
            // Row taps pass the view to disableTemporarily before the listener is notified. Share
            // taps skip this step.
            AppUtils.instance.disableTemporarily(view)
            listener?.onItemAction(
                pos, item, ItemAction.VehicleItemClick, view
            )
        }

        private fun onShareClick(
            view: View,
            pos: Int,
            item: CommissionDeviceResponse?
        ) {
            listener?.onItemAction(
                pos, item, ItemAction.ShareItemClick, view
            )
        }
    }
}
