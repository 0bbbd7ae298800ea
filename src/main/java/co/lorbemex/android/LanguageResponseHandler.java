/*
 * Turns company settings into the languages that are both enabled for the company and listed in
 * the owner's preferences, then forwards them to the owner's callback; errors pass straight
 * through.
 */
package co.lorbemex.android;

import androidx.annotation.Nullable;

import co.lorbemex.android.clean.entity.company.Language;

import java.util.ArrayList;

public class LanguageResponseHandler implements ResultCallback {
  
  public final LanguageLoader owner;
  
  public LanguageResponseHandler(LanguageLoader owner) {
    this.owner = owner;
  }
  
  @Override
  public void onSuccess(@Nullable Object value) {
    CompanySettings settings = (CompanySettings) value;
    LanguageLoader owner = this.owner;
    Language[] languages = settings.getEnabledLanguages();
    // owner.preferences must be a LanguagePreferences, or this cast throws.
    String[] preferenceLanguages = ((LanguagePreferences) owner.preferences).languageCodes;
    ArrayList<String> supportedLanguages = new ArrayList<String>();
    // Keep the enabled languages that are also in the preferred list
    for (Language language : languages) {
      for (String code : preferenceLanguages) {
        if (code.equals(language.language)) {
          supportedLanguages.add(language.language);
          break;
        }
      }
    }
    
    owner.useCaseCallback.onSuccess(new LanguageLoader.LanguageResult(supportedLanguages));
  }
  
  @Override
  public void onError() {
    this.owner.useCaseCallback.onError();
  }
}
