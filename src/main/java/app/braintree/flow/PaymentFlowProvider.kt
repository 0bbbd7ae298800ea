/*
 * Supplies the ClientTokenProvider read by createFlow, built through LazyValue from its
 * constructor.
 */
package app.braintree.flow

import payment.ClientTokenProvider
import util.lazy.LazyValue

object PaymentFlowProvider : LazyValue<ClientTokenProvider>(::ClientTokenProvider)
