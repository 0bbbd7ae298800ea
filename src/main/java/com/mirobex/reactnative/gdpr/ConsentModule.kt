package com.mirobex.reactnative.gdpr

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import consent.ConsentType
import consent.ReaderHandle

class ConsentModule(
    context: ReactApplicationContext,
    private val repository: ReaderHandle
) : ReactContextBaseJavaModule(context) {

    override fun getName() = "ConsentModule"

    @ReactMethod
    fun updateConsentManager(params: ReadableMap) {
        // Every key is optional. An absent key leaves that consent type unchanged, so JS can send
        // partial updates; an empty map changes nothing.
        if (params.hasKey(FUNCTIONAL)) {
            repository.setConsent(ConsentType.Functional, params.getBoolean(FUNCTIONAL))
        }
        if (params.hasKey(ADVERTISING)) {
            repository.setConsent(ConsentType.Advertising, params.getBoolean(ADVERTISING))
        }
        if (params.hasKey(MARKETING)) {
            repository.setConsent(ConsentType.Marketing, params.getBoolean(MARKETING))
        }
    }

    companion object {

        private const val FUNCTIONAL = "functional"
        private const val ADVERTISING = "advertising"
        private const val MARKETING = "marketing"
    }
}
