/*
 * Holds a request's integer type from RequestType, URL, optional headers and result listener, plus
 * a thread-safe attempt counter and a priority that both start at zero.
 */
package unnamed;

import com.forter.mobile.fortersdk.interfaces.INetworkResponseListener;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class NetworkRequest2 {
  public int type;
  public String url;
  public Map<String, String> headers = null;
  public INetworkResponseListener listener;
  public final AtomicInteger attempts = new AtomicInteger(0);
  public float priority = 0;

  public NetworkRequest2(int type, String url, INetworkResponseListener listener) {
    this.type = type;
    this.url = url;
    this.listener = listener;
  }

  public static final class RequestType {
    public final static int ONE = 1;
    public final static int TWO = 2;
    public final static int[] ALL = {ONE, TWO};

    public static int[] values() {
      // Returns a copy so callers cannot change the shared ALL array.
      return ALL.clone();
    }

    protected RequestType() {}
  }
}
