/*
 * Exposes one JS-callable method that throws an exception on the native side, so JS can trigger a
 * native crash on demand.
 */
package com.mirobex.reactnative.debug

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod

class DebugModule(context: ReactApplicationContext) : ReactContextBaseJavaModule(context) {

    override fun getName() = "DebugModule"

    @ReactMethod
    @Throws(Exception::class)
    fun crash() {
        throw Exception("Native crash triggered by Novus (RN) module!")
    }
}
