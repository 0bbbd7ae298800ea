// Stand-in for a shrunk class of the camera-app login kit (not served by any registry), written from
// its callers in package unnamed (the login component).
package ju;

import com.snapchat.kit.sdk.core.metrics.model.OpMetric;

/** What the login component takes from the kit core: metrics queue, token, store, session, API client, auth manager. */
public interface d_2 {
    nu.b_2<OpMetric> o();

    tu.a_2 g();

    mu.b_2 c();

    tu.e_2 p();

    tu.b_2 k();

    mu.a_2 n();
}
