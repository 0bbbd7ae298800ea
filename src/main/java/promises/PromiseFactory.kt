/*
 * Wraps a React Native promise in a NativePromise, using either an identity mapper or one the
 * caller supplies.
 */
package promises

import com.facebook.react.bridge.Promise

object PromiseFactory {
    /**
     * Resolves values as they are.
     */
    fun create(promise: Promise): NativePromise<Any?> = NativePromise(promise) { it }

    fun <T> create(promise: Promise, mapper: (T) -> Any?): NativePromise<T> = NativePromise(promise, mapper)
}
