/*
 * Keeps up to max released objects in an array used as a stack and compares them by identity, with
 * no locking of its own.
 */
package pool

import androidx.core.util.Pools

open class ObjectPool(max: Int) : Pools.Pool<Any> {
    private var size: Int = 0
    private val items: Array<Any?>

    private fun contains(`object`: Any?): Boolean {
        var i = 0
        val size = this.size
        while (i < size) {
            if (items[i] === `object`) return true
            i++
        }
        return false
    }

    override fun release(instance: Any): Boolean {
        // Releasing an object the pool already holds throws, and a full pool returns false and
        // drops the object. For example, with max 2, releasing a and b gives true, releasing c
        // gives false, and acquire then gives b.
        if (this.contains(instance)) throw IllegalStateException("Already in the pool!")
        return if (size < items.size) {
            items[size] = instance
            size++
            true
        } else false
    }

    override fun acquire(): Any? {
        return if (size > 0) {
            size--
            val item: Any? = items[size]
            items[size] = null
            item
        } else null
    }

    init {
        require(max > 0, { "The max pool size must be > 0" })
        items = arrayOfNulls(max)
    }
}
