package co.lorbemex.android;

/**
 * Result of a request sent through RequestDispatcher: the response with its parsed body, or the
 * failure.
 */
public interface HttpCallback<T> {
    void onResponse(HttpRequest httpRequest, ApiResponse<T> response);

    void onFailure(HttpRequest httpRequest, Throwable throwable);
}
