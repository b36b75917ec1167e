package app.ixralix.home

import android.app.Activity
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ListPopupWindow
import androidx.annotation.IdRes

/**
 * A dropdown list under an anchor view. The list view gets listId, so it can be found like a
 * view of a layout.
 */
class GenericPopupWindow(private val activity: Activity, @IdRes private val listId: Int) {

    private var popup: ListPopupWindow? = null

    fun showPopup(
        anchor: View,
        width: Int,
        items: List<String>,
        position: Position = Position(),
        onSelected: (Int) -> Unit
    ) {
        popup?.dismiss()
        val window = ListPopupWindow(activity)
        window.setAdapter(ArrayAdapter(activity, android.R.layout.simple_list_item_1, items))
        window.anchorView = anchor
        window.width = width
        window.isModal = true
        if (position.horizontalCenter) window.horizontalOffset = (anchor.width - width) / 2
        window.setOnItemClickListener { _, _, index, _ ->
            window.dismiss()
            onSelected(index)
        }
        window.show()
        window.listView?.id = listId
        popup = window
    }
}
