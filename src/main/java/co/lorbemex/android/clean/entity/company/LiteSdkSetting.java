/*
 * Holds one boolean read from the JSON key enable_in_app, false unless set.
 */
package co.lorbemex.android.clean.entity.company;

import androidx.annotation.Keep;

import co.lorbemex.android.JsonFieldName;

public class LiteSdkSetting {
    @JsonFieldName("enable_in_app")
    public boolean isEnabledInApp;

    @Keep
    public LiteSdkSetting() { }
}
