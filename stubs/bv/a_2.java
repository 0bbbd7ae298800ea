// Stand-in for a shrunk class of the camera-app login kit (not served by any registry), written from
// its callers in package unnamed (the login component).
package bv;

import com.snapchat.kit.sdk.core.metrics.model.OpMetric;

/** Counts login operations into the metrics queue. */
public final class a_2 {
    public final nu.b_2<OpMetric> queue;

    public a_2(nu.b_2<OpMetric> queue) {
        this.queue = queue;
    }

    public void a(String operation) {
        queue.a(new OpMetric(operation, 1));
    }
}
