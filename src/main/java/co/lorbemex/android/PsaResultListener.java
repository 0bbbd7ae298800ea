/*
 * Callback for a use case that loads localized PSA texts. On success, and only while the view is
 * active, it shows the payload's title and description through showLink. Errors are ignored.
 */
package co.lorbemex.android;

public final class PsaResultListener implements UseCase.UseCaseCallback {
    public final SmartActionsPresenter host;

    public PsaResultListener(SmartActionsPresenter host) {
        this.host = host;
    }

    @Override
    public final void onError() {
    }

    @Override public final void onSuccess(Object response) {
        ToggleFlagAction.ActionPayload actionPayload = (ToggleFlagAction.ActionPayload) response;
        if (host.view.isActive()) {
            ConversationView view = host.view;
            // Each text ends up null if the payload, the strings, the entry or the text is
            // missing, or if the text is empty, so showLink may receive two nulls.
            String title = null;
            if (actionPayload != null) {
                LocalizedStrings localizedStrings = actionPayload.payload;
                if (localizedStrings != null) {
                    LocalizedStrings.StringEntry entry = localizedStrings.psaTitle;
                    if (entry != null) {
                        String text = entry.text;
                        if (text != null) {
                            // An empty title becomes null, the same result that the description
                            // check gives for an empty text.
                            if (text.length() == 0) {
                                text = null;
                            }
                            title = text;
                        }
                    }
                }
            }
            String description = null;
            if (actionPayload != null) {
                LocalizedStrings localizedStrings = actionPayload.payload;
                if (localizedStrings != null) {
                    LocalizedStrings.StringEntry entry = localizedStrings.psaDescription;
                    if (entry != null) {
                        String text = entry.text;
                        if (text != null && text.length() != 0) {
                            description = text;
                        }
                    }
                }
            }
            view.showLink(title, description);
        }
    }
}
