package payment

import events.UiEvent
import kotlinx.coroutines.flow.SharedFlow

/**
 * The payment flow of one activity: it builds requests (the client token goes to Braintree and
 * device data is attached), runs them and reports payment analytics events.
 */
interface ActivityRouter : PaymentRequestBuilder {
    /**
     * Payment analytics events of this flow, each wrapped in a PaymentUiEvent.
     */
    val events: SharedFlow<UiEvent>

    /**
     * The payment systems whose provider is available, in provider order.
     */
    suspend fun getAvailablePaymentSystems(): List<PaymentSystem>

    /**
     * Fetches the nonce for the request, following up any further request the provider asks for.
     * Failures are thrown as PaymentsManagerException.
     */
    suspend fun processPayment(request: PaymentMethodParams): PaymentResult

    /**
     * Reports a request that failed before it could be processed.
     */
    fun reportRequestFailure(paymentSystem: PaymentSystem?, throwable: Throwable)
}
