/*
 * Gives React Native modules a coroutine scope on the main thread. The scope is cancelled when the
 * module is invalidated, so launched work stops with the module; SupervisorJob keeps child
 * failures apart.
 */
package com.mirobex.reactnative.shared

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel

abstract class RNCoroutineModule(context: ReactApplicationContext) :
  ReactContextBaseJavaModule(context) {
  val moduleScope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
  override fun invalidate() {
    super.invalidate()
    moduleScope.cancel()
  }
}
