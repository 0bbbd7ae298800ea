/*
 * Applies a wanted language once company settings load, with a fallback when the company does not
 * support it.
 */
package co.lorbemex.android;

import java.util.Locale;

public class LanguagePreferenceCallback implements ResultCallback<CompanySettings>{
  public final LanguageManager repository;
  public final String language;

  public LanguagePreferenceCallback(final LanguageManager repository, final String language) {
    this.repository = repository;
    this.language = language;
  }

  @Override
  public void onSuccess(final CompanySettings result) {
    // An unsupported language goes to selectLanguage, which gets the settings to choose from.
    if (this.repository.isSupported(result, language)) {
      LanguageManager.setLanguage(this.repository, this.language);
    } else {
      LanguageManager.selectLanguage(this.repository, result);
    }
  }

  @Override
  public void onError() {
    // Without settings the language falls back to en, the code of Locale.ENGLISH.
    LanguageManager.setLanguage(this.repository, Locale.ENGLISH.getLanguage());
  }
}
