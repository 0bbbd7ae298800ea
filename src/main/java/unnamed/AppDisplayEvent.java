/*
 * Represents an "app/display" event made of a millisecond timestamp and a JSON payload, and
 * renders it as {"type": "app/display", "data": payload}; the cacheable form is the same object
 * that toJSON builds.
 */
package unnamed;

import com.forter.mobile.fortersdk.api.ForterClientProxy;
import com.forter.mobile.fortersdk.interfaces.IForterCacheableEvent;

import org.json.JSONException;
import org.json.JSONObject;

public final class AppDisplayEvent implements IForterCacheableEvent {
  public long timestamp;
  public JSONObject data;

  public AppDisplayEvent(long timeStamp, JSONObject data) {
    this.timestamp = timeStamp;
    this.data = data;
  }

  public AppDisplayEvent(long timeStamp) {
    // Starts with an empty payload; the no-argument constructor below also stamps the current
    // wall-clock time in milliseconds.
    this(timeStamp, new JSONObject());
  }

  public AppDisplayEvent() {
    this(System.currentTimeMillis());
  }

  @Override
  public final String getEventType() {
    return "app/display";
  }

  @Override
  public final long getTimestamp() {
    return this.timestamp;
  }

  @Override
  public final JSONObject getEventDataJSON() {
    try {
      // Round-trips through a string to hand out a separate copy, so a caller that edits the
      // result leaves the stored data unchanged.
      return new JSONObject(this.data.toString());
    } catch (JSONException e) {
      ForterClientProxy.getInstance().sendError(
        String.format("Failed converting to JSON event %s", getEventType()), e.toString());
      return null;
    }
  }

  @Override
  public final JSONObject toJSON() {
    JSONObject json = new JSONObject();
        try {
            json.put("type", getEventType());
            json.put("data", getEventDataJSON());
        } catch (JSONException e) {
            Logger.logError();
        }
    return json;
  }

  @Override
  public final JSONObject toCacheableJSON() {
    return toJSON();
  }
}
