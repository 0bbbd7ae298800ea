package co.lorbemex.android;

/**
 * Events sent to UjetEventListener; value is the name put under "event_name".
 */
public enum UjetEventType {
    EmailClicked("email_clicked"),
    EmailSubmitted("email_submitted"),
    SessionCreated("session_created"),
    SessionResumed("session_resumed"),
    SessionPaused("session_paused"),
    SessionEnded("session_ended"),
    SdkTerminated("sdk_terminated");

    public final String value;

    UjetEventType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
