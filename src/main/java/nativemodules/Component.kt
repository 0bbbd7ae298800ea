package nativemodules

import com.facebook.react.bridge.NativeModule

/**
 * Builds the app's native modules for one React context.
 */
interface Component {
    fun createModules(): List<NativeModule>
}
