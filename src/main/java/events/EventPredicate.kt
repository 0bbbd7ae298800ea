/*
 * Decides, possibly suspending, whether a UI event counts as a payment event.
 */
package events

interface EventPredicate {
    suspend fun isPaymentEvent(event: UiEvent): Boolean
}
