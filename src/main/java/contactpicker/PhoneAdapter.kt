/*
 * Shows one row per ContactInfo holding only its phone, and reports a tap anywhere on the row's
 * container as SelectContactClick with that contact, which is the action ContactPickerSheet
 * handles. setContacts swaps the list and rebinds every row, and a null list shows no rows. The
 * listener is read at click time, so it may be set after binding.
 */
package contactpicker

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ixralix.iot.model.tracker.ContactInfo
import listener.ItemAction
import listener.ItemActionListener
import app.ixralix.iot.databinding.ContactNumberItemBinding

class PhoneAdapter() :
    RecyclerView.Adapter<PhoneAdapter.PhoneViewHolder>() {
    private var contacts: List<ContactInfo>? = null
    private var listener: ItemActionListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PhoneViewHolder {
        val binding = ContactNumberItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return PhoneViewHolder(binding)
    }

    override fun onBindViewHolder(holder: PhoneViewHolder, position: Int) {
        // A null list gives a count of zero, so this is never reached with a null list.
        holder.bind(contacts?.get(position), position)
    }

    fun setContacts(contacts: List<ContactInfo>?) {
        this.contacts = contacts
        notifyDataSetChanged()
    }

    fun setListener(listener: ItemActionListener?) {
        this.listener = listener
    }

    override fun getItemCount() = contacts?.size ?: 0

    inner class PhoneViewHolder(private val binding: ContactNumberItemBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(contact: ContactInfo?, position: Int) {
            binding.phoneText.text = contact?.phone
            binding.container.apply {
                setOnClickListener {
                    // The contact is passed on as is, even when null, together with the position
                    // from this bind.
                    listener?.onItemClick(position, contact, ItemAction.SelectContactClick, it)
                }
            }
        }
    }
}
