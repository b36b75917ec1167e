/*
 * Returns the ViewModelStore of whichever owner the producer yields at the moment of each call.
 */
package alerts.detail

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreProducer(private val ownerProducer: () -> ViewModelStoreOwner) : () -> ViewModelStore {
    override operator fun invoke(): ViewModelStore {
        return ownerProducer().viewModelStore
    }
}
