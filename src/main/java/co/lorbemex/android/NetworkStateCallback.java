/*
 * Connectivity callback that sets its NetworkMonitor's isRegistered flag from
 * NetworkMonitor.isOffline whenever a network is gained or lost. On loss, if that flag is true and
 * an onOffline handler is set, the handler is invoked. On gain it only logs the count of all
 * networks.
 */
package co.lorbemex.android;

import android.net.ConnectivityManager;
import android.net.Network;

import kotlin.jvm.internal.Intrinsics;

public final class NetworkStateCallback extends ConnectivityManager.NetworkCallback {

    public final NetworkMonitor owner;

    public NetworkStateCallback(NetworkMonitor owner){
        this.owner = owner;
    }

    @Override
    public void onAvailable(Network network) {
        Intrinsics.checkNotNullParameter(network, "network");
        owner.isRegistered = NetworkMonitor.isOffline(owner);
        Logger.info("Network is available. Available network count - " +
                owner.connectivityManager.getAllNetworks().length);
    }

    @Override
    public void onLost(Network network) {
        Intrinsics.checkNotNullParameter(network, "network");
        owner.isRegistered = NetworkMonitor.isOffline(owner);
        Logger.info("Network is lost. No networks available - " + owner.isRegistered);

        if (owner.isRegistered && owner.onOffline != null) {
            owner.onOffline.invoke();
        }
    }
}
