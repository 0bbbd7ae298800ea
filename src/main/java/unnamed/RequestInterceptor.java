/*
 * Declares a step run on each outgoing request before it is sent.
 */
package unnamed;

public interface RequestInterceptor {
    NetworkRequest2 intercept(NetworkRequest2 request);
}
