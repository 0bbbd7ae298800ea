package co.lorbemex.android;

/**
 * What UjetInAppIvrCallService tells the screen bound to it about the in-app IVR call.
 */
public interface InAppIvrCallListener {

    /** The call's agent or status changed. */
    void updateCallAgent(Call2 call);

    void onCallEnded();
}
