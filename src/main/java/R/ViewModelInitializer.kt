/*
 * Pairs a ViewModel class with the lambda that builds it from creation extras.
 */
package R

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewmodel.CreationExtras

public class ViewModelInitializer<T : ViewModel>(
    public val clazz: Class<T>,
    internal val initializer: (CreationExtras) -> T
)
