package co.lorbemex.android.clean.entity.menu.setting;

import androidx.annotation.Keep;

import co.lorbemex.android.JsonFieldName;
import co.lorbemex.android.clean.entity.psa.PreSessionSmartActionSetting;

/**
 * A menu's "sdk" setting entry; Menu falls back to an empty one when the menu has none.
 */
public class SdkMenuSetting {

    /** The menu's pre-session smart actions; null when the menu has none. */
    @JsonFieldName("pre_session_smart_action")
    public PreSessionSmartActionSetting preSessionSmartAction;

    @Keep
    public SdkMenuSetting() {
    }
}
