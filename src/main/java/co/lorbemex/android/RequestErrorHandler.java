/*
 * Delivers a failed request's error. Authentication, token and some network errors go to the
 * dispatcher's global error handler as a code; everything else goes to the request's own callback,
 * once.
 */
package co.lorbemex.android;

public final class RequestErrorHandler implements Runnable {

    public final RequestDispatcher manager;
    public final Throwable error;
    public final RequestDispatcher.QueuedRequest request;

    public RequestErrorHandler(
            RequestDispatcher manager,
            Throwable error,
            RequestDispatcher.QueuedRequest request) {
        this.manager = manager;
        this.error = error;
        this.request = request;
    }

    @Override
    public final void run() {
        Throwable error = this.error;
        int errorCode = 0;

        // Network errors are normalized first, so they are reported as NetworkException whatever
        // their original type.
        if (manager.isNetworkError(error)) {
            error = new NetworkException();
        }

        if (error instanceof AuthFailedError) {
            errorCode = UjetErrorCode.AUTHENTICATION_ERROR.getErrorCode();
        } else if (error instanceof TokenInvalidError) {
            errorCode = UjetErrorCode.AUTHENTICATION_JWT_ERROR.getErrorCode();
        } else if (error instanceof NetworkException) {
            String url = this.request.httpRequest.url;
            // Network errors on URLs containing rating, calls or chats keep code 0 and reach the
            // request callback instead; a failure on a chats URL calls onFailure with
            // NetworkException.
            if (!url.contains("rating") &&
                    !url.contains("calls") &&
                    !url.contains("chats")) {
                errorCode = UjetErrorCode.NETWORK_ERROR.getErrorCode();
            }
        }


        // A request sent to the global handler never gets onFailure. The callback is cleared after
        // use, so a second run does not report again.
        if (errorCode > 0) {
            this.manager.ujetErrorHandler.handleError(errorCode);
        } else if (this.request.callback != null) {
            this.request.callback.onFailure(this.request.httpRequest, error);

            this.request.callback = null;
        }
    }
}
