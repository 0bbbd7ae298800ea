/*
 * Marks analytics events raised before a payment process; the payment event filter accepts these
 * too.
 */
package app.payment.event

import analytics.AnalyticsEvent

interface PrePaymentEvent : AnalyticsEvent
