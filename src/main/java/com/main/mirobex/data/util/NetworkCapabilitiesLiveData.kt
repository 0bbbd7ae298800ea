/*
 * LiveData that publishes a NetworkState for the device's active network while it has observers.
 * onActive registers a network callback that caches capabilities for each network, and a broadcast
 * receiver for connectivity and airplane-mode changes. Both of these call update, which maps the
 * active network's cached capabilities and posts a value only when it differs from the last one
 * posted. onInactive unregisters both.
 */
package com.main.mirobex.data.util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import androidx.lifecycle.LiveData
import java.util.Collections
import network.CapabilitiesMapper
import network.NetworkState
import network.StateMapper

class NetworkCapabilitiesLiveData(
    private val context: Context,
    private val connectivityManager: ConnectivityManager
) : LiveData<NetworkState>() {

    private var currentNetwork: Network? = null
    /**
     * The callback and the receiver may run on different threads, so the map is synchronized.
     */
    private val networkCapabilitiesMap = Collections.synchronizedMap(mutableMapOf<Network, NetworkCapabilities>())
    /**
     * Holds the last posted value so that the same state is not posted twice in a row.
     */
    private var lastPostedState: NetworkState? = null
    private val capabilitiesMapper = CapabilitiesMapper()
    private val stateMapper = StateMapper()

    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onCapabilitiesChanged(
            network: Network,
            networkCapabilities: NetworkCapabilities
        ) {
            networkCapabilitiesMap[network] = networkCapabilities
            update()
        }

        // Losing a network only drops its entry and posts nothing, so the state is refreshed by
        // the next capability change or broadcast.
        override fun onLost(network: Network) {
            networkCapabilitiesMap.remove(network)
        }
    }

    private val connectivityReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            update()
        }
    }

    override fun onActive() {
        super.onActive()

        connectivityManager.registerNetworkCallback(
            NetworkRequest.Builder().build(),
            networkCallback
        )

        context.registerReceiver(connectivityReceiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION).apply {
            addAction(Intent.ACTION_AIRPLANE_MODE_CHANGED)
        })
    }

    override fun onInactive() {
        context.unregisterReceiver(connectivityReceiver)
        connectivityManager.unregisterNetworkCallback(networkCallback)
        super.onInactive()
    }

    @Synchronized
    private fun update() {
        // With no active network the state is Unavailable, and if the active network has no cached
        // capabilities yet, the mapper receives null.
        val network = connectivityManager.activeNetwork
        currentNetwork = network

        val result = when {
            network != null -> capabilitiesMapper.map(networkCapabilitiesMap[network])
            else -> NetworkState.Unavailable
        }

        // Only a changed state is posted, and postValue allows this to run off the main thread.
        if (lastPostedState != result) {
            lastPostedState = result
            postValue(result)
        }
    }
}
