/*
 * A single shared function that accepts an Int and does nothing.
 */
package alerts.detail

object IntegerActionLambda : (Int) -> Unit {
    override operator fun invoke(value: Int) {
        // no-op
    }
}
