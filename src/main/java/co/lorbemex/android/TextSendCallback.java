/*
 * Handles the reply to sending a text. A 200 reply is just logged, while any other code or a
 * transport failure marks the text smart action as failed. In every case the sender is then
 * cancelled with false.
 */
package co.lorbemex.android;

import java.util.Map;

public class TextSendCallback implements HttpCallback<Map<?, ?>> {
    public final TextSmartActionHandler sender;

    public TextSendCallback(TextSmartActionHandler sender) {
        this.sender = sender;
    }

    @Override
    public void onResponse(HttpRequest request, ApiResponse<Map<?, ?>> response) {
        int code = response.code;
        if (code == 200) {
            Logger.info("Send text");
        } else {
            Logger.warning("Send text failed with code : %d", code);
            SmartActionsKt.updateSmartActionStatus(sender.apiManager, sender.localRepository, "text", "failed");
        }
        sender.cancel(false);
    }

    @Override
    public void onFailure(HttpRequest request, Throwable t) {
        Logger.error(t, "Send text failed");
        SmartActionsKt.updateSmartActionStatus(sender.apiManager, sender.localRepository, "text", "failed");
        sender.cancel(false);
    }
}
