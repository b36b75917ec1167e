/*
 * Shows KYC document records as selectable cards, with each card's number, icon and selected
 * styling taken from one record. A tap on a row does not change selection here. It passes the
 * bound position and record to the listener, which must update the is_select flags and refresh the
 * adapter. setItems swaps in a new list and redraws every row. The listener is read at click time,
 * so it can be set before or after binding.
 */
package kyc

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ixralix.iot.model.kyc.GetUserKycResponse
import app.res.DrawableRes
import app.util.AppUtils
import listener.ItemAction
import listener.ItemActionListener
import app.ixralix.iot.databinding.KycItemBinding

class KycSelectAdapter : RecyclerView.Adapter<KycSelectAdapter.KycItemViewHolder>() {

    private var items: List<GetUserKycResponse>? = null
    private var listener: ItemActionListener? = null

    inner class KycItemViewHolder(private val binding: KycItemBinding) :
        RecyclerView.ViewHolder(binding.root) {



        fun bind(item: GetUserKycResponse?, position: Int) {


                // Taps should land on the row rather than the box, so the checkbox only mirrors
                // is_select.
                binding.checkBox.isClickable=false
                binding.title.text=item?.docNumber
                // A recycled holder may still have the image hidden from an earlier row, so it is
                // made visible again before the document checks.
                binding.image.visibility= View.VISIBLE
                // The contains checks are case-sensitive and "aadhaar" is tested first. A text
                // holding both words gets the aadhaar icon, and a null or unmatched document hides
                // the image.
                if (item?.document?.contains("aadhaar") == true){
                    binding.image.setImageResource(DrawableRes.ic_aadhaar)
                }else if (item?.document?.contains("drivingLicense") == true){
                    binding.image.setImageResource(DrawableRes.ic_driving_license)
                }else{
                    binding.image.visibility= View.GONE
                }
                if (item?.is_select ==true){
                    binding.card.background=AppUtils.getDrawable(DrawableRes.bg_kyc_selected)
                    binding.checkBox.isChecked=true
                }else{
                    binding.card.background=AppUtils.getDrawable(DrawableRes.bg_kyc_unselected)
                    binding.checkBox.isChecked=false
                }

                binding.row.setOnClickListener {
                    listener?.onItemClick(position, item, ItemAction.SelectKycItemClick, it)
                }


        }

    }








    override fun onBindViewHolder(holder: KycItemViewHolder, position: Int) {
        // While items is null, the safe call hands null to bind, so each placeholder row shows no
        // title, no icon and the unselected style.
        holder.bind(items?.get(position), position)
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): KycItemViewHolder {
        val binding = KycItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return KycItemViewHolder(binding)
    }

    // Shows two empty rows until items are set
    override fun getItemCount(): Int {
        return items?.size ?: 2
    }
    /**
     * The list reference is kept as given and not copied, so later changes to it appear on the
     * next refresh.
     */
    fun setItems(items: List<GetUserKycResponse>?) {
        this.items = items
        notifyDataSetChanged()
    }

    fun setListener(listener: ItemActionListener?) {
        this.listener = listener
    }
}
