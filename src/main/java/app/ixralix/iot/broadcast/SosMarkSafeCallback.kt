/*
 * Result listener for a mark-safe request that logs only on SUCCESS and drops every other result.
 */
package app.ixralix.iot.broadcast

import android.util.Log
import listener.ItemAction
import listener.ItemActionListener

class SosMarkSafeCallback : ItemActionListener {
    override fun onResult(type: ItemAction) {
        when (type) {
            ItemAction.SUCCESS -> {
                Log.i("MarkSafeActionReceiver", "SOS_MARK_SAFE_SUCCESS")
            }
            else -> {}
        }
    }


}
