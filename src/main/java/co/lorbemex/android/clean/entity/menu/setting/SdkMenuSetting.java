package co.lorbemex.android.clean.entity.menu.setting;

import androidx.annotation.Keep;

/**
 * A menu's "sdk" setting entry; Menu falls back to an empty one when the menu has none.
 */
public class SdkMenuSetting {

    @Keep
    public SdkMenuSetting() {
    }
}
