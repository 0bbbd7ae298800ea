/*
 * Opens HttpURLConnections that share one connect and read timeout, 15000 ms by default, and
 * copies header maps onto them. The connection is only created, not connected, so headers can
 * still be set before the request is sent.
 */
package unnamed;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Opens the HTTP connections of {@link HttpRequester}.
 */
public class HttpConnector {
    public int timeoutMs = 15000;

    public HttpURLConnection openConnection(String url) throws IOException {
        // The cast needs an http or https URL; any other scheme fails here with
        // ClassCastException.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(timeoutMs);
        connection.setReadTimeout(timeoutMs);
        return connection;
    }

    /**
     * A null map does nothing and entries with a null key or value are skipped. setRequestProperty
     * replaces any earlier value for the same key.
     */
    public static void setHeaders(HttpURLConnection connection, Map<String, String> headers) {
        if (headers == null) {
            return;
        }
        for (Map.Entry<String, String> header : headers.entrySet()) {
            if (header.getKey() != null && header.getValue() != null) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
        }
    }
}
