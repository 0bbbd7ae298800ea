package co.lorbemex.android.data.model;

import co.lorbemex.android.JsonFieldName;
import co.lorbemex.android.QueueStatus;
import co.lorbemex.android.SessionInfo;

/**
 * A chat session (GET/PATCH chats/{id}); status is the QueueStatus wire string.
 */
public class Chat extends SessionInfo {
    @JsonFieldName("status")
    public String statusValue;

    /** What the screen says about the chat's state (e.g. the wait in the queue). */
    @JsonFieldName("status_text")
    public String statusText;

    @JsonFieldName("timed_out")
    public boolean isTimedOut;

    /** The QueueStatus whose wire string the chat carries; null for an unknown one. */
    public QueueStatus getStatus() {
        for (QueueStatus status : QueueStatus.values()) {
            if (status.getStatus().equals(statusValue)) {
                return status;
            }
        }
        return null;
    }

    @Override
    public String getUrlPath() {
        return "chats";
    }
}
