/*
 * Use case whose execute registers a ResultForwarder for this task as the listener of the
 * LanguageManager held in scheduler; the request carries no data and the response wraps one
 * String.
 */
package co.lorbemex.android;

public class ChatTask extends UseCase<ChatTask.ChatTaskOutput, ChatTask.ChatTaskInput> {
    public final LanguageManager scheduler;

    public ChatTask(LanguageManager scheduler) {
        this.scheduler = scheduler;
    }

    @Override
    public void execute(ChatTaskOutput request) {
        scheduler.setListener(new ResultForwarder(this));
    }

    public static final class ChatTaskInput implements UseCase.ResponseValue {
        public String value;

        public ChatTaskInput(String value) {
            this.value = value;
        }
    }

    public static final class ChatTaskOutput implements UseCase.RequestValues {

    }
}
