package app.http;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthResultParser implements Serializable {
    /**
     * Throws JSONException unless json parses as a JSON object. Absent keys read as an empty
     * string.
     */
    public AuthResultParser(String json) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);
        jsonObject.optString("CAVV", "");
        jsonObject.optString("ECIFlag", "");
        jsonObject.optString("XID", "");
        jsonObject.optString("PAResStatus", "");
        jsonObject.optString("SignatureVerification", "");
        jsonObject.optString("Enrolled", "");
    }
}
