package co.lorbemex.android;

import android.text.TextUtils;

import java.util.Locale;

/**
 * One analytics event of the SDK (a deflection, a dialled phone number, a scheduled call ...):
 * its name and the data sent with it. DeflectedEventHolder sends these as its "events".
 */
public class AnalyticsEvent {

    @JsonFieldName("name")
    public String eventName;

    @JsonFieldName("data")
    public EventData eventData = new EventData();

    /**
     * The deflection type as the server names it: the reason in lower case, or null for none.
     */
    public static String toDeflectionType(String reason) {
        if (TextUtils.isEmpty(reason)) {
            return null;
        }
        return reason.trim().toLowerCase(Locale.US);
    }

    public static class EventData {
        @JsonFieldName("lang")
        public String language;

        @JsonFieldName("menu_id")
        public int menuId;

        @JsonFieldName("call_id")
        public Integer callId;

        @JsonFieldName("deflection_type")
        public String deflectionType;

        @JsonFieldName("deflection_mode")
        public String deflectionMode;

        @JsonFieldName("to_email")
        public String toEmail;

        @JsonFieldName("to_url")
        public String toUrl;

        @JsonFieldName("to_phone_number")
        public String toPhoneNumber;

        @JsonFieldName("email_enhancement_enabled")
        public Boolean isEmailEnhancementEnabled;
    }
}
