package co.lorbemex.android;

import java.util.List;

/**
 * Loads the company's enabled languages that the SDK also supports (LanguageResponseHandler keeps
 * those found in the supported codes of d).
 */
public class LanguageLoader extends UseCase<LanguageLoader.LanguageParams, LanguageLoader.LanguageResult> {

    public final SessionEvent companySource;
    public final SessionMarker d;

    public LanguageLoader(SessionEvent companySource, SessionMarker d) {
        this.companySource = companySource;
        this.d = d;
    }

    @Override
    public void execute(LanguageParams params) {
        ((CachedDataSource) companySource).fetch(new LanguageResponseHandler(this));
    }

    public static final class LanguageParams implements UseCase.RequestValues {
    }

    public static final class LanguageResult implements UseCase.ResponseValue {
        public final List<String> agents;

        public LanguageResult(List<String> agents) {
            this.agents = agents;
        }
    }
}
