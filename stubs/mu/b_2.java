// Stand-in for a shrunk class of the camera-app login kit (not served by any registry), written from
// its callers in package unnamed (the login component).
package mu;

/** Keeps the token that the auth manager obtained. */
public final class b_2 {
    public volatile String storedToken;
}
