// Stand-in for a shrunk class of the camera-app login kit (not served by any registry), written from
// its callers in package unnamed (the login component).
package tu;

/** Holds the current access token. */
public final class a_2 {
    public volatile String token;
}
