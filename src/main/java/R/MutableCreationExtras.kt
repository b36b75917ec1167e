package R

/**
 * Default implementation of the [CreationExtras] that is a mutable container for extras where you
 * can set your own elements.
 */
public class MutableCreationExtras(
    /**
     * Optional initial extras used to initialize this [MutableCreationExtras] instance,
     * [CreationExtras.EmptyCreationExtras] by default.
     */
    initialExtras: CreationExtras = EmptyCreationExtras
) : CreationExtras() {
    init {
        // Copies the entries once, at construction. Later changes to initialExtras are not seen
        // here, and set here does not affect it.
        data.putAll(initialExtras.data)
    }
    override fun <T : Any> get(key: CreationExtrasKey<T>): T? {
        // The unchecked cast relies on set pairing each key with a value of its own type.
        @Suppress("UNCHECKED_CAST")
        return data[key] as T?
    }
    /**
     * Sets a new value for the [CreationExtrasKey].
     *
     * @param [key] that will be used to identify this value.
     * @param [t] new value for the key
     */
    public operator fun <T> set(key: CreationExtrasKey<T>, t: T) {
        // Replaces any existing value. A stored null reads back the same as a missing key.
        data[key] = t
    }
}
