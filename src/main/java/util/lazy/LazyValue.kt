/*
 * SynchronizedLazy that takes no argument and caches the value after the first successful getValue
 * call.
 */
package util.lazy

open class LazyValue<T>(creator: () -> T) : SynchronizedLazy<T, Unit>({ creator() }) {
    fun getValue(): T = getOrCompute(Unit)
}
