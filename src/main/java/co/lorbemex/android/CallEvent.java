/*
 * Call lifecycle events, each with the string held in value; CallProviderSwitching maps to
 * "call_switching" and Barged to "barge", so names and strings don't always match.
 */
package co.lorbemex.android;

public enum CallEvent {
    ConnectCall("connect_call"),
    CallConnected("call_connected"),
    CallAssigned("call_assigned"),
    CallProviderSwitching("call_switching"),
    CallFinished("call_finished"),
    CallFailed("call_failed"),
    ParticipantLeft("participant_left"),
    Transferred("transferred"),
    Barged("barge");

    public final String value;

    CallEvent(String value) {
        this.value = value;
    }
}
