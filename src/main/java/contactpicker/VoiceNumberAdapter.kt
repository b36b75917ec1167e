/*
 * Shows one row per GetVoiceMonitoringNumber holding only its phone, using the same row layout as
 * PhoneAdapter. A tap on a row's container is reported as SelectContactClick with that number,
 * which is the action VoiceNumberPickerSheet handles. setNumbers swaps the list and rebinds all
 * rows, and a null list shows nothing.
 */
package contactpicker

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ixralix.iot.model.GetVoiceMonitoringNumber
import listener.ItemAction
import listener.ItemActionListener
import app.ixralix.iot.databinding.ContactNumberItemBinding

class VoiceNumberAdapter() :
    RecyclerView.Adapter<VoiceNumberAdapter.VoiceNumberViewHolder>() {
    private var numbers: List<GetVoiceMonitoringNumber>? = null
    private var listener: ItemActionListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VoiceNumberViewHolder {
        val binding = ContactNumberItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return VoiceNumberViewHolder(binding)
    }

    override fun onBindViewHolder(holder: VoiceNumberViewHolder, position: Int) {
        // RecyclerView binds only positions below getItemCount, so a null list never reaches get.
        holder.bind(numbers?.get(position), position)
    }

    fun setNumbers(numbers: List<GetVoiceMonitoringNumber>?) {
        this.numbers = numbers
        notifyDataSetChanged()
    }

    fun setListener(listener: ItemActionListener?) {
        this.listener = listener
    }

    /**
     * For example, three numbers give three rows, and null gives zero.
     */
    override fun getItemCount() = numbers?.size ?: 0

    inner class VoiceNumberViewHolder(private val binding: ContactNumberItemBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(number: GetVoiceMonitoringNumber?, position: Int) {
            binding.phoneText.text = number?.phone
            binding.container.apply {
                setOnClickListener {
                    // The number may be null and is forwarded unchanged; the position is the one
                    // captured at this bind.
                    listener?.onItemClick(position, number, ItemAction.SelectContactClick, it)
                }
            }
        }
    }
}
