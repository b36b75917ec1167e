package R

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.ViewModelProvider

/**
 * [ViewModelProvider.Factory] implementation that delegates to lambdas for creating view models.
 *
 * @see ViewModelProvider.Factory for factory concept.
 * @see InitializerViewModelFactoryBuilder for DSL-style building of the specific initializers
 */
public class InitializerViewModelFactory internal constructor(
    private vararg val initializers: ViewModelInitializer<*>
) : ViewModelProvider.Factory {

    /**
     * Every initializer is checked, so if several share a class the last one wins. Matching uses
     * exact Class equality, so a subclass does not match its superclass's entry.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        var viewModel: T? = null
        initializers.forEach {
            if (it.clazz == modelClass) {
                @Suppress("UNCHECKED_CAST")
                viewModel = it.initializer.invoke(extras) as? T
            }
        }
        // Reached with null when no initializer was registered for modelClass.
        return viewModel ?: throw IllegalArgumentException(
            "No initializer set for given class ${modelClass.name}"
        )
    }
}
