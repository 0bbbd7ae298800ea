// Stand-in for a shrunk class of the camera-app login kit (not served by any registry), written from
// its callers in package unnamed (the login component).
package mu;

/** Auth manager errors; errorDescription carries the server text of the last one. */
public enum c_2 {
    INVALID_OAUTH_RESPONSE,
    FIREBASE_CUSTOM_TOKEN_FETCH_FAILURE,
    NETWORK_ERROR;

    public String errorDescription;
}
