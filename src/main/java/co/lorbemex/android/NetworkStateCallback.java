package co.lorbemex.android;

import android.net.ConnectivityManager;
import android.net.Network;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

public final class NetworkStateCallback extends ConnectivityManager.NetworkCallback {

    public final NetworkCallbackOwner owner;

    public NetworkStateCallback(NetworkCallbackOwner owner){
        this.owner = owner;
    }

    @Override
    public void onAvailable(Network network) {
        Intrinsics.checkNotNullParameter(network, "network");
        // isRegistered holds the result of NetworkMonitor.isOffline after each change.
        owner.monitor.isRegistered = NetworkMonitor.isOffline(owner.monitor);
        Logger.info("Network is available. Available network count - " +
                owner.monitor.connectivityManager.getAllNetworks().length);
    }

    @Override
    public void onLost(Network network) {
        Intrinsics.checkNotNullParameter(network, "network");
        owner.monitor.isRegistered = NetworkMonitor.isOffline(owner.monitor);
        Logger.info("Network is lost. No networks available - " + owner.monitor.isRegistered);

        // onOffline runs only when a loss leaves the device offline. onAvailable never calls it.
        if (owner.monitor.isRegistered && owner.onOffline != null) {
            Unit unit = (Unit) owner.onOffline.invoke();
        }
    }
}
