package co.lorbemex.android;

/**
 * The call push events UjetPushHandler acts on, by their push type (noti_type) value.
 */
public enum PushEventType {
    ConnectCall("connect_call"),
    CallConnected("call_connected"),
    ParticipantLeft("participant_left");

    public final String value;

    PushEventType(String value) {
        this.value = value;
    }
}
