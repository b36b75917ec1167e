package app.ixralix.home

import android.view.View
import app.ui.dialog.DialogViewModel
import listener.ItemAction

/**
 * Callbacks between the live map tab, its map controller, its bottom-sheet pages and its dialogs.
 */
interface ActionListener {
    fun dialogCallback(itemAction: ItemAction, event: Any?)
}

interface RouteListener {
    fun routeCallback(route: Route?, callbackType: EventType)
}

interface ScanRVActionListener : ActionListener {
    fun onInitRecyclerView()
    fun registered(serial: Boolean, event: Any?)
    fun scanCallback(registerModel: RegisterModel)
}

interface DeviceChangeActionListener {
    fun onDeviceSelected()
    fun liveUpdate()
}

interface BottomSheetListener {
    fun selectedCallback(position: Int)
}

interface CarInfoClickListener {
    fun onCarInfoClick(carModel: CarInfoRes?, view: View)
    fun onButtonClicked(dialogViewModel: DialogViewModel)
}

interface DialerListener {
    fun dialerListenerCallback(phoneNumber: String, event: Any?)
}

interface DialogListener {
    fun onPositiveButtonClick()
    fun onNegativeButtonClick() {}
}

/**
 * Told by the device repository whether switching or refreshing the active device worked.
 */
interface DeviceChangeListener {
    fun onDeviceChanged(success: Boolean)
}

/**
 * Told on each tick of the device repository's live timer.
 */
interface DeviceListener {
    fun onChanged()
}
