/*
 * Subclasses ReactNativeHost but sends the instance manager, the instance check, clearing and the
 * developer-support flag to a wrapped host. The two hosts therefore share one instance manager.
 */
package reacthost

import android.app.Application
import com.facebook.react.ReactInstanceManager
import com.facebook.react.ReactNativeHost
import com.facebook.react.ReactPackage

/**
 * The app's React Native host: one ReactNativeHost, whose instance manager it hands out.
 */
open class ReactNativeHostInternal(
    application: Application,
    private val reactNativeHost: ReactNativeHost
) : ReactNativeHost(application) {

    override fun getReactInstanceManager(): ReactInstanceManager = reactNativeHost.reactInstanceManager

    override fun hasInstance(): Boolean = reactNativeHost.hasInstance()

    override fun clear() = reactNativeHost.clear()

    override fun getUseDeveloperSupport(): Boolean = reactNativeHost.useDeveloperSupport

    /**
     * Packages are read back from the wrapped host's instance manager instead of being listed
     * here.
     */
    override fun getPackages(): List<ReactPackage> = reactInstanceManager.packages
}
