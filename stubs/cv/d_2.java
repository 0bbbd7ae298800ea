// Stand-in for a shrunk class of the camera-app login kit (not served by any registry), written from
// its callers in package unnamed (the login component).
package cv;

/** Login entry: a() attaches a login callback, b() sends a query. */
public interface d_2 {
    void a(b_2 callback);

    void b(e_2 request, f_2 listener);
}
