/*
 * Indexes nonce providers by payment method and initializes the ones that implement Initializable
 * during construction. For a request, it returns the provider only if that provider accepts the
 * request's class.
 */
package payment.nonce

import payment.PaymentMethodParams
import startup.Initializable

class NonceProviderFactory(nonceProviders: List<NonceProvider<*>>) {
    /**
     * associateBy keeps the last provider when two share a payment method.
     */
    private val providers = nonceProviders.associateBy { it.paymentMethod }

    init {
        nonceProviders
            .filterIsInstance<Initializable>()
            .forEach { it.initialize() }
    }

    /**
     * Calls isAvailable on each registered provider in turn and suspends until every one has
     * answered.
     */
    internal suspend fun getAvailableProviders(): List<NonceProvider<*>> {
        return providers.values.filter {
            it.isAvailable()
        }
    }

    // The provider registered for the request's payment method must also accept the request's class.
    @Suppress("UNCHECKED_CAST")
    fun <T : PaymentMethodParams> getProvider(request: T): NonceProvider<T> {
        val paymentMethod = request.paymentMethodType
        val nonceProvider = providers.get(paymentMethod)
        if (nonceProvider == null || !nonceProvider.requestType.isAssignableFrom(request.javaClass)) {
            throw IllegalArgumentException("No matching NonceProvider for $paymentMethod")
        } else {
            return nonceProvider as NonceProvider<T>
        }
    }
}
