/*
 * Turns the HTTP result of a call-creation request into listener events. On success it stores the
 * call in the client's local repository and then notifies the listener.
 */
package co.lorbemex.android;

public final class HttpCallCallback implements HttpCallback<Call2> {

    public final VoipCallService client;
    public final VoipCallService.CallCreateListener callback;

    public HttpCallCallback(VoipCallService client, VoipCallService.CallCreateListener callback) {
        this.client = client;
        this.callback = callback;
    }

    @Override
    public void onResponse(HttpRequest httpRequest,
                           ApiResponse<Call2> response) {
        // Only an exact 200 counts as success. Any other code, including other 2xx codes, is
        // passed on with the response's error message.
        if (response.code == 200) {
            Call2 call = response.body;
            if (call != null) {
                client.localRepository.setCall(call);
                callback.onCallCreated(call);
            } else {
                // A 200 with no body is reported like a transport failure, as code 0 with a null
                // message.
                callback.onHttpError(0, null);
            }
        } else {
            callback.onHttpError(response.code, response.errorMessage);
        }
    }

    @Override
    public void onFailure(HttpRequest httpRequest,
                          Throwable throwable) {
        callback.onHttpError(0, null);
    }
}
