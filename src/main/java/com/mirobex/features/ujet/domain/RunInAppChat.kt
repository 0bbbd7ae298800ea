/*
 * Launches the UJet in-app chat. It first stores the user properties that HandleUJetSignInRequest
 * later reads, then optionally sets the default language, then starts the SDK with the splash
 * screen skipped.
 */
package com.mirobex.features.ujet.domain

import co.lorbemex.android.Ujet
import co.lorbemex.android.UjetOption
import co.lorbemex.android.UjetStartOptions

class RunInAppChat(private val setUJetPropertiesInMemory: SetUJetPropertiesInMemory) {

    fun execute(language: String?, menuKey: String?, properties: Map<String, Any>) {
        setUJetPropertiesInMemory(properties)
        language?.let { language ->
            val uJetOption = UjetOption.Builder()
                .setDefaultLanguage(language)
                .build()
            Ujet.setOptions(uJetOption)
        }

        val options = UjetStartOptions.Builder()
            .run {
                // With a null menu key the builder passes through unchanged, so no menu key is
                // set.
                menuKey?.let {
                    setMenuKey(it)
                } ?: this
            }.setSkipSplashEnabled(true)
            .build()

        Ujet.start(options)
    }
}
