/*
 * File-private serializable holder for an optional auth_service_code integer, which is null when
 * the field is absent.
 */
package com.twilio.conversations.util

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
private data class Params(
    @SerialName("auth_service_code")
    val authServiceCode: Int? = null
)
