/*
 * Supplies view-model creation extras from the optional producer. It falls back to the activity's
 * defaults when the producer is absent or returns null.
 */
package app.ixralix.iot.ui.adddevice

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

internal class CreationExtrasProvider(
    private val extrasProducer: Function0<CreationExtras?>?,
    private val activity: ComponentActivity
) : Function0<CreationExtras> {
    override fun invoke(): CreationExtras {
        var producer: Function0<CreationExtras?>? = this.extrasProducer
        return (if (producer != null) producer.invoke() else null)
            ?: this.activity.defaultViewModelCreationExtras
    }
}
