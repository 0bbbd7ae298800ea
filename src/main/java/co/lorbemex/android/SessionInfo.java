/*
 * Abstract JSON model of a session; each subclass supplies its URL path. The helper methods derive
 * values from the menus array.
 */
package co.lorbemex.android;

import co.lorbemex.android.clean.entity.enduser.EndUser;

import java.util.ArrayList;

public abstract class SessionInfo {

    @JsonFieldName("menus")
    public MenuData[] menus;

    @JsonFieldName("csat_settings")
    public FeatureSettings csatSetting;

    @JsonFieldName("id")
    public int id;

    @JsonFieldName("agent")
    public Agent agent;

    @JsonFieldName("virtual_agent")
    public VirtualAgent virtualAgent;

    @JsonFieldName("end_user")
    public EndUser endUser;

    @JsonFieldName("lang")
    public String language;

    @JsonFieldName("device")
    public DeviceRegistrationRequest device;

    public abstract String getUrlPath();

    public FeatureSettings getCsatSetting() {
        // A missing CSAT setting is lazily replaced with new FeatureSettings(true), which is
        // stored so later calls return the same object.
        if (csatSetting == null) {
            csatSetting = new FeatureSettings(true);
        }
        return csatSetting;
    }

    public int getLastMenuId() {
        // Null or empty menus give 0; menus with ids 3 then 7 give 7.
        return menus == null || menus.length == 0 ? 0 : menus[menus.length - 1].id;
    }

    public String getLastMenuName() {
        // The empty case returns "" rather than null.
        return menus == null || menus.length == 0 ? "" : menus[menus.length - 1].name;
    }

    public String getMenuNames() {
        if (menus == null || menus.length == 0) return "";

        ArrayList<String> names = new ArrayList<>();
        for (MenuData data : menus) {
            names.add(data.name);
        }
        // Names are joined with " / ", so "Billing" and "Refunds" give "Billing / Refunds".
        return AndroidUtils.join(names, " / ");
    }
}
