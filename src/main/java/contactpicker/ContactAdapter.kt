/*
 * Shows a list of ContactInfo as cards, one row per item, and reports a tap on a row's badge image
 * to an outside ItemActionListener as CONTACT_DELETE. setContacts replaces the whole list and
 * rebinds every row. The click handler reads the listener field only when the tap happens, so
 * setListener may be called before or after the rows are bound.
 */
package contactpicker

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseActivity
import app.ixralix.iot.model.tracker.ContactInfo
import listener.ItemAction
import listener.ItemActionListener
import app.ui.binding.CardDetailBinding

class ContactAdapter(private val activity: BaseActivity) :
    RecyclerView.Adapter<ContactAdapter.ContactViewHolder>() {
    private var contacts: List<ContactInfo>? = null
    private var listener: ItemActionListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContactViewHolder {
        val binder = CardDetailBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ContactViewHolder(binder)
    }

    override fun onBindViewHolder(holder: ContactViewHolder, position: Int) {
        // RecyclerView only binds positions below getItemCount, so a null list never reaches get
        // here.
        holder.bind(contacts?.get(position), position)
    }

    fun setContacts(contacts: List<ContactInfo>?) {
        this.contacts = contacts
        notifyDataSetChanged()
    }

    fun setListener(listener: ItemActionListener?) {
        this.listener = listener
    }

    /**
     * A null list counts as zero rows, so setContacts(null) empties the list.
     */
    override fun getItemCount() = contacts?.size ?: 0

    inner class ContactViewHolder(private val binding: CardDetailBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(contact: ContactInfo?, position: Int) {
            // The name goes into the subtitle and the phone into the title, not the other way
            // round.
            binding.subtitleText.text = contact?.name
            binding.detailText.text = contact?.relationship
            binding.titleText.text = contact?.phone
            binding.badgeImage.apply {
                setOnClickListener {
                    // The position is the one captured when the row was bound, and the listener is
                    // looked up at click time.
                    listener?.onItemClick(position, contact as ContactInfo, ItemAction.CONTACT_DELETE, it)
                }
            }
        }
    }
}
