/*
 * Exposes an activity's view-model store through a no-argument function that reads the store on
 * every call.
 */
package app.ixralix.iot.ui.adddevice

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

internal class ActivityViewModelStoreProvider(private val activity: ComponentActivity) :
    Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore {
        return this.activity.viewModelStore
    }
}
