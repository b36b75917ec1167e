/*
 * A bottom sheet that lists GetVoiceMonitoringNumber phones through VoiceNumberAdapter and passes
 * the picked one on to its own listener. The caller calls setData and setListener, then
 * onViewCreated builds the adapter with that data and registers this sheet as its listener. A row
 * tap reaches onItemClick as SelectContactClick and is forwarded as CONTACT_CATEGORY with the same
 * position and number, after which the sheet dismisses. Other actions are ignored, and the close
 * button dismisses without notifying.
 */
package contactpicker

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ixralix.iot.model.GetVoiceMonitoringNumber
import app.ixralix.iot.R
import listener.ItemAction
import listener.ItemActionListener
import app.ixralix.iot.databinding.ContactPickerBinding
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class VoiceNumberPickerSheet : BottomSheetDialogFragment(), ItemActionListener {
    private lateinit var binding: ContactPickerBinding
    /**
     * Call setData before the view is created. The list is not saved in the Bundle, so a sheet
     * recreated without setData shows an empty list.
     */
    private var data: List<GetVoiceMonitoringNumber> = emptyList()
    private var listener: ItemActionListener? = null

    private fun setupList(data: List<GetVoiceMonitoringNumber>) {
        binding.recyclerView.setHasFixedSize(true)
        val adapter = VoiceNumberAdapter()
        binding.recyclerView.adapter = adapter
        adapter.setNumbers(data)
        // Registering the sheet, not the outer listener, lets it rename the action and close
        // itself.
        adapter.setListener(this)
    }

    fun setListener(listener: ItemActionListener?) {
        this.listener = listener
    }

    override fun onItemClick(position: Int, item: Any?, action: ItemAction, view: View) {
        when (action) {
            ItemAction.SelectContactClick -> {
                val number = item as GetVoiceMonitoringNumber
                // The outer listener is called before dismiss, so it runs while the sheet is still
                // showing.
                listener?.onItemClick(position, number, ItemAction.CONTACT_CATEGORY, view)
                dismiss()
            }

            else -> {

            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // DialogFragment needs the style set before its dialog is created, hence onCreate.
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialogStyle)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ContactPickerBinding.inflate(LayoutInflater.from(activity), null, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The data is read only at this point; setData called later changes the field but not the
        // rows shown.
        setupList(data)
        binding.closeButton.setOnClickListener {
            dismiss()
        }
    }

    fun setData(data: List<GetVoiceMonitoringNumber>) {
        // Only stores the reference; nothing is redrawn.
        this.data = data
    }
}
