package co.lorbemex.android;

/**
 * Takes the SDK's language for the deflection events from the language lookup.
 */
public class QueueStatusHandler implements UseCase.UseCaseCallback<ChatTask.ChatTaskInput> {
    public final DeflectionEventReporter owner;

    public QueueStatusHandler(DeflectionEventReporter owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(ChatTask.ChatTaskInput response) {
        owner.language = response.value;
    }

    /**
     * Errors are ignored, and language keeps its previous value.
     */
    @Override
    public void onError() {
    }
}
