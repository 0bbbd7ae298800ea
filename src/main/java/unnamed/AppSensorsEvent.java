/*
 * Same event shape as the "app/active" event, but typed "app/sensors"; its cacheable form removes
 * only the "sensors" key.
 */
package unnamed;

import com.forter.mobile.fortersdk.api.ForterClientProxy;
import com.forter.mobile.fortersdk.interfaces.IForterCacheableEvent;

import org.json.JSONException;
import org.json.JSONObject;

public final class AppSensorsEvent implements IForterCacheableEvent {

    /**
     * Public and mutable; read only when a JSON form is built.
     */
    public JSONObject data;
    public long timestamp;

    public AppSensorsEvent(long timestamp) {
        this(timestamp, new JSONObject());
    }

    public AppSensorsEvent(long timestamp, JSONObject data) {
        this.timestamp = timestamp;
        this.data = data;
    }

    public AppSensorsEvent() {
        this(System.currentTimeMillis());
    }

    @Override
    public final JSONObject getEventDataJSON() {
        JSONObject eventDataJSON = null;
        try {
            // Reparsing the payload's text gives a deep copy, so callers can change the result
            // without touching the stored data; on a parse error the error is reported and null is
            // returned.
            eventDataJSON = new JSONObject(this.data.toString());
        } catch (JSONException e) {
            ForterClientProxy.getInstance().sendError(String.format("Failed converting to JSON event %s", getEventType()), e.toString());
        }

        return eventDataJSON;
    }

    @Override
    public final String getEventType() {
        return "app/sensors";
    }

    @Override
    public final long getTimestamp() {
        return this.timestamp;
    }

    @Override
    public final JSONObject toCacheableJSON() {
        JSONObject jSONObject = getEventDataJSON();
        // Sensor readings are kept in toJSON but left out of the cacheable form; all other keys
        // stay.
        jSONObject.remove("sensors");
        return jSONObject;
    }

    @Override
    public final JSONObject toJSON() {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("type", getEventType());
            jSONObject.put("data", getEventDataJSON());
        } catch (JSONException e) {
            // On failure whatever was already put is returned, e.g. "type" without "data".
            Logger.reportError();
        }
        return jSONObject;
    }
}
