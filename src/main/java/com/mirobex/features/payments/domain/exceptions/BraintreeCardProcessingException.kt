package com.mirobex.features.payments.domain.exceptions

/**
 * Card tokenization gave no nonce; [cause] is the SDK's error, if it gave one.
 */
class BraintreeCardProcessingException(cause: Exception?) : Exception(cause?.message, cause)
