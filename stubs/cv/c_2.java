// Stand-in for a shrunk class of the camera-app login kit (not served by any registry), written from
// its callers in package unnamed (the login component).
package cv;

/** Login errors reported to a login callback. */
public enum c_2 {
    AUTHORIZATION_FAILURE,
    CUSTOM_TOKEN_FETCH_FAILURE,
    UNKNOWN_ERROR;

    public String errorDescription;
}
