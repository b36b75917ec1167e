/*
 * Result listener for a disarm request that logs only on SUCCESS and ignores every other result,
 * under the receiver's log tag.
 */
package app.ixralix.iot.broadcast

import android.util.Log
import listener.ItemAction
import listener.ItemActionListener

class DisableArmCallback : ItemActionListener {
    override fun onResult(type: ItemAction) {
        when (type) {
            ItemAction.SUCCESS -> {
                Log.i("MarkSafeActionReceiver", "DISABLE_ARM_SUCCESS")
            }
            else -> {}
        }
    }

}
