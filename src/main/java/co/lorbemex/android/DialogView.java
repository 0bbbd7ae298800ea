package co.lorbemex.android;

/**
 * ControllerState that shows a dialog or a message for a channel index, and can close.
 */
public interface DialogView extends ControllerState {
    /** Whether the dialog is still added (a dialog fragment has no view of its own to be visible). */
    boolean isActive();

    void close();

    void showDialog(int channelIndex, String title, String companyContactMethod, ContactMethod contactMethod);

    void showMessage(int channelIndex, ContactMethod contactMethod, String body);
}
