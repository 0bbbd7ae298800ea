/*
 * Holds the values under a lite SDK menu setting: a hidden flag, a key string, a redirect contact
 * option and a support page setting, each null or false when absent.
 */
package co.lorbemex.android.clean.entity.menu.setting;

import androidx.annotation.Keep;

import co.lorbemex.android.JsonFieldName;
import co.lorbemex.android.clean.entity.menu.MenuContactOption;

public class LiteSdkMenuSetting {

    @JsonFieldName("hidden")
    public boolean isHidden;

    @JsonFieldName("key")
    public String key;

    @JsonFieldName("redirect")
    public MenuContactOption redirect;

    @JsonFieldName("support_page")
    public SupportPageSetting supportPageSetting;

    @Keep
    public LiteSdkMenuSetting() {

    }
}
