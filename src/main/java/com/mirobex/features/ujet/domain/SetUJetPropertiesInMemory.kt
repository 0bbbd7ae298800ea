/*
 * Keeps user properties in a process-wide companion field where HandleUJetSignInRequest reads
 * them; each execute replaces the previous map entirely.
 */
package com.mirobex.features.ujet.domain

class SetUJetPropertiesInMemory {

    companion object {
        internal var properties: Map<String, Any> = emptyMap()
            private set
    }

    fun execute(properties: Map<String, Any>) {
        SetUJetPropertiesInMemory.properties = properties
    }

    operator fun invoke(
        properties: Map<String, Any>
    ) {
        return execute(properties)
    }
}
