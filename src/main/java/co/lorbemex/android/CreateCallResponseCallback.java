package co.lorbemex.android;

/**
 * Reply to a call creation (POST calls): a response goes to responseCallback; a transport failure is
 * logged with the request that failed and goes to failureCallback.
 */
public final class CreateCallResponseCallback implements HttpCallback<Call2> {
    public final UjetApi apiManager;
    public final CallVerificationRequest request;
    public final HttpCallback<Call2> responseCallback;
    public final HttpCallback<Call2> failureCallback;

    public CreateCallResponseCallback(UjetApi apiManager, CallVerificationRequest request,
                                      HttpCallback<Call2> responseCallback, HttpCallback<Call2> failureCallback) {
        this.apiManager = apiManager;
        this.request = request;
        this.responseCallback = responseCallback;
        this.failureCallback = failureCallback;
    }

    @Override
    public void onResponse(HttpRequest httpRequest, ApiResponse<Call2> response) {
        responseCallback.onResponse(httpRequest, response);
    }

    @Override
    public void onFailure(HttpRequest httpRequest, Throwable throwable) {
        Logger.warning(throwable, "Failed to create call with [%s]", request);
        failureCallback.onFailure(httpRequest, throwable);
    }
}
