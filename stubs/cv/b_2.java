// Stand-in for a shrunk class of the camera-app login kit (not served by any registry), written from
// its callers in package unnamed (the login component).
package cv;

/** Login callback. */
public interface b_2 {
    void onSuccess(String accessToken);

    void a(c_2 error);
}
