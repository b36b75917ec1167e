/*
 * Resolves the ViewModel factory each time it is invoked. It calls ownerProducer again and uses
 * that owner's default factory when the owner provides one, otherwise the fragment's default
 * factory.
 */
package app.ridehistory.detail

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelFactoryProvider(
  private val ownerProducer: () -> ViewModelStoreOwner,
  private val fragment: Fragment
) : () -> ViewModelProvider.Factory {
  override fun invoke(): ViewModelProvider.Factory {
    val owner = ownerProducer()
    var factory: ViewModelProvider.Factory? = if (owner is HasDefaultViewModelProviderFactory) {
      owner.defaultViewModelProviderFactory
    } else null

    // fall back to the fragment's own factory
    if (factory == null) {
      factory = fragment.defaultViewModelProviderFactory
    }

    return factory
  }
}
