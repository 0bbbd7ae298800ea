package co.lorbemex.android;

/**
 * The voice call the call service runs (UjetCallService.callSession): the call as last heard from
 * the server and the VoIP media that carries it.
 */
public final class CallSession {

    public final VoipCallController voipCallController;
    /** The call as last heard; null once the session released it. */
    public Call2 call;

    public CallSession(VoipCallController voipCallController, Call2 call) {
        this.voipCallController = voipCallController;
        this.call = call;
    }

    /** Hangs up the call's media; unless keepCall, the session then forgets the call. */
    public void release(boolean keepCall) {
        if (call != null) {
            voipCallController.hangUp(call);
        }
        if (!keepCall) {
            call = null;
        }
    }
}
