package util.lazy

/**
 * Only the first successful call's arg reaches the creator; later args are ignored.
 */
open class SynchronizedLazy<T, A>(creator: (A) -> T) {
    private var initializer: ((A) -> T)? = creator

    @Volatile
    private var cachedValue: T? = null

    // Double-checked locking; the creator is released once the value is cached.
    fun getOrCompute(arg: A): T {
        return cachedValue ?: synchronized(this) {
            // If the creator throws, nothing is cached and the next call retries. A released
            // creator means the value is cached, null included.
            cachedValue ?: (initializer ?: return cachedValue as T)(arg).also {
                cachedValue = it
                initializer = null
            }
        }
    }
}
