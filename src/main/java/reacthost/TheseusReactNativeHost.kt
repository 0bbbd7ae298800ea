package reacthost

import android.app.Application
import com.facebook.react.ReactNativeHost
import theseus.TheseusHost

/**
 * The host that ReactNativeHostModule builds for the application, which is also its TheseusHost.
 */
class TheseusReactNativeHost<T>(
    application: T,
    reactNativeHost: ReactNativeHost
) : ReactNativeHostInternal(application, reactNativeHost) where T : Application, T : TheseusHost
