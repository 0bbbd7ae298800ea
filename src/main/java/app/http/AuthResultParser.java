/*
 * Parses a JSON string into six public string fields holding authentication result values. A key
 * that is absent or null leaves its field as an empty string, and malformed JSON makes the
 * constructor throw JSONException.
 */
package app.http;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthResultParser implements Serializable {
    public String cavv;
    public String eciFlag;
    public String xid;
    public String paResStatus;
    public String signatureVerification;
    public String enrolled;

    public AuthResultParser(String json) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);
        this.cavv = jsonObject.optString("CAVV", "");
        this.eciFlag = jsonObject.optString("ECIFlag", "");
        this.xid = jsonObject.optString("XID", "");
        this.paResStatus = jsonObject.optString("PAResStatus", "");
        this.signatureVerification = jsonObject.optString("SignatureVerification", "");
        this.enrolled = jsonObject.optString("Enrolled", "");
    }
}
