/*
 * Bundles the SDK's sign-in payload, its type and the callback awaiting the token.
 */
package com.mirobex.features.ujet.domain

import co.lorbemex.android.UjetPayloadType
import co.lorbemex.android.UjetTokenCallback

data class SignInPayloadRequest(
    val payload: Map<String, Any>,
    val type: UjetPayloadType,
    val callback: UjetTokenCallback
)
