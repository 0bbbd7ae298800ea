/*
 * Carries an "app/graphics" event: a timestamp and a JSON payload that callers fill through the
 * public data field. toJSON puts the event type under "type" and a copy of the payload under
 * "data". The cacheable form is that same object. Both fields are public and non-final, so they
 * can be replaced after construction.
 */
package unnamed;

import com.forter.mobile.fortersdk.api.ForterClientProxy;
import com.forter.mobile.fortersdk.interfaces.IForterCacheableEvent;

import org.json.JSONException;
import org.json.JSONObject;

public final class GraphicsEvent implements IForterCacheableEvent
{
    public long timestamp;
    public JSONObject data;

    /**
     * New graphics event with current timestamp and empty event data
     */
    public GraphicsEvent()
    {
        this(System.currentTimeMillis());
    }

    /**
     * New Graphics event with empty event data
     * @param timestamp Event's timestamp
     */
    public GraphicsEvent(long timestamp)
    {
        this(timestamp, new JSONObject());
    }

    /**
     * New Graphics event
     * @param timestamp Event's timestamp
     * @param data Event's data
     */
    public GraphicsEvent(long timestamp, JSONObject data)
    {
        this.timestamp = timestamp;
        // The object is stored by reference, so changes the caller makes to it later appear in the
        // next serialization.
        this.data = data;
    }

    @Override
    public final long getTimestamp()
    {
        return timestamp;
    }

    @Override
    public final String getEventType()
    {
        return "app/graphics";
    }

    @Override
    public final JSONObject toCacheableJSON()
    {
        return toJSON();
    }

    @Override
    public final JSONObject toJSON()
    {
        JSONObject result = new JSONObject();

        try
        {
            result.put("type", getEventType());
            result.put("data", getEventDataJSON());
        }
        catch (JSONException e)
        {
            SdkLog.logSerializationError();
        }

        return result;
    }

    @Override
    public final JSONObject getEventDataJSON()
    {
        JSONObject eventData = null;

        try
        {
            // Re-parsing the string form takes a snapshot, so the returned object can be edited
            // without changing data. On a parse error, the error is reported and null is returned.
            eventData = new JSONObject(data.toString());
        }

        catch (JSONException e)
        {
            ForterClientProxy.getInstance().sendError(String.format("Failed converting to JSON event %s", getEventType()), e.toString());
        }

        return eventData;
    }
}
