// Stand-in for a shrunk class of the camera-app login kit (not served by any registry), written from
// its callers in package unnamed (the login component).
package ev;

/** Stores a newly obtained token in the token holder and the store, and counts it. */
public final class a_2 {
    public final tu.a_2 token;
    public final mu.b_2 store;
    public final bv.a_2 metrics;

    public a_2(tu.a_2 token, mu.b_2 store, bv.a_2 metrics) {
        this.token = token;
        this.store = store;
        this.metrics = metrics;
    }

    public void a(String accessToken) {
        token.token = accessToken;
        store.storedToken = accessToken;
        metrics.a("token");
    }
}
