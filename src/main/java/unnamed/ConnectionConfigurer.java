/*
 * Declares a hook that adjusts an HttpURLConnection before it is used.
 */
package unnamed;

import java.net.HttpURLConnection;

public interface ConnectionConfigurer {
    void configureConnection(HttpURLConnection connection);
}
