/*
 * Holds one parsed challenge message as public mutable fields. fromJson copies each string member
 * by its JSON key and reads the challengeSelectInfo array into name/value pairs. It then stores
 * the url it was given alongside the parsed data.
 */
package app.http;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One challenge message from the ACS (a CRes), as ThreeDsRequestMapper checks it and the challenge
 * screens show it. url is the ACS address the user's answer is posted to.
 */
public final class AuthRequestData implements Serializable {
    public String threeDsServerTransId;
    public String acsCounterAtoS;
    public String acsTransId;
    public String challengeCompletionInd;
    public String transStatus;
    public String messageVersion;
    public String sdkTransId;
    public String acsUiType;
    public String acsHtml;
    public String submitAuthenticationLabel;
    public String challengeInfoText;
    public String oobContinueLabel;
    /**
     * Starts empty rather than null, so a message without select options yields an empty list.
     */
    public List<NameValuePair> challengeSelectInfo = new ArrayList<>();
    public String challengeInfoHeader;
    public String whyInfoLabel;
    public String whyInfoText;
    public String expandInfoLabel;
    public String expandInfoText;
    public String resendInformationLabel;
    /**
     * Not read from the JSON; fromJson takes it as a separate argument.
     */
    public String url;

    /**
     * Reads a CRes JSON text. Absent fields stay null, except transStatus, which reads as empty;
     * select items keep their order.
     */
    public static AuthRequestData fromJson(String json, String url) throws JSONException {
        JSONObject o = new JSONObject(json);
        AuthRequestData data = new AuthRequestData();
        // The JSON keys use the wire casing (threeDSServerTransID, acsTransID, sdkTransID,
        // acsHTML), which differs from the field names, so renaming a field must not change its
        // key.
        data.threeDsServerTransId = o.optString("threeDSServerTransID", null);
        data.acsCounterAtoS = o.optString("acsCounterAtoS", null);
        data.acsTransId = o.optString("acsTransID", null);
        data.challengeCompletionInd = o.optString("challengeCompletionInd", null);
        // Because the fallback is empty, a message without transStatus still yields a non-null
        // value for string comparisons.
        data.transStatus = o.optString("transStatus", "");
        data.messageVersion = o.optString("messageVersion", null);
        data.sdkTransId = o.optString("sdkTransID", null);
        data.acsUiType = o.optString("acsUiType", null);
        data.acsHtml = o.optString("acsHTML", null);
        data.submitAuthenticationLabel = o.optString("submitAuthenticationLabel", null);
        data.challengeInfoText = o.optString("challengeInfoText", null);
        data.oobContinueLabel = o.optString("oobContinueLabel", null);
        data.challengeInfoHeader = o.optString("challengeInfoHeader", null);
        data.whyInfoLabel = o.optString("whyInfoLabel", null);
        data.whyInfoText = o.optString("whyInfoText", null);
        data.expandInfoLabel = o.optString("expandInfoLabel", null);
        data.expandInfoText = o.optString("expandInfoText", null);
        data.resendInformationLabel = o.optString("resendInformationLabel", null);
        // optJSONArray returns null when the key is missing or is not an array; the loop condition
        // then skips the loop entirely.
        JSONArray select = o.optJSONArray("challengeSelectInfo");
        for (int i = 0; select != null && i < select.length(); i++) {
            // getJSONObject throws JSONException when an item is not an object, and that fails the
            // whole read.
            JSONObject item = select.getJSONObject(i);
            // The item's key becomes the pair's name and its string the pair's value, so
            // {"1":"Phone"} gives the pair 1 / Phone.
            String key = item.keys().next();
            data.challengeSelectInfo.add(new NameValuePair(key, item.getString(key)));
        }
        data.url = url;
        return data;
    }
}
