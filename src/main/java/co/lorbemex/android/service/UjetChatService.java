package co.lorbemex.android.service;

import co.lorbemex.android.AndroidUtils;
import co.lorbemex.android.BaseCommunicationService;
import co.lorbemex.android.UjetResponseCallback;

/**
 * Runs while a chat session is active (Ujet.getStatus reports it); ends itself when the session is
 * ended (Ujet.disconnect) or the SDK is closed.
 */
public class UjetChatService extends BaseCommunicationService {

    @Override
    public void onEndCommunication() {
        // Tells the host that asked through Ujet.disconnect that the session is over.
        final UjetResponseCallback callback = AndroidUtils.responseCallback;
        AndroidUtils.responseCallback = null;
        if (callback != null) {
            callback.onResponse();
        }
        stopSelf();
    }

    @Override
    public void onCloseSdk() {
        stopSelf();
    }
}
