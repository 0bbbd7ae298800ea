/*
 * Handles the result of asking VoipCallService to create a call for a menu and voicemail. If the
 * created call matches what was requested, the manager's pending fields are cleared and the call
 * is adopted; if the manager is already ready, the call is ended at once. A call that does not
 * match is closed on the server: active calls are marked Failed, others Finished. Both a
 * no-content reply and an HTTP error clear the pending menu and voicemail and notify the listener.
 */
package co.lorbemex.android;

public final class CallCreationCallback implements VoipCallService.CallCreateListener {
    public final CallManager callManager;
    public final int menuId;
    public final String voicemail;

    public CallCreationCallback(CallManager callManager, int menuId, String voicemail) {
        this.callManager = callManager;
        this.menuId = menuId;
        this.voicemail = voicemail;
    }

    @Override
    public void onCallCreated(Call2 call) {
        // isSameCall is checked with the menuId and voicemail captured when this callback was
        // built; a mismatch takes the else branch.
        if (this.callManager.isSameCall(this.menuId, this.voicemail)) {
            // Clears the same pending fields that the two failure paths clear, before updateCall
            // adopts the call.
            this.callManager.menuId = 0;
            this.callManager.voicemailUrl = null;
            this.callManager.updateCall(call);

            // When ready is set, the adopted call is ended right away with a null reason and a
            // null message.
            if (this.callManager.ready) {
                Logger.warning("Finish the call %d after service destroyed", call.id);
                this.callManager.endCall((CallEndReason) null, (String) null);
            }

        } else {
            Logger.warning("Creating an another call with menu %d, voicemail: %s", this.callManager.menuId, this.callManager.voicemailUrl);
            CallStatus status = CallStatus.fromValue(call.status);
            CallEndReason endReason;
            if (status.isActive()) {
                // The other call is still active, so mark it as failed
                UjetApi apiManager = this.callManager.apiManager;
                int id = call.id;
                CallStatus failedStatus = CallStatus.Failed;
                status = CallStatus.fromValue(call.status);
                // Cancellable statuses get EndUserCanceled and other active ones get
                // EndUserAbandoned. Either way the status sent is Failed with the note "behind
                // call", and the reply is dropped through NoOpHttpCallback.
                if (status.isCancellable()) {
                    endReason = CallEndReason.EndUserCanceled;
                } else {
                    endReason = CallEndReason.EndUserAbandoned;
                }

                apiManager.updateCall(id, new CallRequestBody(failedStatus, endReason, "behind call"), new NoOpHttpCallback<Call2>());
            } else {
                UjetApi apiManager = this.callManager.apiManager;
                int id = call.id;
                // A call that is no longer active is marked Finished with no reason or note, and
                // the reply is discarded.
                apiManager.updateCall(id, new CallRequestBody(CallStatus.Finished, null, null), new NoOpHttpCallback<Call2>());
            }

        }
    }

    @Override
    public void onNoContent() {
        this.callManager.menuId = 0;
        this.callManager.voicemailUrl = null;
        CallManager.CallManagerListener listener = this.callManager.listener;
        if (listener != null) {
            listener.onCallCleared();
        }

    }

    @Override
    public void onHttpError(int code, String message) {
        this.callManager.menuId = 0;
        this.callManager.voicemailUrl = null;
        CallManager.CallManagerListener listener = this.callManager.listener;
        if (listener != null) {
            listener.onError("Failed to create a call", code, message);
        }

    }
}
