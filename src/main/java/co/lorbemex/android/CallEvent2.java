/*
 * Call events, each paired with the snake_case string kept in eventName.
 */
package co.lorbemex.android;

public enum CallEvent2 {

    IncomingCallCanceled("incoming_call_canceled");

    public final String eventName;

    CallEvent2(String eventName) {
        this.eventName = eventName;
    }

}
