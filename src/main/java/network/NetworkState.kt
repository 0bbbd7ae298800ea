package network

/**
 * The state of the active network.
 */
sealed class NetworkState {
    data class Connected(val hasInternet: Boolean, val transports: List<String>) : NetworkState()
    object Disconnected : NetworkState()
    object Unavailable : NetworkState()
}
