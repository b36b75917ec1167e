/*
 * Wraps a function as a LiveData Observer whose equality and hash follow that function, so
 * wrappers of equal functions count as one observer.
 */
package app.ixralix.iot.ui.trackersetting

import androidx.lifecycle.Observer

class FunctionObserver<T>(private val function: (T) -> Unit) : Observer<T> {

    override fun onChanged(value: T) {
        function(value)
    }

    override fun equals(other: Any?): Boolean {
        if (other is FunctionObserver<*>)
            return function == other.function
        else
            return false
    }

    override fun hashCode(): Int {
        return function.hashCode()
    }

}
