package co.lorbemex.android;

/**
 * Drives the in-app IVR call screen: binds the call service, shows the call's agent and status,
 * the ongoing smart action, and the rating when the call ends.
 */
public interface InAppIvrCallPresenter extends Startable {

    /** Shows the ongoing smart action unless one is showing; true when it was shown now. */
    boolean showSmartActionIfAny();

    /** Lets the call service go (the screen is leaving). */
    void unbindIvrService();
}
