/*
 * Both entry points return null, and invoke only delegates to execute.
 */
package com.mirobex.features.ujet.domain

class HandleUJetPushNotification {

    fun execute(): String? {
        return null
    }

    operator fun invoke(
    ): String? {
        return execute()
    }
}
