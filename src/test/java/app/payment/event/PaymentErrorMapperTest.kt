/*
 * Checks PaymentErrorMapper. mapThrowableToError turns a throwable into a pair of a numeric code
 * and a message. mapFailureEvent decides whether a 3-D Secure failure came before or after the
 * challenge. It also checks the properties map that payment events carry.
 */
package app.payment.event

import app.threeds.CauseWrapperException
import app.threeds.ThreeDsException
import com.braintreepayments.api.ConfigurationException
import com.braintreepayments.api.ThreeDSecureRequest
import com.braintreepayments.api.UserCanceledException
import com.mirobex.features.payments.domain.exceptions.UnsupportedPaymentException
import org.junit.Assert.assertEquals
import org.junit.Test
import payment.PaymentMethodParams
import payment.PaymentSystem
import payment.values.DeviceData
import payment.values.Nonce

class PaymentErrorMapperTest {
    private val mapper = PaymentErrorMapper()

    @Test
    fun mapsEachKindOfErrorToItsCode() {
        // These four known types keep their own message, with codes 20 for configuration, 1 for
        // user cancel, 3 for an unsupported payment and 41 for number format.
        assertEquals(20 to "bad config", mapper.mapThrowableToError(ConfigurationException("bad config")))
        assertEquals(1 to "closed", mapper.mapThrowableToError(UserCanceledException("closed")))
        assertEquals(3 to "no cards", mapper.mapThrowableToError(UnsupportedPaymentException("no cards")))
        assertEquals(41 to "NaN", mapper.mapThrowableToError(NumberFormatException("NaN")))
        // Anything else loses its message, and a Throwable that is no Exception counts as unknown.
        assertEquals(0 to "Unknown error", mapper.mapThrowableToError(IllegalStateException("state")))
        assertEquals(0 to "Unknown error", mapper.mapThrowableToError(ThreeDsException()))
    }

    @Test
    fun threeDSecureFailuresBeforeAndAfterTheChallengeAreToldApart() {
        val request = PaymentMethodParams.ThreeDSecureParams(
            PaymentSystem.GooglePay,
            Nonce("nonce"),
            ThreeDSecureRequest(),
            DeviceData("")
        )

        // A ThreeDsException wrapped in CauseWrapperException counts as failing before
        // verification, and a bare one with a message counts as failing after. Any other exception
        // falls back to before.
        assertEquals(
            ThreeDsAuthEvent.FailedPreVerification(PaymentSystem.GooglePay),
            mapper.mapFailureEvent(request, CauseWrapperException(ThreeDsException()))
        )
        assertEquals(
            ThreeDsAuthEvent.FailedPostVerification(PaymentSystem.GooglePay),
            mapper.mapFailureEvent(request, ThreeDsException("challenge failed"))
        )
        assertEquals(
            ThreeDsAuthEvent.FailedPreVerification(PaymentSystem.GooglePay),
            mapper.mapFailureEvent(request, IllegalStateException())
        )
    }

    @Test
    fun eventsCarryThePaymentSystemKey() {
        // Started takes no payment system, yet it reports creditCard, the same value that a
        // CreditCard failure event carries under param_payment_system.
        assertEquals(
            mapOf("param_payment_system" to "creditCard"),
            TokenizeCardEvent.Started.properties
        )
        assertEquals(
            mapOf("param_payment_system" to "creditCard"),
            PrePaymentProcessFailureEvent(PaymentSystem.CreditCard, "Unknown error", 0).properties
        )
    }
}
