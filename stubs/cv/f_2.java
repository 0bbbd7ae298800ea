// Stand-in for a shrunk class of the camera-app login kit (not served by any registry), written from
// its callers in package unnamed (the login component).
package cv;

/** Hears the answer to a query. */
public interface f_2 {
    void a(String response);
}
