/*
 * A type-two request with a JSON body, serialized when constructed so later edits to the object
 * are not picked up.
 */
package unnamed;

import com.forter.mobile.fortersdk.interfaces.INetworkResponseListener;

import org.json.JSONObject;

public final class JsonRequest extends NetworkRequest2 {
	public String json = null;
	public JsonRequest(String url, JSONObject jsonObject, INetworkResponseListener listener) {
		super(NetworkRequest2.RequestType.TWO, url, listener);
        json = jsonObject.toString();
	}
	
	
}
