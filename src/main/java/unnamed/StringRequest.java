/*
 * A type-one request with only a URL and listener, carrying no body of its own.
 */
package unnamed;

import com.forter.mobile.fortersdk.interfaces.INetworkResponseListener;

public final class StringRequest extends NetworkRequest2 {
	
	public StringRequest(String url, INetworkResponseListener listener) {
		super(NetworkRequest2.RequestType.ONE, url, listener);
	}
	
	
}
