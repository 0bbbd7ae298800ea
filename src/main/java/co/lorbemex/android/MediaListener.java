/*
 * Receives media outcomes: attachment type chosen, error, dismissal, or text received.
 */
package co.lorbemex.android;

public interface MediaListener {

    void onMediaSelected(Attachment.AttachmentType attachmentType);

    void onError();

    void onDismiss();

    void onTextReceived(String text);
}
