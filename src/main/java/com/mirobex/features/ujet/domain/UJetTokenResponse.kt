/*
 * Token response body, parsed by Gson from the sign-in call.
 */
package com.mirobex.features.ujet.domain

data class UJetTokenResponse(
    val token: String
)
