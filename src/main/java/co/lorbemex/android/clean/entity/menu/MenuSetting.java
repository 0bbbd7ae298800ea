/*
 * One entry of a menu's settings array; an entry may carry an SDK, after-hours or lite SDK setting
 * object, and any absent from the JSON stay null. Menu scans these entries to find its settings.
 */
package co.lorbemex.android.clean.entity.menu;

import androidx.annotation.Keep;

import co.lorbemex.android.JsonFieldName;
import co.lorbemex.android.clean.entity.menu.setting.AfterHoursMenuSetting;
import co.lorbemex.android.clean.entity.menu.setting.LiteSdkMenuSetting;
import co.lorbemex.android.clean.entity.menu.setting.SdkMenuSetting;

public class MenuSetting {

    @JsonFieldName("sdk")
    public SdkMenuSetting sdkMenuSetting;

    @JsonFieldName("after_hours")
    public AfterHoursMenuSetting afterHoursMenuSetting;

    @JsonFieldName("lite_sdk")
    public LiteSdkMenuSetting liteSdkMenuSetting;

    @Keep
    public MenuSetting() {
    }
}
