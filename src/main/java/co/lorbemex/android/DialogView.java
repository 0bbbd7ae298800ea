package co.lorbemex.android;

/**
 * ControllerState that shows a dialog or a message for a channel index, and can close.
 */
public interface DialogView extends ControllerState {
    void close();

    void showDialog(int channelIndex, String title, String companyContactMethod, ContactMethod contactMethod);

    void showMessage(int channelIndex, ContactMethod contactMethod, String body);
}
