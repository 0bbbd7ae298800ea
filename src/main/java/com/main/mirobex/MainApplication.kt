/*
 * Builds the app's dependency graph and exposes the React Native host and delegate that native
 * modules use. In onCreate, startup tasks run first. The base onCreate then calls
 * initMainComponent, which builds the component from resource URLs, injects the host field and
 * stores the component. Only after that does onCreate build the delegate from the injected host,
 * so reactDelegate must not be read before onCreate returns.
 */
package com.main.mirobex

import android.content.res.Configuration
import com.facebook.react.bridge.ReactApplicationContext
import configuration.ConfigurationHelper
import app.di2.AppComponent
import javax.inject.Inject
import app.di3.AppModule
import app.di3.LocalizationModule
import app.di3.NetworkModule
import app.di3.ReactModulesProvider
import app.di3.ReactNativeHostModule
import nativemodules.Component
import nativemodules.ReactDelegateProvider
import reactdelegate.MirobexReactDelegate
import reactdelegate.ReactDelegate
import reacthost.ReactNativeHostInternal
import reacthost.ReactNativeHostProvider
import startup.StartupTasks

open class MainApplication : MiroBexApplication(), ReactNativeHostProvider, ReactDelegateProvider {

  @Inject
  lateinit var reactNativeHostInternal: ReactNativeHostInternal

  lateinit var integrationMirobexReactDelegate: MirobexReactDelegate

  override fun getReactNativeHost(): ReactNativeHostInternal = reactNativeHostInternal

  override val reactDelegate: ReactDelegate
    get() = integrationMirobexReactDelegate

  /**
   * Each call builds a new native-modules component from the main component, wrapping the given
   * React context.
   */
  override fun createReactDelegate(reactContext: ReactApplicationContext): Component =
    getComponent().createNativeModulesComponent(ReactModulesProvider(reactContext))

  override fun initMainComponent() {
    val component = AppComponent.builder()
      .networkModule(NetworkModule(getString(R.string.backend_base_url)))
      .localizationModule(LocalizationModule(getString(R.string.translations_base_url)))
      .appModule(AppModule(this))
      .reactNativeHostModule(ReactNativeHostModule(this))
      .build()
    component.inject(this)
    // _mainComponent is set before the base call so getComponent works from here on; the base call
    // reads the lateinit initializeUJet field.
    _mainComponent = component
    super.initMainComponent()
  }

  override fun onConfigurationChanged(newConfig: Configuration) {
    super.onConfigurationChanged(newConfig)
    ConfigurationHelper.updateConfiguration(this, newConfig)
  }

  override fun onCreate() {
    StartupTasks.start()
    super.onCreate()

    integrationMirobexReactDelegate =
      MirobexReactDelegate(reactNativeHostInternal.reactInstanceManager)
    ConfigurationHelper.setup(this)
  }
}
