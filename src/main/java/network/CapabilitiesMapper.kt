/*
 * Turns NetworkCapabilities into a NetworkState: null gives Disconnected, anything else gives
 * Connected with the internet flag and the names of the listed transports the network uses.
 */
package network

import android.net.NetworkCapabilities

/**
 * Reads a network's capabilities as a NetworkState; unknown capabilities read as disconnected.
 */
class CapabilitiesMapper {

    /**
     * The order here sets the order of the names; transports not listed are left out.
     */
    private val transportNames = listOf(
        NetworkCapabilities.TRANSPORT_WIFI to "wifi",
        NetworkCapabilities.TRANSPORT_CELLULAR to "cellular",
        NetworkCapabilities.TRANSPORT_ETHERNET to "ethernet",
        NetworkCapabilities.TRANSPORT_VPN to "vpn",
        NetworkCapabilities.TRANSPORT_BLUETOOTH to "bluetooth"
    )

    fun map(capabilities: NetworkCapabilities?): NetworkState {
        if (capabilities == null) return NetworkState.Disconnected
        // E.g. a VPN running over Wi-Fi yields transports [wifi, vpn].
        return NetworkState.Connected(
            hasInternet = capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET),
            transports = transportNames.filter { capabilities.hasTransport(it.first) }.map { it.second }
        )
    }
}
