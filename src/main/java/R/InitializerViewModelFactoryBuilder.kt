package R

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.ViewModelProvider
import kotlin.reflect.KClass

/**
 * DSL-style builder for a list of [ViewModelInitializer]s.
 */
public class InitializerViewModelFactoryBuilder {
    /**
     * Insertion order is kept and duplicates are allowed. The built factory uses the last entry
     * added for a class.
     */
    private val initializers = mutableListOf<ViewModelInitializer<*>>()

    /**
     * Adds a [ViewModelInitializer] to a builder
     *
     * @param clazz Class of the ViewModel.
     * @param initializer A factory method that returns an instance of ViewModel.
     */
    public fun <T : ViewModel> addInitializer(
        clazz: KClass<T>,
        initializer: (CreationExtras) -> T
    ) {
        // Stores the Java Class because the factory compares it against the Class given to create.
        initializers.add(ViewModelInitializer(clazz.java, initializer))
    }

    /**
     * Creates an [InitializerViewModelFactory] from the added initializers
     */
    public fun build(): ViewModelProvider.Factory = InitializerViewModelFactory(
        *initializers.toTypedArray()
    )
}
