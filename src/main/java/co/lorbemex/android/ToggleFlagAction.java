/*
 * Use case that, for an enabled ToggleInput, sets forceRefresh on the localization repository and
 * then installs a new LanguageRequestHandler wrapping itself as the language manager's listener; a
 * disabled input only installs the handler. ActionPayload wraps LocalizedStrings as the response
 * value.
 */
package co.lorbemex.android;

public class ToggleFlagAction extends UseCase {
    public final LocalizationRepository owner;
    public final LanguageManager dispatcher;

    public ToggleFlagAction(LocalizationRepository owner,
                            LanguageManager dispatcher) {
        this.owner = owner;
        this.dispatcher = dispatcher;
    }

    @Override
    public void execute(UseCase.RequestValues requestValues) {
        // The input must be a ToggleInput, and when enabled the owner must be a
        // LocalizationRepositoryImpl; otherwise a ClassCastException is thrown.
        ToggleInput toggleInput = (ToggleInput) requestValues;

        // The flag has to be set before setListener so the request sees it. It is never reset
        // here.
        if (toggleInput.enabled) {
            ((LocalizationRepositoryImpl) owner).forceRefresh = true;
        }

        LanguageRequestHandler handler = new LanguageRequestHandler(this);
        this.dispatcher.setListener(handler);
    }

    public static final class ToggleInput implements UseCase.RequestValues {
        public final boolean enabled;

        public ToggleInput(boolean enabled) {
            this.enabled = enabled;
        }
    }

    public static final class ActionPayload implements UseCase.ResponseValue {
        public final LocalizedStrings payload;

        public ActionPayload(LocalizedStrings payload) {
            this.payload = payload;
        }
    }

}
