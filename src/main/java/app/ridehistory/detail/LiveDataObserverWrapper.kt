/*
 * Adapts a Kotlin function into a LiveData Observer that forwards each value to it. Two wrappers
 * around the same function compare equal, so a new wrapper can match an already registered one.
 */
package app.ridehistory.detail

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

internal class LiveDataObserverWrapper<T>(private val function: (T) -> Unit) : Observer<T>, FunctionAdapter {

  override fun getFunctionDelegate(): Function<*> = function

  override fun onChanged(t: T) = function(t)

  /**
   * Equality depends only on the wrapped function, so it can match only observers that also
   * implement FunctionAdapter.
   */
  override fun equals(other: Any?) =
    other is Observer<*> && other is FunctionAdapter && getFunctionDelegate() == other.getFunctionDelegate()

  override fun hashCode() = getFunctionDelegate().hashCode()

}
