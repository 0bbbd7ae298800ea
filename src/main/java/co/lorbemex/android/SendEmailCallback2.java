/*
 * Passes the send-email reply body to a ResultCallback, or reports an error.
 */
package co.lorbemex.android;

import org.jetbrains.annotations.NotNull;

public class SendEmailCallback2 implements HttpCallback<String> {

  public final ResultCallback callback;
  public SendEmailCallback2(EmailService emailService, ResultCallback callback) {
    this.callback = callback;
  }
  @Override
  public void onResponse(@NotNull HttpRequest httpRequest,
      @NotNull ApiResponse<String> response) {
    int code = response.getCode();
    // Only 200 counts as success. Any other code, even 201, is logged with its error message and
    // reported through onError.
    if (code == 200) {
      String data = response.getBody();
      callback.onSuccess(data);
    } else {
      Logger.warning("Not expected response code: %d, message: %s", code, response.getErrorMessage());
      callback.onError();
    }
  }

  @Override
  public void onFailure(@NotNull HttpRequest httpRequest, @NotNull Throwable throwable) {
    // Transport failures log the throwable and also end in onError.
    Logger.error(throwable, "Failed to get Send Email Response");
    callback.onError();
  }
}
