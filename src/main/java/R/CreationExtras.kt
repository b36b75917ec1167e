package R

/**
 * Holds extras keyed by CreationExtrasKey. Every instance starts with an empty data map, and
 * subclasses decide how get reads it.
 */
public abstract class CreationExtras {

    /**
     * The default [CreationExtras] object that is an empty container.
     */
    public object EmptyCreationExtras : CreationExtras() {
        /**
         * Returns null for every key without looking at data.
         */
        override fun <T : Any> get(key: CreationExtrasKey<T>): T? {
            return null
        }
    }

    /**
     * Key for the elements of [CreationExtras]
     */
    public interface CreationExtrasKey<T>

    /**
     * Map of the declared [CreationExtrasKey] to values.
     */
    internal val data: MutableMap<CreationExtrasKey<*>, Any?> = mutableMapOf()

    /**
     * Returns a value associated with the given key.
     * If there is no value stored for the given key, `null` will be returned.
     *
     * @param key Key whose associated value is returned.
     * @return The value associated with the given key, or `null` if no
     *  value is associated with the given key.
     */
    public abstract operator fun <T : Any> get(key: CreationExtrasKey<T>): T?
}
