// Stand-in for a shrunk class of the camera-app login kit (not served by any registry), written from
// its callers in package unnamed (the login component).
package gv;

import com.snapchat.kit.sdk.login.networking.CanvasApiClient;
import com.snapchat.kit.sdk.login.networking.LoginClient;

/** The login service: answers a query with the canvas URL that serves it and counts the call. */
public final class b_2 {
    public final LoginClient loginClient;
    public final CanvasApiClient canvasApiClient;
    public final bv.a_2 metrics;

    public b_2(LoginClient loginClient, CanvasApiClient canvasApiClient, bv.a_2 metrics) {
        this.loginClient = loginClient;
        this.canvasApiClient = canvasApiClient;
        this.metrics = metrics;
    }

    public void b(String query, cv.f_2 listener) {
        metrics.a("query");
        listener.a(canvasApiClient.baseUrl + "/graphql?query=" + java.net.URLEncoder.encode(query, java.nio.charset.StandardCharsets.UTF_8));
    }
}
