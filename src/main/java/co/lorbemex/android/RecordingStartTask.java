/*
 * Starts a voice call for a request once the recording permission is known, but only if
 * session.isSameCall(requestId, callId) holds when the task runs, so a stale task does nothing. It
 * then asks the call service for VoIP providers, passing a VoiceCallStarter that carries the
 * permission and a CallCreationCallback for the same request.
 */
package co.lorbemex.android;

import androidx.annotation.NonNull;

import java.util.Objects;

public final class RecordingStartTask implements Runnable {
    public final CallManager session;
    public final int requestId;
    public final String callId;
    public final String recordingPermission;

    public RecordingStartTask(@NonNull CallManager session, int requestId, String callId, @NonNull String recordingPermission) {
        this.session = session;
        this.requestId = requestId;
        this.callId = callId;
        this.recordingPermission = recordingPermission;
    }

    @Override
    public final void run() {
        CallManager session = this.session;
        int requestId = this.requestId;
        String callId = this.callId;
        if (session.isSameCall(requestId, callId)) {
            VoipCallService voipCallService = session.callFactory;
            String recordingPermission = this.recordingPermission;
            CallCreationCallback callback = new CallCreationCallback(session, requestId, callId);

            // Fails fast with a NullPointerException when the manager has no call factory.
            Objects.requireNonNull(voipCallService);
            voipCallService.fetchVoipProviders(new VoiceCallStarter(voipCallService, callId, requestId, recordingPermission, callback));
        }
    }
}
