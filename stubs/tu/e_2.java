// Stand-in for a shrunk class of the camera-app login kit (not served by any registry), written from
// its callers in package unnamed (the login component).
package tu;

/** The login session; a() starts the authorization flow. */
public interface e_2 {
    void a();
}
