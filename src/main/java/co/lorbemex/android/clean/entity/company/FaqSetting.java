package co.lorbemex.android.clean.entity.company;

import android.text.TextUtils;

import androidx.annotation.Keep;

import co.lorbemex.android.JsonFieldName;

/**
 * Entity class for representing FAQ setting from a company.
 */
public class FaqSetting {

    @JsonFieldName("enabled")
    public boolean isEnabled;

    @JsonFieldName("url")
    public String url;

    @Keep
    public FaqSetting() { }

    /**
     * Returns {@code true} when the faq is enabled for use and {@code false} otherwise.
     */
    public boolean isAvailable() {
        // False when url is null or "", even if isEnabled is true.
        return isEnabled && !TextUtils.isEmpty(url);
    }
}
