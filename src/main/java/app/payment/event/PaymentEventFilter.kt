/*
 * Treats a UI event as payment-related when its payload is a PrePaymentEvent or a PaymentEvent.
 */
package app.payment.event

import events.EventPredicate
import events.PaymentUiEvent
import events.UiEvent

class PaymentEventFilter : EventPredicate {

    override suspend fun isPaymentEvent(event: UiEvent): Boolean {
        // With no else branch, this compiles only while PaymentUiEvent covers every UiEvent case.
        return when (event) {
            is PaymentUiEvent -> {
                val eventPayload = event.paymentEvent
                eventPayload is PrePaymentEvent || eventPayload is PaymentEvent
            }
        }
    }
}
