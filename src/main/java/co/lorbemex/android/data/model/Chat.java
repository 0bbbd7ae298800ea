package co.lorbemex.android.data.model;

import co.lorbemex.android.JsonFieldName;
import co.lorbemex.android.SessionInfo;

/**
 * A chat session (GET/PATCH chats/{id}); status is the QueueStatus wire string.
 */
public class Chat extends SessionInfo {
    @JsonFieldName("status")
    public String status;

    @Override
    public String getUrlPath() {
        return "chats";
    }
}
