/*
 * Exposes runInAppChat to JavaScript. It reads the optional preferredLanguage and menuKey, turns
 * blank values into null and passes them, with the full property map, to the RunInAppChat use
 * case.
 */
package com.mirobex.reactnative.ujet

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.mirobex.features.ujet.domain.RunInAppChat

class UJetModule(
  reactContext: ReactApplicationContext,
  private val runInAppChat: RunInAppChat
) : ReactContextBaseJavaModule(reactContext) {
  override fun getName() = "UJetModule"

  @ReactMethod
  fun runInAppChat(properties: ReadableMap) {
    val preferredLanguage = nullIfBlank(properties.getString("preferredLanguage"))
    val menuKey = properties.getString("menuKey")?.let { nullIfBlank(it) }

    runInAppChat.execute(
      preferredLanguage, menuKey, properties.toHashMap()
    )
  }

  /**
   * For example, both "" and "  " become null, while "en" passes through unchanged.
   */
  private fun nullIfBlank(value: String?): String? =
    if (value.isNullOrBlank()) null
    else value
}
