package com.mirobex.features.payments.domain.exceptions

import com.braintreepayments.api.UserCanceledException

/**
 * A wrapper for an underlying [cause].
 */
class PaymentsManagerException internal constructor(override val cause: Throwable) : Exception() {
    /**
     * Denotes whether the cause is a user cancellation
     */
    val isUserCanceled: Boolean
        get() = cause is UserCanceledException
}
