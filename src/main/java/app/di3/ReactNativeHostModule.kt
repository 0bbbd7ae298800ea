/*
 * Creates the app's React Native host by wrapping a ReactNativeHost configured here inside a
 * TheseusReactNativeHost tied to mainApplication. getTheseusHost returns mainApplication itself as
 * a TheseusHost.
 */
package app.di3

import app.net.urls.Urls
import com.facebook.react.PackageList
import com.facebook.react.ReactNativeHost
import com.facebook.react.ReactPackage
import com.main.mirobex.MainApplication
import reacthost.ReactNativeHostInternal
import reacthost.TheseusReactNativeHost
import theseus.TheseusHost
import theseus.TheseusPackage

class ReactNativeHostModule(val mainApplication: MainApplication) {
    fun getTheseusHost(): TheseusHost {
        return mainApplication
    }

    fun provideReactNativeHost(
        theseusPackage: TheseusPackage,
    ): ReactNativeHostInternal {
        return TheseusReactNativeHost(
            mainApplication,
            object : ReactNativeHost(mainApplication) {
                // Developer support is off, so the JS code comes from getJSBundleFile or the
                // bundle asset rather than from a dev server.
                override fun getUseDeveloperSupport(): Boolean = false

                override fun getPackages(): List<ReactPackage> {
                    // On each call, the autolinked package list is extended with theseusPackage.
                    val packages = PackageList(this).packages
                    packages.add(theseusPackage)
                    return packages
                }

                override fun getBundleAssetName(): String {
                    return Urls.getEnvironment().getBundleAssetName()
                }

                override fun getJSBundleFile(): String {
                    return Urls.getEnvironment().getJsBundleFile()
                }

                override fun getJSMainModuleName(): String {
                    return "index"
                }

            }
        )
    }
}
