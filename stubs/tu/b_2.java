// Stand-in for a shrunk class of the camera-app login kit (not served by any registry), written from
// its callers in package unnamed (the login component).
package tu;

/** Makes the kit API clients: c() for the login host, e() for the canvas host. */
public final class b_2 {
    public final String loginBaseUrl;
    public final String canvasBaseUrl;

    public b_2(String loginBaseUrl, String canvasBaseUrl) {
        this.loginBaseUrl = loginBaseUrl;
        this.canvasBaseUrl = canvasBaseUrl;
    }

    public <T> T c(Class<T> type) {
        return create(type, loginBaseUrl);
    }

    public <T> T e(Class<T> type) {
        return create(type, canvasBaseUrl);
    }

    private static <T> T create(Class<T> type, String baseUrl) {
        try {
            return type.getConstructor(String.class).newInstance(baseUrl);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(type.getName(), e);
        }
    }
}
