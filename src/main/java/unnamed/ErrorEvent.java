/*
 * Builds an "error" event from a message and a data string and serializes it as
 * {"type":"error","data":{...}}. Before any field is written, the current "error" configuration
 * section is read. That section can drop the whole payload, or single keys through the key filter.
 */
package unnamed;

import com.forter.mobile.fortersdk.interfaces.IForterEvent;

import org.json.JSONException;
import org.json.JSONObject;

public final class ErrorEvent implements IForterEvent
{
    public long timestamp;
    public String message;
    public String data;

    public ErrorEvent(long callerTimestamp, String message, String data)
    {
        timestamp = callerTimestamp;
        this.message = message;
        this.data = data;
    }

    public ErrorEvent(String message, String data)
    {
        this(System.currentTimeMillis(), message, data);
    }

    @Override
    public final long getTimestamp() {
        return timestamp;
    }

    @Override
    public final String getEventType()
    {
        return "error";
    }

    @Override
    public final JSONObject getEventDataJSON()
    {
        JSONObject outJson = new JSONObject();

        try
        {
            FeatureConfig errorConfig = RtConfigHelper.getConfigSection("error");

            EventKeyFilter keyFilter = new EventKeyFilter(errorConfig);

            // A low-priority section empties the whole payload. With no section, whether each key
            // is kept is left to the key filter alone.
            if (errorConfig != null && errorConfig.isLowPriority())
                return outJson;

            if (keyFilter.isNotLowPriority("msg"))
                outJson.put("msg", message);

            if (keyFilter.isNotLowPriority("data"))
                outJson.put("data", data);
        }

        // ignore configuration handling errors and return what was filled so far
        catch (Throwable exc)
        {

        }

        // A failure while reading the configuration or adding a key returns whatever was already
        // added. For example, if adding "data" fails, only "msg" is returned.
        return outJson;
    }

    @Override
    public final JSONObject toJSON()
    {
        JSONObject jsonEvent = new JSONObject();

        try
        {
            jsonEvent.put("type", getEventType());
            // getEventDataJSON never returns null, so "data" always holds an object, possibly an
            // empty one.
            jsonEvent.put("data", getEventDataJSON());
        }
        catch (JSONException e)
        {
            SdkLog.logSerializationError();
        }

        return jsonEvent;
    }
}
