package com.mirobex.reactnative.payments

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.WritableMap

/**
 * Keeps what the module settled the promise with, as the bridge would hand it to JavaScript.
 */
class RecordingPromise : Promise {
    var settled = false
        private set
    var value: Any? = null
        private set
    var code: String? = null
        private set
    var message: String? = null
        private set
    var error: Throwable? = null
        private set

    override fun resolve(value: Any?) {
        settle { this.value = value }
    }

    override fun reject(code: String?, message: String?, throwable: Throwable?) {
        settle {
            this.code = code
            this.message = message
            this.error = throwable
        }
    }

    override fun reject(code: String?, message: String?) = reject(code, message, null as Throwable?)
    override fun reject(code: String?, throwable: Throwable?) = reject(code, throwable?.message, throwable)
    override fun reject(throwable: Throwable?) = reject(null, throwable?.message, throwable)
    override fun reject(throwable: Throwable?, userInfo: WritableMap?) = reject(throwable)
    override fun reject(code: String?, userInfo: WritableMap) = reject(code, null as String?)
    override fun reject(code: String?, throwable: Throwable?, userInfo: WritableMap?) = reject(code, throwable)
    override fun reject(code: String?, message: String?, userInfo: WritableMap) = reject(code, message)
    override fun reject(code: String?, message: String?, throwable: Throwable?, userInfo: WritableMap?) =
        reject(code, message, throwable)

    @Deprecated("Deprecated in Java")
    override fun reject(message: String?) = reject(null, message)

    private fun settle(block: () -> Unit) {
        check(!settled) { "Promise settled twice" }
        block()
        settled = true
    }
}
