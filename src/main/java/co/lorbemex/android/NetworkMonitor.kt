/*
 * Watches for networks that have internet capability through ConnectivityManager, and lets callers
 * check whether any cellular, Wi-Fi or Ethernet network is present. register() must run before
 * unregister() or isOffline(), because both read the lateinit connectivityManager that it sets.
 * The callback is created lazily on first use and then reused, so the same instance is registered
 * and later unregistered.
 */
package co.lorbemex.android

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkRequest

class NetworkMonitor(listener: (() -> Unit)? = null) {
    /** Called when a lost network leaves the device offline. */
    @JvmField
    val onOffline: (() -> Unit)? = listener

    lateinit var connectivityManager: ConnectivityManager

    /** True while the device is offline (set on each network change). */
    @JvmField
    var isRegistered = false

    private val networkCallback: NetworkStateCallback by lazy { NetworkStateCallback(this) }

    fun register(context: Context) {
        val networkRequest = NetworkRequest.Builder()
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .build()

        connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Only networks with NET_CAPABILITY_INTERNET are reported to the callback.
        connectivityManager.registerNetworkCallback(networkRequest, networkCallback)
    }

    fun unregister() {
        try {
            connectivityManager.unregisterNetworkCallback(networkCallback)
        } catch (e: Exception) {
            // Any failure is rethrown, such as unregistering a callback that was never registered
            // or calling this before register().
            throw RuntimeException("Failed unregister network connection callback", e)
        }
    }

    companion object {
        @JvmStatic
        fun isOffline(networkMonitor: NetworkMonitor): Boolean {
            val connManager = networkMonitor.connectivityManager
            val allNetworks = connManager.allNetworks
            for (network in allNetworks) {
                val nc = connManager.getNetworkCapabilities(network)
                // Returns false at the first network with any of these three transports; with no
                // networks, or none that match, the loop ends and the device counts as offline.
                if (nc != null && (nc.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) || nc.hasTransport(
                        NetworkCapabilities.TRANSPORT_WIFI
                    ) || nc.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET))
                ) {
                    return false
                }
            }
            return true
        }
    }
}
