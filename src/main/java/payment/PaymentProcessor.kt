/*
 * Turns a payment request into a nonce and reports analytics along the way. Request building is
 * delegated to ConnectionCloser; processPayment loops through fetchNonce, which looks up the
 * provider for each request and emits a start event, then a finish, failure or cancel event,
 * following FollowUpRequests until a nonce comes back. All events go to one shared flow that
 * callers collect.
 */
package payment

import app.payment.event.PaymentErrorMapper
import app.payment.event.PrePaymentProcessFailureEvent
import analytics.AnalyticsEvent
import com.braintreepayments.api.UserCanceledException
import com.mirobex.features.payments.domain.exceptions.PaymentsManagerException
import events.PaymentUiEvent
import events.UiEvent
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import payment.nonce.NonceProviderFactory
import payment.nonce.NonceResult

/**
 * Runs payment requests through the nonce providers and reports each step through the mapper's
 * events.
 */
class PaymentProcessor(
    private val nonceProviderFactory: NonceProviderFactory,
    private val connectionCloser: ConnectionCloser,
    private val paymentErrorMapper: PaymentErrorMapper
) : ActivityRouter, PaymentRequestBuilder by connectionCloser {

    /**
     * With no replay and 64 extra slots, tryEmit never suspends: events sent while nobody collects
     * are dropped, and once a slow collector fills the buffer further events are lost.
     */
    private val paymentEvents = MutableSharedFlow<UiEvent>(extraBufferCapacity = EVENT_BUFFER)

    override val events: SharedFlow<UiEvent> = paymentEvents.asSharedFlow()

    override suspend fun getAvailablePaymentSystems(): List<PaymentSystem> {
        return nonceProviderFactory.getAvailableProviders().mapNotNull { it.paymentMethod.paymentSystem() }
    }

    override suspend fun processPayment(request: PaymentMethodParams): PaymentResult {
        var current = request
        // Each follow-up request is fetched in turn; the loop ends only on a nonce or a thrown
        // exception.
        while (true) {
            when (val result = fetchNonce(current)) {
                is NonceResult.NonceResponse -> {
                    // Device data comes from the last request in the chain; an empty value becomes
                    // null.
                    val deviceData = current.deviceData.value.ifEmpty { null }
                    return PaymentResult(result.nonce.value, deviceData)
                }
                is NonceResult.FollowUpRequest -> current = result.request
            }
        }
    }

    override fun reportRequestFailure(paymentSystem: PaymentSystem?, throwable: Throwable) {
        val (errorCode, errorMessage) = paymentErrorMapper.mapThrowableToError(throwable)
        send(PrePaymentProcessFailureEvent(paymentSystem, errorMessage, errorCode))
    }

    private suspend fun fetchNonce(request: PaymentMethodParams): NonceResult {
        send(paymentErrorMapper.mapStartEvent(request))
        val result = try {
            nonceProviderFactory.getProvider(request).fetchNonce(request)
        } catch (e: CancellationException) {
            // Coroutine cancellation is rethrown as it is, neither reported nor wrapped.
            throw e
        } catch (t: Throwable) {
            // A user cancel may come wrapped (3-D Secure wraps the listener's errors).
            val canceled = generateSequence(t) { it.cause }.firstOrNull { it is UserCanceledException }
            // A user cancel anywhere in the cause chain takes the place of the failure event; the
            // cancel event is sent only when the mapper returns one.
            if (canceled != null) {
                paymentErrorMapper.mapCancelEvent(request)?.let(::send)
                throw PaymentsManagerException(canceled)
            }
            send(paymentErrorMapper.mapFailureEvent(request, t))
            throw PaymentsManagerException(t)
        }
        send(paymentErrorMapper.mapFinishEvent(request))
        return result
    }

    private fun send(event: AnalyticsEvent) {
        paymentEvents.tryEmit(PaymentUiEvent(event))
    }

    private companion object {
        const val EVENT_BUFFER = 64
    }
}
