/*
 * Checks that the payment event filter tells payment events from other analytics events. It maps
 * three wrapped events through isPaymentEvent and expects true for a card tokenization start and a
 * pre-payment failure, and false for a plain screen-view event.
 */
package app.payment.event

import analytics.AnalyticsEvent
import events.PaymentUiEvent
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import payment.PaymentSystem

class PaymentEventFilterTest {
    private val filter = PaymentEventFilter()

    @Test
    fun acceptsOnlyPaymentAndPrePaymentEvents() = runBlocking {
        val other = object : AnalyticsEvent {
            override val name = "screen_view"
            override val properties = emptyMap<String, Any>()
        }

        assertEquals(
            listOf(true, true, false),
            listOf(
                PaymentUiEvent(TokenizeCardEvent.Started),
                PaymentUiEvent(PrePaymentProcessFailureEvent(PaymentSystem.Venmo, "Unknown error", 0)),
                PaymentUiEvent(other),
            ).map { filter.isPaymentEvent(it) }
        )
    }
}
