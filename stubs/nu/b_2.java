// Stand-in for a shrunk class of the camera-app login kit (not served by any registry), written from
// its callers in package unnamed (the login component).
package nu;

/** A queue of metrics to publish. */
public interface b_2<T> {
    void a(T metric);
}
