package co.lorbemex.android;

import co.lorbemex.android.clean.entity.company.AfterHoursSetting;
import co.lorbemex.android.clean.entity.company.FaqSetting;
import co.lorbemex.android.clean.entity.company.Language;
import co.lorbemex.android.clean.entity.company.LiteSdkSetting;

import java.util.ArrayList;
import java.util.List;

public class CompanySettings {

  @SerializedName("display_name") public String name;
  @SerializedName("languages") public Language[] languages;
  @SerializedName("after_hours") public AfterHoursSetting afterHoursSetting;
  @SerializedName("faq_settings") public FaqSetting faqSetting;
  @SerializedName("phone_number") public String phoneNumber;
  @SerializedName("support_email") public String supportEmail;
  @SerializedName("phone_number_threshold") public Double fallbackNumberThreshold;
  /**
   * Initialised to true, so these flags stay true unless deserialisation overwrites them.
   */
  @SerializedName("pstn_fallback_enabled") public boolean isPstnFallbackEnabled = true;
  @SerializedName("prevent_direct_pstn_call") public boolean preventDirectPstnCall;
  @SerializedName("lite_sdk_settings") public LiteSdkSetting liteSdkSetting;
  @SerializedName("action_tracking_enabled") public boolean isActionTrackingEnabled = true;
  @SerializedName("email_enhancement_enabled") public boolean isEmailEnhancementEnabled;

  /**
   * transient keeps the cache out of serialisation.
   */
  public transient Language[] enabledLanguagesCache;

  /**
   * Computed on the first call and then reused, so later changes to languages are not reflected.
   * The order follows languages; with none enabled it returns an empty array.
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
