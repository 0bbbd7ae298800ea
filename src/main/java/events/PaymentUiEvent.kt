package events

import analytics.AnalyticsEvent

/**
 * Carries one payment analytics event (a PaymentEvent or a PrePaymentEvent).
 */
data class PaymentUiEvent(val paymentEvent: AnalyticsEvent) : UiEvent()
