package theseus

import com.facebook.react.bridge.ReactApplicationContext
import nativemodules.Component

/**
 * The application side of TheseusPackage: makes the native-modules component for a React context.
 */
interface TheseusHost {
    fun createReactDelegate(reactContext: ReactApplicationContext): Component
}
