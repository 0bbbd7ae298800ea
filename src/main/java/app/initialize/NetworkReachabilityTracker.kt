/*
 * Watches network capability changes for as long as the process lives and logs each change as a
 * connectivity info event. No events are logged until initialize runs.
 */
package app.initialize

import android.content.Context
import android.net.ConnectivityManager
import androidx.lifecycle.ProcessLifecycleOwner
import app.logging.Logger
import com.main.mirobex.MiroBexApplication
import com.main.mirobex.data.util.NetworkCapabilitiesLiveData
import network.NetworkState

/**
 * Responsible for tracing the network's reachability.
 */
class NetworkReachabilityTracker : MiroBexApplication.ApplicationInitializer {

    private var networkLiveData: NetworkCapabilitiesLiveData? = null

    private fun onNetworkStateChanged(state: NetworkState) {
        Logger.info(
            "connectivity",
            "connection state changed",
            buildNetworkProperties(state)
        )
    }

    override fun initialize(context: Context) {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE)
                as ConnectivityManager
        networkLiveData = NetworkCapabilitiesLiveData(context, manager)
        // Because the observer is tied to the process lifecycle owner, it never needs removing and
        // gets updates only while the app is at least started.
        networkLiveData?.observe(
            ProcessLifecycleOwner.get(),
            ::onNetworkStateChanged
        )
    }

    /**
     * For example, a Connected state with hasInternet true and transports A and B yields
     * event_type, connected=true, internet=true and transport="A, B". Any other state yields only
     * event_type and connected=false.
     */
    private fun buildNetworkProperties(state: NetworkState): MutableMap<String, String> =
        mutableMapOf(
            "event_type" to "network_reachability_changed"
        ).apply {
            when (state) {
                is NetworkState.Connected -> {
                    put("connected", true.toString())
                    put("internet", state.hasInternet.toString())
                    put("transport", state.transports.joinToString())
                }
                else ->
                    put("connected", false.toString())
            }
        }
}
