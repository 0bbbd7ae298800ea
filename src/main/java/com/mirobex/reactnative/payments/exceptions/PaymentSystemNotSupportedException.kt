package com.mirobex.reactnative.payments.exceptions

import com.mirobex.reactnative.shared.NativeModuleException

/**
 * Signals an unsupported payment system, always with code E_PAYMENTS_PAYMENT_SYSTEM_NOT_SUPPORTED.
 */
class PaymentSystemNotSupportedException(message: String?) :
  NativeModuleException("E_PAYMENTS_PAYMENT_SYSTEM_NOT_SUPPORTED", message)
