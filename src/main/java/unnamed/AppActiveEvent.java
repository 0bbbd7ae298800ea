/*
 * Wraps a JSON payload and a millisecond timestamp as an event of type "app/active". toJSON puts
 * the type next to a copy of the payload under "data", and toCacheableJSON returns a copy with
 * device-state keys removed. Both start from getEventDataJSON, which reparses the payload's text,
 * so removing keys from or editing the returned objects leaves the stored payload unchanged.
 */
package unnamed;

import com.forter.mobile.fortersdk.api.ForterClientProxy;
import com.forter.mobile.fortersdk.interfaces.IForterCacheableEvent;

import org.json.JSONException;
import org.json.JSONObject;

public final class AppActiveEvent implements IForterCacheableEvent {

    /**
     * Public and mutable, and read only when a JSON form is built, so any change made after
     * construction shows up in later output.
     */
    public JSONObject data;
    public long timestamp;

    /**
     * Starts the event with an empty payload.
     */
    public AppActiveEvent(long timestamp) {
        this(timestamp, new JSONObject());
    }

    public AppActiveEvent(long timestamp, JSONObject data) {
        this.timestamp = timestamp;
        this.data = data;
    }

    /**
     * Stamps the event with the current wall-clock time in milliseconds since the epoch.
     */
    public AppActiveEvent() {
        this(System.currentTimeMillis());
    }

    @Override
    public final JSONObject getEventDataJSON() {
        JSONObject eventDataJSON = null;
        try {
            // Round-tripping through toString yields an independent deep copy; if parsing fails
            // the error is reported and null is returned.
            eventDataJSON = new JSONObject(this.data.toString());
        } catch (JSONException e) {
            ForterClientProxy.getInstance().sendError(String.format("Failed converting to JSON event %s", getEventType()), e.toString());
        }

        return eventDataJSON;
    }

    @Override
    public final String getEventType() {
        return "app/active";
    }

    @Override
    public final long getTimestamp() {
        return this.timestamp;
    }

    @Override
    public final JSONObject toCacheableJSON() {
        // Keys are removed from the copy, so toJSON still sees the full payload; a key that is
        // absent is simply skipped.
        JSONObject jSONObject = getEventDataJSON();
        jSONObject.remove("networkType");
        jSONObject.remove("deviceUptime");
        jSONObject.remove("deviceSleepTime");
        jSONObject.remove("deviceFirstBoot");
        jSONObject.remove("userFormatLocalTime");
        jSONObject.remove("normalizedLocalTime");
        jSONObject.remove("displayResolution");
        jSONObject.remove("availableStorageCapacity");
        jSONObject.remove("availableExtStorageCapacity");
        jSONObject.remove("isFirstRun");
        jSONObject.remove("bat");
        return jSONObject;
    }

    @Override
    public final JSONObject toJSON() {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("type", getEventType());
            jSONObject.put("data", getEventDataJSON());
        } catch (JSONException e) {
            // On failure the partly filled object is still returned, for example with "type" set
            // but no "data".
            Logger.reportError();
        }
        return jSONObject;
    }
}
