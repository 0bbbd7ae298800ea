/*
 * Receives the menu path looked up after an email click and stores it on the owner. When the view
 * is visible, it sends an email-clicked event carrying the local id, agent name, menu path,
 * channel config and whether any attachments exist.
 */
package co.lorbemex.android;

public class EmailClickCallback implements UseCase.UseCaseCallback {
    public final EmailClickOwner owner;

    public EmailClickCallback(EmailClickOwner owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(Object result) {
        MenuPathUseCase.MenuPathResponse r = (MenuPathUseCase.MenuPathResponse) result;
        owner.menuPath = r.path;
        if (owner.view.isVisible()) {
            owner.view.sendEvent(
                    EventFactory.create(
                            UjetEventType.EmailClicked,
                            new EmailClickData(String.valueOf(owner.localId),
                                    owner.agent.name,
                                    owner.menuPath,
                                    owner.presenter.channelConfig),
                            owner.attachmentCount() > 0));
        }
    }

    @Override
    public void onError() {
        // NO-OP: Silently ignoring error
    }
}
