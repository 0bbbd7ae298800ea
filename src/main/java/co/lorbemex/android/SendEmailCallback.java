/*
 * Turns a send-email HTTP outcome into a ResultCallback call: onSuccess with the body only for
 * status 200 with a non-null body, onError for any other status, an empty body or a transport
 * failure; the application component argument is not kept.
 */
package co.lorbemex.android;

public class SendEmailCallback implements HttpCallback<SendEmailResponse> {

    public final ResultCallback listener;

    public SendEmailCallback(
            ApplicationComponent appComponent,
            ResultCallback listener) {
        this.listener = listener;

    }

    @Override
    public void onResponse(HttpRequest request, ApiResponse<SendEmailResponse> response) {
        int code = response.code;

        if (code == 200) {
            SendEmailResponse sendEmailResponse = response.body;
            if (sendEmailResponse != null) {
                listener.onSuccess(sendEmailResponse);
            } else {
                listener.onError();
            }
        } else {
            // Other 2xx codes also count as errors here.
            Logger.warning("Not expected response code: %d, message: %s", code, response.errorMessage);

            listener.onError();
        }
    }

    @Override
    public void onFailure(HttpRequest request, Throwable cause) {
        Logger.error(cause, "Failed to get Send Email Response");

        listener.onError();
    }
}
