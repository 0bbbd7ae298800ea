package util

import util.lazy.SynchronizedLazy

/**
 * A value built once, on first use, from the argument of that first use.
 */
fun <A, T> lazyValue(creator: (A) -> T): SynchronizedLazy<T, A> = SynchronizedLazy(creator)
