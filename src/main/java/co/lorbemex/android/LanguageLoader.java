package co.lorbemex.android;

import java.util.List;

/**
 * Loads the company's enabled languages that the SDK also supports (LanguageResponseHandler keeps
 * those found in the supported codes of preferences).
 */
public class LanguageLoader extends UseCase<LanguageLoader.LanguageParams, LanguageLoader.LanguageResult> {

    public final SessionEvent companySource;
    public final SessionMarker preferences;

    public LanguageLoader(SessionEvent companySource, SessionMarker preferences) {
        this.companySource = companySource;
        this.preferences = preferences;
    }

    @Override
    public void execute(LanguageParams params) {
        ((CachedDataSource) companySource).fetch(new LanguageResponseHandler(this));
    }

    public static final class LanguageParams implements UseCase.RequestValues {
    }

    public static final class LanguageResult implements UseCase.ResponseValue {
        public final List<String> languages;

        public LanguageResult(List<String> languages) {
            this.languages = languages;
        }
    }
}
