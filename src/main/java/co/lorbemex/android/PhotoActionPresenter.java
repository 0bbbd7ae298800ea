/*
 * Drives a photo smart action. It adds picked photos to an upload repository, shows a loading
 * state when there is no repository, and handles cancellation. On cancel it reports a canceled
 * status, clears the ongoing action and clears any selected photo attachments.
 */
package co.lorbemex.android;

import android.content.Intent;

import co.lorbemex.android.data.LocalRepository;

public class PhotoActionPresenter implements StartableComponent {
    public final UjetApi smartAction;
    public final PhotoAttachment chooser;

    public final UploadRepository action;
    /**
     * Running total of attachments added. It starts from the constructor argument and grows by
     * what each handleResult adds.
     */
    public int pickedCount;
    public final EntryActions view;
    public final LocalRepository localRepository;

    public PhotoActionPresenter(LocalRepository localRepository, EntryActions view, UploadRepository action, UjetApi smartAction, PhotoAttachment chooser, int pickedCount) {
        this.localRepository = localRepository;
        // The view is checked for null up front, because every method calls into it.
        this.view = AndroidUtils.checkNotNull(view);
        this.action = action;
        this.pickedCount = pickedCount;
        this.smartAction = smartAction;
        this.chooser = chooser;
    }

    public void handleResult(Intent intent) {
        if (action == null) {
            if (view.isVisible()) {
                view.showLoading();
            }
        } else {
            // Adds the count returned by addAttachments to the running total.
            pickedCount += action.addAttachments(intent, 4);
        }
    }


    public void cancel() {
        // An agent-requested action gets its status updated through the API; otherwise the status
        // is only set locally.
        if (localRepository.isOngoingSmartActionAgentRequest()) {
            SmartActionsKt.updateSmartActionStatus(smartAction, localRepository, "photo", "canceled");
        } else {
            SmartActionsKt.setSmartActionStatus("photo", "canceled");
        }
        // Cleared after the status is reported, because the branch above reads the ongoing-request
        // state.
        localRepository.clearOngoingSmartAction();
        if (action != null) {
            action.clearAttachments(Attachment.AttachmentStatus.Selected, Attachment.AttachmentType.Photo);
        }
        if (view.isVisible()) {
            view.showLoading();
        }
    }

    @Override
    public void start() {
        // Shows loading when there is no upload repository. When there is one and the view is
        // visible, the view is dismissed instead.
        if (action == null) {
            if (view.isVisible()) {
                view.showLoading();
            }
        } else if (view.isVisible()) {
            view.onDismiss();
        }
    }
}
