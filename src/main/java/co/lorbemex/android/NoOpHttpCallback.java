/*
 * HTTP callback whose response and failure handlers both do nothing.
 */
package co.lorbemex.android;

public final class NoOpHttpCallback<T> implements HttpCallback<T> {

    @Override
    public void onResponse(HttpRequest httpRequest, ApiResponse<T> response) {
        //empty
    }

    @Override
    public void onFailure(HttpRequest httpRequest, Throwable throwable) {
        /*empty*/
    }
}
