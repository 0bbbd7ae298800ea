package co.lorbemex.android;

import java.util.Locale;

/**
 * Picks the language from the company settings when the user has chosen none; English when the
 * settings cannot be had.
 */
public class DefaultLanguageCallback implements ResultCallback<CompanySettings> {
    public final LanguageManager manager;

    public DefaultLanguageCallback(LanguageManager manager) {
        this.manager = manager;
    }

    @Override
    public void onSuccess(CompanySettings company) {
        LanguageManager.selectLanguage(manager, company);
    }

    @Override
    public void onError() {
        manager.applyLanguage(Locale.ENGLISH.getLanguage());
    }
}
