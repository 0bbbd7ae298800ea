/*
 * Holds an enabled flag, a url and a contact option, bound to the JSON keys enabled, url and
 * contact.
 */
package co.lorbemex.android.clean.entity.menu.setting;

import androidx.annotation.Keep;

import co.lorbemex.android.JsonFieldName;
import co.lorbemex.android.clean.entity.menu.MenuContactOption;

public class SupportPageSetting {

    @JsonFieldName("enabled")
    public boolean isEnabled;

    @JsonFieldName("url")
    public String url;

    @JsonFieldName("contact")
    public MenuContactOption contact;

    @Keep
    public SupportPageSetting() {

    }
}
