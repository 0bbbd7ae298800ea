/*
 * Company settings mapped from JSON by field name. getEnabledLanguages gives the languages whose
 * enabled flag is set.
 */
package co.lorbemex.android;

import co.lorbemex.android.clean.entity.company.AfterHoursSetting;
import co.lorbemex.android.clean.entity.company.FaqSetting;
import co.lorbemex.android.clean.entity.company.Language;
import co.lorbemex.android.clean.entity.company.LiteSdkSetting;

import java.util.ArrayList;
import java.util.List;

public class CompanySettings {

  @JsonFieldName("display_name") public String name;
  @JsonFieldName("languages") public Language[] languages;
  @JsonFieldName("after_hours") public AfterHoursSetting afterHoursSetting;
  @JsonFieldName("faq_settings") public FaqSetting faqSetting;
  @JsonFieldName("phone_number") public String phoneNumber;
  @JsonFieldName("support_email") public String supportEmail;
  @JsonFieldName("phone_number_threshold") public Double fallbackNumberThreshold;
  /**
   * Starts true, so PSTN fallback counts as on until a value is set. isActionTrackingEnabled below
   * works the same way.
   */
  @JsonFieldName("pstn_fallback_enabled") public boolean isPstnFallbackEnabled = true;
  @JsonFieldName("prevent_direct_pstn_call") public boolean preventDirectPstnCall;
  @JsonFieldName("lite_sdk_settings") public LiteSdkSetting liteSdkSetting;
  @JsonFieldName("action_tracking_enabled") public boolean isActionTrackingEnabled = true;
  @JsonFieldName("email_enhancement_enabled") public boolean isEmailEnhancementEnabled;

  /**
   * Holds the filtered result after the first call. Nothing here resets it, so later changes to
   * languages or their enabled flags are not seen.
   */
  public transient Language[] enabledLanguagesCache;

  /**
   * Keeps the order of languages, e.g. [en on, fr off, de on] gives [en, de], and none enabled
   * gives an empty array. languages must not be null on the first call.
   */
  public Language[] getEnabledLanguages() {
    if (enabledLanguagesCache == null) {
      List<Language> result = new ArrayList<>();
      for (Language language : languages) {
        if (language.enabled) {
          result.add(language);
        }
      }
      enabledLanguagesCache = result.toArray(new Language[0]);
    }
    return enabledLanguagesCache;
  }
}
