package app.ixralix.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.Fragment
import app.api.callback.DeviceRepository
import app.ixralix.iot.databinding.HomeSheetPageBinding
import listener.ItemAction
import listener.ItemActionListener

/**
 * A page of the live map's bottom sheet. Its actions go to the map tab, which the pager adapter
 * knows as its bottom sheet listener.
 */
abstract class CarSheetFragment : Fragment() {

    var adapter: AppAdapter? = null
    protected lateinit var ui: HomeSheetPageBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        ui = HomeSheetPageBinding.inflate(inflater, container, false)
        return ui.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        addActions()
        refresh()
    }

    override fun onResume() {
        super.onResume()
        refresh()
    }

    protected abstract fun addActions()

    /**
     * Shows the active vehicle: its IMEI and its last reported "lat, lng" position.
     */
    open fun refresh() {
        val item = DeviceRepository.instance.activeItem
        ui.tvSheetLine1.text = "IMEI ${item.imei}"
        ui.tvSheetLine2.text = item.deviceStats?.longLat ?: ""
    }

    protected fun addAction(label: String, onClick: (View) -> Unit) {
        val button = Button(requireContext())
        button.text = label
        button.setOnClickListener(onClick)
        ui.llSheetActions.addView(button)
    }

    protected fun sendItemClick(index: Int, value: Any?, action: ItemAction, view: View) {
        (adapter?.bottomSheetListener as? ItemActionListener)?.onItemClick(index, value, action, view)
    }
}

/**
 * Page 0: the vehicle at a glance, with a way to its details page.
 */
class CarSummaryFragment : CarSheetFragment() {
    override fun addActions() {
        ui.tvSheetTitle.text = "My vehicle"
        addAction("Details") { adapter?.bottomSheetListener?.selectedCallback(1) }
    }
}

/**
 * Page 1: the vehicle's details, with the replay of its rides.
 */
class CarInfoFragment : CarSheetFragment() {
    override fun addActions() {
        ui.tvSheetTitle.text = "Vehicle details"
        addAction("Replay") { sendItemClick(0, true, ItemAction.OPEN_PLAYBACK_REPLAY, it) }
    }
}

/**
 * Page 2: the dashboard actions, reported as DASHBOARD_CLICK with index 0 plan, 1 locate,
 * 2 engine.
 */
class CarControlFragment : CarSheetFragment() {
    override fun addActions() {
        ui.tvSheetTitle.text = "Controls"
        addAction("Plan") { sendItemClick(0, null, ItemAction.DASHBOARD_CLICK, it) }
        addAction("Locate") { sendItemClick(1, null, ItemAction.DASHBOARD_CLICK, it) }
        addAction("Engine") { sendItemClick(2, null, ItemAction.DASHBOARD_CLICK, it) }
    }
}
