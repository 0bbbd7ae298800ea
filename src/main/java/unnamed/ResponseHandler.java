/*
 * Network response listener that reads the request URL and status code, then calls the logger's
 * debug and info methods without passing either value.
 */
package unnamed;

import com.forter.mobile.fortersdk.interfaces.INetworkResponseListener;

public final class ResponseHandler implements INetworkResponseListener {
    @Override
    public final void onResponse(NetworkRequest2 networkRequest, ForterResponse forterResponse) {
        String url = networkRequest.url;
        int statusCode = forterResponse.statusCode;
        Logger.debug();
        Logger.info();
    }
}
