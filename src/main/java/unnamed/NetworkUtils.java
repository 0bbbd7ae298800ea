/*
 * Reads connectivity through the platform ConnectivityManager. getActiveNetworkInfo returns the
 * active network record, or null when the service is unavailable. getNetworkType turns the active
 * network into a text label. On API 23 and later with the permission, the label is the transport
 * names joined with "_". Otherwise it is one legacy type name. It is "Offline" when no connected
 * network exists, and "FAILURE" when the service is missing or a call throws.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public final class NetworkUtils
{
    /**
     * The declared NullPointerException means a null context fails at the getSystemService call
     * instead of producing null.
     */
    @SuppressLint("MissingPermission")
    public static NetworkInfo getActiveNetworkInfo(Context context) throws NullPointerException
    {
        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if(cm != null)
            return cm.getActiveNetworkInfo();
        return null;
    }

    @SuppressLint("MissingPermission")
    public static String getNetworkType(Context context){
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if(cm != null) {
                int sdkVer = android.os.Build.VERSION.SDK_INT;

                // The capabilities path needs API 23 and ACCESS_NETWORK_STATE. Otherwise the fallback
                // reports a single type from NetworkInfo, spelled "Wifi" there rather than "WiFi";
                // it needs the permission too, so without it the result is "FAILURE".
                if (sdkVer >= Build.VERSION_CODES.M && PermissionHelper.checkPermission(context, android.Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED) {
                    Network network = cm.getActiveNetwork();
                    // Stays "Offline" when there is no active network or its capabilities come
                    // back null.
                    String networkTypesStr = "Offline";
                    if (network != null) {
                        NetworkCapabilities nc = cm.getNetworkCapabilities(network);
                        if (nc != null) {
                            // Names are appended in a fixed order, so a network reporting both
                            // cellular and VPN transports yields "Mobile_VPN".
                            List<String> networkTypes = new ArrayList<>();
                            if (nc.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) networkTypes.add("Mobile");
                            if (nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) networkTypes.add("WiFi");
                            if (nc.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)) networkTypes.add("Bluetooth");
                            if (nc.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) networkTypes.add("Ethernet");
                            if (nc.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) networkTypes.add("VPN");
                            // These two transport constants only exist from API 26 and 27, so they
                            // are checked only on those versions.
                            if (sdkVer >= Build.VERSION_CODES.O) if (nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI_AWARE)) networkTypes.add("WiFiAware");
                            if (sdkVer >= Build.VERSION_CODES.O_MR1) if (nc.hasTransport(NetworkCapabilities.TRANSPORT_LOWPAN)) networkTypes.add("LoWPAN");
                            // If none of the listed transports is present, the list is empty and
                            // the result is an empty string, not "Offline".
                            networkTypesStr = TextUtils.join("_", networkTypes);
                        }
                    }
                    return networkTypesStr;
                } else {
                    NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                    if(activeNetwork != null && activeNetwork.isConnected()) {
                        // A connected network of a type not listed here skips every branch and
                        // falls through to "Offline" below.
                        if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) return "Mobile";
                        else if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) return "Wifi";
                        else if (activeNetwork.getType() == ConnectivityManager.TYPE_BLUETOOTH) return "Bluetooth";
                        else if (activeNetwork.getType() == ConnectivityManager.TYPE_ETHERNET) return "Ethernet";
                        else if (activeNetwork.getType() == ConnectivityManager.TYPE_VPN) return "VPN";
                    }
                }
                return "Offline";
            }
        } catch (Exception ignore) {}

        // Reached when the connectivity service is unavailable or any call above throws.
        return "FAILURE";
    }
}
