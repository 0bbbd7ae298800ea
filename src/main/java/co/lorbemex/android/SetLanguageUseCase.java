/*
 * Stores or removes the "lang" preference, then reports success synchronously with an empty
 * SetLanguageResult.
 */
package co.lorbemex.android;

/**
 * The use case to set language to PreferencesStoreImpl.
 */
public class SetLanguageUseCase extends UseCase {

    public PreferencesStore store;

    public SetLanguageUseCase(PreferencesStore store) {
        this.store = store;
    }

    @Override
    public void execute(RequestValues requestValues) {
        SetLanguageParams params = (SetLanguageParams) requestValues;
        PreferencesStore store = this.store;
        String language = params.language;
        // The cast requires the store to be a PreferencesStoreImpl; any other PreferencesStore
        // throws ClassCastException.
        PreferencesStoreImpl preferencesStore = (PreferencesStoreImpl) store;
        // A null language removes the key instead of storing a value, so later reads find it
        // unset.
        if (language == null) {
            preferencesStore.preferences.edit().remove("lang").apply();
        } else {
            preferencesStore.preferences.edit().putString("lang", language).apply();
        }
        // Success is reported right after apply, which only queues the disk write, so the callback
        // does not wait for the data to be saved.
        this.useCaseCallback.onSuccess(new SetLanguageResult());
    }

    public static final class SetLanguageParams implements RequestValues {
        public final String language;

        public SetLanguageParams(String language) {
            this.language = language;
        }
    }

    public static final class SetLanguageResult implements ResponseValue {
    }
}
