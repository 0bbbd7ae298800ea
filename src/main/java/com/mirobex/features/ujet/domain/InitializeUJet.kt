/*
 * Initializes the UJet SDK with the application, and invoke lets callers use the instance as a
 * function.
 */
package com.mirobex.features.ujet.domain

import android.app.Application
import co.lorbemex.android.Ujet

class InitializeUJet() {

    fun execute(application: Application) {
        Ujet.init(application)
    }

    operator fun invoke(
        application: Application
    ) {
        return execute(application)
    }
}
