package co.lorbemex.android;

import java.util.Map;

/**
 * Body of POST calls/in_app_ivr: the end user's number, the menu, the language and the custom data
 * (signed by the host, and unsigned).
 */
public class InAppIvrCallRequest {
    @JsonFieldName("phone_number")
    public String phoneNumber;

    @JsonFieldName("menu_id")
    public int menuId;

    @JsonFieldName("lang")
    public String language;

    @JsonFieldName("signed_data")
    public String signedData;

    @JsonFieldName("data")
    public Map<String, Map<String, Object>> data;

    public InAppIvrCallRequest(String phoneNumber, int menuId, String language, String signedData,
                               Map<String, Map<String, Object>> data) {
        this.phoneNumber = phoneNumber;
        this.menuId = menuId;
        this.language = language;
        this.signedData = signedData;
        this.data = data;
    }
}
