/*
 * Wraps an activity as a no-argument function that returns the activity's default view-model
 * factory each time it is invoked.
 */
package app.ixralix.iot.ui.adddevice

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

internal class ActivityFactoryProvider(private val activity: ComponentActivity) :
    Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory {
        return this.activity.defaultViewModelProviderFactory
    }
}
