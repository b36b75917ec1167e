/*
 * Runs ObjectPool's release and acquire under one shared lock, so the duplicate check and the push
 * happen together.
 */
package pool

class SynchronizedObjectPool(max: Int) : ObjectPool(max) {
    private val lock: Any = Any()

    override fun release(instance: Any): Boolean {
        synchronized(lock) {
            return super.release(instance)
        }
    }

    override fun acquire(): Any? {
        synchronized(lock) {
            return super.acquire()
        }
    }
}
