/*
 * Copies consent choices sent from JS into the shared consent store, one boolean per consent area.
 */
package com.mirobex.reactnative.gdpr

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import privacy.ConsentArea
import privacy.ConsentStore

class ConsentModule(
    context: ReactApplicationContext,
    private val repository: ConsentStore
) : ReactContextBaseJavaModule(context) {

    override fun getName() = "ConsentModule"

    @ReactMethod
    fun updateConsentManager(params: ReadableMap) {
        if (params.hasKey(FUNCTIONAL)) {
            repository.setConsent(ConsentArea.Functional, params.getBoolean(FUNCTIONAL))
        }
        if (params.hasKey(ADVERTISING)) {
            repository.setConsent(ConsentArea.Advertising, params.getBoolean(ADVERTISING))
        }
        if (params.hasKey(MARKETING)) {
            repository.setConsent(ConsentArea.Marketing, params.getBoolean(MARKETING))
        }
    }

    companion object {

        /**
         * These strings are the key names JS must use in the map.
         */
        private const val FUNCTIONAL = "functional"
        private const val ADVERTISING = "advertising"
        private const val MARKETING = "marketing"
    }
}
