/*
 * Offers a dialog for picking how long to share a location: four durations stored as minute
 * strings. configure should be called before showing, because it supplies the listener, the
 * filterId echoed back and the mode that chooses the title. Row taps update filterValue, Confirm
 * sends it to the listener as GET_FILER_TIME and then dismisses, and Cancel just dismisses.
 */
package app.ixralix.home

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout
import androidx.fragment.app.DialogFragment
import app.base.BaseActivity
import app.res.LayoutIds
import app.ixralix.iot.databinding.DialogTimeFilterBinding
import listener.ItemAction
import listener.ItemActionListener
import java.util.Objects

class TimeFilterDialog(private val activity: BaseActivity) : DialogFragment(), ItemActionListener {

    private var listener: ItemActionListener? = null
    private var filterId = 0
    private var locationMode: Int = 0
    /**
     * Defaults to "15", so confirming without picking a row reports 15 minutes.
     */
    private var filterValue: String = "15"
    private lateinit var ui: DialogTimeFilterBinding
    /**
     * Replaced by a new adapter in setupList once the view exists.
     */
    private var adapter: FilterTimeAdapter = FilterTimeAdapter(activity)

    private fun setupList(options: List<String>) {
        adapter = FilterTimeAdapter(activity)
        ui.rvFilterTime.setHasFixedSize(true)
        ui.rvFilterTime.adapter = adapter
        adapter.setItems(options)
        adapter.setListener(this@TimeFilterDialog)
    }


    private fun populateOptions() {
        val options = mutableListOf<String>()
        options.add("15 Minutes")
        options.add("30 Minutes")
        options.add("1 Hour")
        options.add("4 Hour")

        setupList(options)
        // locationMode 1 selects the current-location title; any other value selects the vehicle
        // title.
        if (locationMode == 1) {
            ui.tvTitle.text = "Share Current Location"
        } else {
            ui.tvTitle.text = "Share Vehicle Location"
        }
    }

    private fun bindClickListeners() {
        ui.apply {
            btnCancel.setOnClickListener(::onCancelClicked)
            btnConfirm.setOnClickListener(::onConfirmClicked)
        }
    }

    private fun onCancelClicked(view: View) {
        dialog?.dismiss()
    }

    private fun onConfirmClicked(view: View) {
        // filterId goes out as the index and filterValue as the value; with no listener configured
        // the dialog only dismisses.
        listener?.onItemClick(filterId, filterValue, ItemAction.GET_FILER_TIME, view)
        dialog?.dismiss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(LayoutIds.dialog_share_location, container, false)
        ui = DialogTimeFilterBinding.bind(view)
        return ui.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Gives the window a transparent background (colour 0); requireNonNull throws if the
        // dialog or its window is null.
        Objects.requireNonNull<Window?>(
            dialog?.window
        ).setBackgroundDrawable(ColorDrawable(0))
        if (dialog != null) {
            // Makes the dialog window fill the screen in both directions.
            dialog!!.window?.setLayout(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT,
            )
        }
        populateOptions()
        bindClickListeners()
    }

    /**
     * Stores the values read later by onConfirmClicked and populateOptions, so it must run before
     * the view is created.
     */
    fun configure(
        listener: ItemActionListener,
        filterId: Int,
        locationMode: Int,
    ) {
        this.listener = listener
        this.filterId = filterId
        this.locationMode = locationMode
    }

    override fun onItemClick(index: Int, value: Any?, type: ItemAction, view: View) {
        when (type) {
            ItemAction.FILTER_TIME_CLICK -> {
                val value: String
                filterValue = ""
                // Maps rows to minutes: 0→15, 1→30, 2→60, 3→240. Any other index leaves
                // filterValue as "".
                when (index) {
                    0 -> {
                        value = "15";
                        filterValue = value
                    }
                    1 -> {
                        value = "30";
                        filterValue = value
                    }
                    2 -> {
                        value = "60";
                        filterValue = value
                    }
                    3 -> {
                        value = "240";
                        filterValue = value
                    }
                }
                adapter.notifyDataSetChanged()
            }
            else -> {}
        }
    }
}
