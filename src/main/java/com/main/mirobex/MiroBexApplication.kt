/*
 * Base application that owns the main dependency component, hands out per-activity child
 * components and answers UJet SDK callbacks through injected use cases. onCreate calls
 * initMainComponent before the platform onCreate and then runs the injected
 * ApplicationInitializer. During initMainComponent a subclass must assign _mainComponent and fill
 * the injected fields, because getComponent, getOrCreateComponent and the UJet callbacks read
 * them. Activity components are cached by the activity's hash code until clearComponent or
 * removeComponent drops them.
 */
package com.main.mirobex

import android.app.Activity
import android.content.Context
import androidx.fragment.app.FragmentActivity
import androidx.multidex.MultiDexApplication
import callbacks.ApplicationCallbacks
import co.lorbemex.android.UjetPayloadType
import co.lorbemex.android.UjetRequestListener
import co.lorbemex.android.UjetTokenCallback
import com.mirobex.features.ujet.domain.HandleUJetPushNotification
import com.mirobex.features.ujet.domain.HandleUJetSignInRequest
import com.mirobex.features.ujet.domain.InitializeUJet
import com.mirobex.features.ujet.domain.SignInPayloadRequest
import app.di2.AppComponent2
import app.di2.ComponentProvider
import app.di2.TabsActivityInjector
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import app.di3.ActivityScope
import reactdelegate.ComponentHost
import reactdelegate.ReactDelegate

open class MiroBexApplication : MultiDexApplication(), ComponentHost, UjetRequestListener,
  ComponentProvider, ApplicationCallbacks {

  @Inject
  lateinit var applicationInitializer: ApplicationInitializer

  @Inject
  lateinit var initializeUJet: InitializeUJet

  @Inject
  lateinit var handleUJetSignInRequest: HandleUJetSignInRequest

  @Inject
  lateinit var handleUJetPushNotification: HandleUJetPushNotification


  /**
   * Null here; subclasses override it to expose a delegate.
   */
  override val reactDelegate: ReactDelegate? = null

  lateinit var _mainComponent: AppComponent2
  private val activityComponents: MutableMap<String, TabsActivityInjector> = HashMap()
  /**
   * SupervisorJob keeps one failing child coroutine from cancelling the others; Main.immediate
   * runs work at once when already on the main thread.
   */
  override val coroutineScope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

  override fun getComponent() = _mainComponent

  fun componentFor(activity: Activity) =
    getOrCreateComponent(activity.hashCode().toString(), activity)

  open fun initMainComponent() {
    initializeUJet(this)
  }

  /**
   * The first request for a key creates and caches a component, and later requests return the
   * cached one. The activity must be a FragmentActivity, or the cast throws ClassCastException.
   */
  fun getOrCreateComponent(key: String, activity: Activity): TabsActivityInjector {
    if (activityComponents.containsKey(key).not()) {
      val activityComponent =
        _mainComponent.createActivityComponent(ActivityScope(activity as FragmentActivity, activity))
      activityComponents[key] = activityComponent
    }
    return activityComponents[key]!!
  }

  fun removeComponent(key: String) {
    activityComponents.remove(key)
  }


  override fun onCreate() {
    initMainComponent()
    super.onCreate()
    initApplication()
  }

  fun initApplication() {
    applicationInitializer.initialize(this)
  }

  /**
   * Returns whatever token the push-notification use case yields, which may be null.
   */
  override fun onRequestPushToken(): String? = handleUJetPushNotification()

  override fun onSignPayloadRequest(
    payload: MutableMap<String, Any>,
    uJetPayloadType: UjetPayloadType,
    uJetTokenCallback: UjetTokenCallback
  ) {
    handleUJetSignInRequest.execute(
      SignInPayloadRequest(payload, uJetPayloadType, uJetTokenCallback)
    )
  }

  fun clearComponent(activity: Activity) {
    removeComponent(activity.hashCode().toString())
  }

  /**
   * Injected; it receives the application as its Context after the main component exists.
   */
  interface ApplicationInitializer {
    fun initialize(context: Context)
  }
}
