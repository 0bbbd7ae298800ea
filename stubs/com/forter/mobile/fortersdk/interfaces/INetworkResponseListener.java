// Stand-in for the device-data SDK's response listener (not served by any registry), written from
// the callers in package unnamed.
package com.forter.mobile.fortersdk.interfaces;

import unnamed.ForterResponse;
import unnamed.NetworkRequest2;

public interface INetworkResponseListener {
    void onResponse(NetworkRequest2 request, ForterResponse response);
}
