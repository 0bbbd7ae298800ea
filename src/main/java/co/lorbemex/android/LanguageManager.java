/*
 * Picks and applies the user's language. setListener stores the listener and starts a lookup on
 * the language service, choosing the callback by whether a code is saved under "lang".
 * selectLanguage tries a fallback order over the company's enabled languages. applyLanguage saves
 * the choice in the local repository and notifies the listener. isSupported accepts a code only if
 * the company enables it and it is also in the SDK's language code list. With no listener set, a
 * choice is still saved but no one is told.
 */
package co.lorbemex.android;

import android.text.TextUtils;

import co.lorbemex.android.clean.entity.company.Language;
import co.lorbemex.android.data.LocalRepository;

import java.util.Locale;

public class LanguageManager {

    public final Locale locale;
    public final UjetConfiguration settings;
    public final SessionEvent languageService;
    public final PreferencesStore preferencesStore;
    public final LocalRepository repository;
    public final SessionMarker supportedLanguages;

    public LanguageListener listener;

    public interface LanguageListener {
        void onLanguageChanged(String languageCode);
    }

    public LanguageManager(Locale locale, UjetConfiguration settings, SessionEvent languageService, PreferencesStore preferencesStore, SessionMarker supportedLanguages, LocalRepository repository) {
        this.locale = locale;
        this.settings = settings;
        this.languageService = languageService;
        this.preferencesStore = preferencesStore;
        this.supportedLanguages = supportedLanguages;
        this.repository = repository;
    }

    public void setListener(final LanguageListener listener) {
        this.listener = listener;

        // The casts require PreferencesStoreImpl and CachedDataSource. A stored "lang" value
        // selects LanguagePreferenceCallback; otherwise DefaultLanguageCallback is used.
        String languageCode = ((PreferencesStoreImpl) preferencesStore).preferences.getString("lang", null);
        if (languageCode != null) {
            ((CachedDataSource) languageService).fetch(new LanguagePreferenceCallback(this, languageCode));
        } else {
            ((CachedDataSource) languageService).fetch(new DefaultLanguageCallback(this));
        }
    }

    // Tries the configured language, the device language, the device language tag and English,
    // falling back to the company's first language
    public static void selectLanguage(LanguageManager manager, CompanySettings company) {
        // A company with no enabled languages gets English directly.
        if (company.getEnabledLanguages().length > 0) {
            String languageCode;
            // Example: the configured "fr" is not offered and the device locale is pt-BR. Then
            // "pt" is tried, then the tag "pt-BR", then "en". If none passes, the company's first
            // enabled language is used without checking the SDK list.
            if (!TextUtils.isEmpty(manager.settings.defaultLanguage)
                    && manager.isSupported(company, manager.settings.defaultLanguage)) {
                languageCode = manager.settings.defaultLanguage;
            } else if (manager.isSupported(company, manager.locale.getLanguage())) {
                languageCode = manager.locale.getLanguage();
            } else if (manager.isSupported(company, manager.locale.toLanguageTag())) {
                languageCode = manager.locale.toLanguageTag();
            } else {
                Locale english = Locale.ENGLISH;
                languageCode = manager.isSupported(company, english.getLanguage())
                        ? english.getLanguage()
                        : company.getEnabledLanguages()[0].language;
            }
            manager.applyLanguage(languageCode);
        } else {
            manager.applyLanguage(Locale.ENGLISH.getLanguage());
        }
    }

    // A language counts only if the company offers it and it is one of the SDK's language codes
    public final boolean isSupported(CompanySettings company, String languageCode) {
        // The cast needs supportedLanguages to be a LanguagePreferences; both checks are linear
        // scans.
        Language[] languages = company.getEnabledLanguages();
        for (Language language : languages) {
            // Matching is exact and case-sensitive, so "pt-BR" does not match "pt".
            if (language.language.equals(languageCode)) {
                String[] languageCodes = ((LanguagePreferences) supportedLanguages).languageCodes;
                for (String code : languageCodes) {
                    if (code.equals(languageCode)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Static version of applyLanguage with the same steps.
     */
    public static void setLanguage(LanguageManager manager, String languageCode) {
        manager.repository.setUserPreferredLanguage(languageCode);
        LanguageListener listener = manager.listener;
        if (listener != null) {
            listener.onLanguageChanged(languageCode);
        }
    }

    public final void applyLanguage(String languageCode) {
        repository.setUserPreferredLanguage(languageCode);
        if (listener != null) {
            listener.onLanguageChanged(languageCode);
        }
    }

}
