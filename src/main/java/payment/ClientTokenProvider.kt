/*
 * Keeps the latest Braintree client token in memory and gives it to the SDK when asked. Until
 * updateClientToken is first called, getClientToken reports failure. A single replaceable listener
 * runs on every update, including the first one.
 */
package payment

import com.braintreepayments.api.ClientTokenCallback

class ClientTokenProvider : com.braintreepayments.api.ClientTokenProvider {

    /**
     * Defaults to a no-op, so updateClientToken works before any listener is set.
     */
    private var onTokenInvalidated: () -> Unit = {}

    private var clientToken: String? = null

    override fun getClientToken(callback: ClientTokenCallback) {
        val token = clientToken
        if (token != null) {
            callback.onSuccess(token)
        } else {
            callback.onFailure(Exception("Client Token was not retrieved"))
        }
    }

    // Notifies the listener before the new token replaces the old one.
    fun updateClientToken(clientToken: String) {
        onTokenInvalidated.invoke()
        this.clientToken = clientToken
    }

    fun setOnTokenInvalidated(onTokenInvalidated: () -> Unit) {
        this.onTokenInvalidated = onTokenInvalidated
    }
}
