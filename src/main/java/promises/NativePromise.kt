package promises

import com.facebook.react.bridge.Promise

/**
 * A React Native promise that maps its value before resolving it.
 */
class NativePromise<in T>(
    private val promise: Promise,
    private val mapper: (T) -> Any?
) {
    fun resolve(value: T?) {
        promise.resolve(value?.let(mapper))
    }

    fun reject(throwable: Throwable) {
        promise.reject(throwable)
    }

    fun reject(code: String, message: String, throwable: Throwable) {
        promise.reject(code, message, throwable)
    }
}
