package unnamed;

/**
 * Called on every request before it is sent. dispatchRequest ignores the returned value.
 */
public interface RequestInterceptor {
    NetworkRequest intercept(NetworkRequest request);
}
