/*
 * Sets the analytics event shape shared by payment flows, which report their payment system key
 * under param_payment_system.
 */
package app.payment.event

import analytics.AnalyticsEvent
import payment.PaymentSystem

interface PaymentEvent : AnalyticsEvent {
    val paymentSystem: PaymentSystem

    fun paymentSystemProperties(): Map<String, Any> =
        mapOf("param_payment_system" to paymentSystem.key)
}
