package com.mirobex.reactnative.payments

import com.facebook.react.bridge.JavaScriptModule
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.modules.core.DeviceEventManagerModule.RCTDeviceEventEmitter
import java.util.concurrent.CopyOnWriteArrayList
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * The JavaScript side of the bridge (its engine is native): the device events native code emits
 * through RCTDeviceEventEmitter are kept, name and data, as JavaScript's listeners would get them.
 */
@Implements(ReactContext::class)
class ShadowReactContext {
    companion object {
        val deviceEvents = CopyOnWriteArrayList<Pair<String, ReadableMap>>()
    }

    @Implementation
    protected fun <T : JavaScriptModule> getJSModule(jsInterface: Class<T>): T {
        check(jsInterface == RCTDeviceEventEmitter::class.java) { "No JavaScript module ${jsInterface.name}" }
        return jsInterface.cast(RCTDeviceEventEmitter { name, data -> deviceEvents += name to data as ReadableMap })
    }
}
