package contactpicker

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseActivity
import listener.ItemAction
import listener.ItemActionListener
import app.ixralix.iot.model.GetVoiceMonitoringNumber
import app.ixralix.iot.databinding.ContactItemBinding

/**
 * Lists voice monitoring numbers; each row offers a delete action reported through listener.
 */
class VoiceMonitoringContactAdapter(private val activity: BaseActivity) :
    RecyclerView.Adapter<VoiceMonitoringContactAdapter.VoiceNumberViewHolder>() {

    private var numbers: List<GetVoiceMonitoringNumber>? = null
    var listener: ItemActionListener? = null

    /**
     * A null list empties the adapter, and every call rebinds all rows.
     */
    fun setNumbers(numbers: List<GetVoiceMonitoringNumber>?) {
        this.numbers = numbers
        notifyDataSetChanged()
    }

    // Called when new ViewHolder is created
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): VoiceNumberViewHolder {
        val binding =
            ContactItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return VoiceNumberViewHolder(binding)
    }

    // Called when ViewHolder needs to be bound to a data item
    override fun onBindViewHolder(holder: VoiceNumberViewHolder, position: Int) {
        // numbers is non-null whenever getItemCount is above zero, so get stays in range.
        holder.bind(numbers?.get(position), position)
    }

    // Returns the number of items in the adapter
    override fun getItemCount(): Int = numbers?.size ?: 0

    // ViewHolder class for binding individual items
    inner class VoiceNumberViewHolder(private val binding: ContactItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        /**
         * position is captured at bind time. A null phone reaches the listener as the string
         * "null", because toString is called on a nullable value.
         */
        fun bind(number: GetVoiceMonitoringNumber?, position: Int) {
            // Set contact details in the views
            binding.tvName.text = number?.name
            binding.tvPhone.text = number?.phone

            // Handle delete button click
            binding.ivDelete.setOnClickListener { view ->
                listener?.onItemAction(
                    position,
                    number?.phone.toString(),
                    ItemAction.CONTACT_DELETE,
                    view
                )

            }
        }
    }
}
