package com.mirobex.features.payments.domain.exceptions

/**
 * The payment system asked for cannot be paid with through this request.
 */
class UnsupportedPaymentException(message: String?) : Exception(message)
