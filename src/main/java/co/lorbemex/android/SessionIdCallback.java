package co.lorbemex.android;

/**
 * Receives the language that the language task resolved for a new call: keeps it on the call
 * service for later calls and hands it to the waiting converter (null when it failed).
 */
public final class SessionIdCallback implements UseCase.UseCaseCallback<ChatTask.ChatTaskInput> {
    public final VoipCallService service;
    public final Converter2<String, Object> callback;

    public SessionIdCallback(VoipCallService service, Converter2<String, Object> callback) {
        this.service = service;
        this.callback = callback;
    }

    @Override
    public void onSuccess(ChatTask.ChatTaskInput response) {
        service.setCachedSessionId(response.value);
        callback.convert(response.value);
    }

    @Override
    public void onError() {
        callback.convert(null);
    }
}
