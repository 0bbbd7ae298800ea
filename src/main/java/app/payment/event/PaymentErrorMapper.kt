/*
 * Turns a payment request and its outcome into the analytics event for that payment flow. Each
 * public map method switches over the PaymentMethodParams subtype, so a caller reports the start,
 * finish, cancel or failure of one request by passing the same params to the matching method. A
 * failure is first reduced to an (error code, message) pair by mapThrowableToError and
 * mapExceptionToError. Card, PayPal, Venmo and Google Pay failures carry that pair, while 3-D
 * Secure failures carry only the payment system and pick pre- or post-verification by exception
 * type. The class holds no state.
 */
package app.payment.event

import app.threeds.CauseWrapperException
import app.threeds.ThreeDsException
import com.braintreepayments.api.AuthenticationException
import com.braintreepayments.api.AuthorizationException
import com.braintreepayments.api.ConfigurationException
import com.braintreepayments.api.ServerException
import com.braintreepayments.api.UnexpectedException
import com.braintreepayments.api.UpgradeRequiredException
import com.braintreepayments.api.UserCanceledException
import com.mirobex.features.payments.domain.exceptions.UnsupportedPaymentException
import payment.PaymentMethodParams
import payment.PaymentSystem

class PaymentErrorMapper {

    /**
     * Returns null only for card params, so a caller must check for null and emit nothing in that
     * case. Every other request type yields the Canceled event of its own flow.
     */
    fun mapCancelEvent(request: PaymentMethodParams): PaymentEvent? {
        return when (request) {
            is PaymentMethodParams.CreditCardParams -> {
                // Card tokenization has no cancel event
                null
            }
            is PaymentMethodParams.PayPalVaultParams -> {
                TokenizePayPalEvent.Canceled
            }
            is PaymentMethodParams.VenmoParams -> {
                PaymentProcessEvent.Canceled(PaymentSystem.Venmo)
            }
            is PaymentMethodParams.GooglePayParams -> {
                PaymentProcessEvent.Canceled(PaymentSystem.GooglePay)
            }
            is PaymentMethodParams.ThreeDSecureParams -> {
                ThreeDsAuthEvent.Canceled(request.paymentSystem)
            }
        }
    }

    fun mapFailureEvent(
        request: PaymentMethodParams,
        throwable: Throwable,
    ): PaymentEvent {
        // The pair is computed for every request type, although the 3-D Secure branch below does
        // not use it.
        val (errorCode, errorMessage) = mapThrowableToError(throwable)
        return when (request) {
            is PaymentMethodParams.CreditCardParams -> {
                TokenizeCardEvent.Failed(
                    errorCode, errorMessage
                )
            }
            is PaymentMethodParams.PayPalVaultParams -> {
                TokenizePayPalEvent.Failed(
                    errorCode, errorMessage
                )
            }
            is PaymentMethodParams.VenmoParams -> {
                PaymentProcessEvent.Failed(
                    PaymentSystem.Venmo,
                    errorCode,
                    errorMessage
                )
            }
            is PaymentMethodParams.GooglePayParams -> {
                PaymentProcessEvent.Failed(
                    PaymentSystem.GooglePay,
                    errorCode,
                    errorMessage
                )
            }
            is PaymentMethodParams.ThreeDSecureParams -> {
                // CauseWrapperException is tested before ThreeDsException, so a throwable matching
                // both reports pre-verification. Only a ThreeDsException that is not a
                // CauseWrapperException reports post-verification, and any other throwable falls
                // through to pre-verification.
                when {
                    throwable is CauseWrapperException -> {
                        ThreeDsAuthEvent.FailedPreVerification(request.paymentSystem)
                    }
                    throwable is ThreeDsException -> {
                        ThreeDsAuthEvent.FailedPostVerification(request.paymentSystem)
                    }
                    else -> {
                        ThreeDsAuthEvent.FailedPreVerification(request.paymentSystem)
                    }
                }
            }
        }
    }

    /**
     * Every request type has a finish event; for 3-D Secure it is Successful, tagged with the
     * request's own payment system.
     */
    fun mapFinishEvent(request: PaymentMethodParams): PaymentEvent {
        return when (request) {
            is PaymentMethodParams.CreditCardParams -> {
                TokenizeCardEvent.Finished
            }
            is PaymentMethodParams.PayPalVaultParams -> {
                TokenizePayPalEvent.Finished
            }
            is PaymentMethodParams.VenmoParams -> {
                PaymentProcessEvent.Finish(PaymentSystem.Venmo)
            }
            is PaymentMethodParams.GooglePayParams -> {
                PaymentProcessEvent.Finish(PaymentSystem.GooglePay)
            }
            is PaymentMethodParams.ThreeDSecureParams -> {
                ThreeDsAuthEvent.Successful(request.paymentSystem)
            }
        }
    }

    /**
     * Venmo and Google Pay start events also record the total and currency, passed as their raw
     * value strings. The other flows record only that they started.
     */
    fun mapStartEvent(request: PaymentMethodParams): PaymentEvent {
        return when (request) {
            is PaymentMethodParams.CreditCardParams -> {
                TokenizeCardEvent.Started
            }
            is PaymentMethodParams.PayPalVaultParams -> {
                TokenizePayPalEvent.Started
            }
            is PaymentMethodParams.VenmoParams -> {
                PaymentProcessEvent.Start(
                    PaymentSystem.Venmo,
                    PaymentProcessEvent.Start.PaymentInfo.create(
                        request.total.value, request.currency.value
                    )
                )
            }
            is PaymentMethodParams.GooglePayParams -> {
                PaymentProcessEvent.Start(
                    PaymentSystem.GooglePay,
                    PaymentProcessEvent.Start.PaymentInfo.create(
                        request.total.value, request.currency.value
                    )
                )
            }
            is PaymentMethodParams.ThreeDSecureParams -> {
                ThreeDsAuthEvent.Started(request.paymentSystem)
            }
        }
    }

    /**
     * Takes the first matching branch in the order listed. Braintree setup and server failures
     * share code 20 and fall back to a setup message. Cancel maps to 1, unsupported payment to 3
     * and IllegalArgumentException to 41. Anything else, including null, maps to 0 with a generic
     * text that ignores the exception's own message. For example, a UserCanceledException with no
     * message gives (1, "Unknown error").
     */
    fun mapExceptionToError(exception: Exception?): Pair<Int, String> {
        return when (exception) {
            is AuthenticationException,
            is AuthorizationException,
            is UpgradeRequiredException,
            is ConfigurationException,
            is ServerException,
            is UnexpectedException -> {
                20 to (exception?.message ?: "Failed to init braintree")
            }
            is UserCanceledException -> {
                1 to (exception.message ?: "Unknown error")
            }
            is UnsupportedPaymentException -> {
                3 to (exception.message ?: "Unknown error")
            }
            is IllegalArgumentException -> {
                41 to (exception.message ?: "Unknown error")
            }
            else -> {
                0 to "Unknown error"
            }
        }

    }

    /**
     * A Throwable that is not an Exception, such as an Error, casts to null and so maps to (0,
     * "Unknown error").
     */
    fun mapThrowableToError(throwable: Throwable): Pair<Int, String> {
        val exception = throwable as? Exception
        return mapExceptionToError(exception)
    }

    companion object PaymentErrorMapperFactory
}
