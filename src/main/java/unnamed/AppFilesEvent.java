package unnamed;

import android.text.TextUtils;

import com.forter.mobile.fortersdk.api.ForterClientProxy;
import com.forter.mobile.fortersdk.interfaces.IForterCacheableEvent;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Event recording, for each configured key, whether any of its file paths exists.
 */
public final class AppFilesEvent implements IForterCacheableEvent
{
    public long timestamp;
    public final JSONObject data;

    /**
     * New Application File Existence event with current timestamp and empty event data
     */
    public AppFilesEvent()
    {
        this(System.currentTimeMillis());
    }

    /**
     * New Application File Existence event with empty event data
     * @param timestamp Event's timestamp
     */
    public AppFilesEvent(long timestamp)
    {
        this(timestamp, new JSONObject());
    }

    /**
     * New Application File Existence event
     * @param timestamp Event's timestamp
     * @param data Event's data
     */
    public AppFilesEvent(long timestamp, JSONObject data)
    {
        this.timestamp = timestamp;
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
        return "app/files";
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
            // Reparsing the string yields a separate copy, so callers cannot change data through
            // it. On failure null is returned, and toJSON then has no data key, since put with
            // null removes the key.
            eventData = new JSONObject(data.toString());
        }

        catch (JSONException e)
        {
            ForterClientProxy.getInstance().sendError(String.format("Failed converting to JSON event %s", getEventType()), e.toString());
        }

        return eventData;
    }

    /**
     * Returns true whenever the app/files configuration supplies entries, whether or not any file
     * exists. It returns false only when there are none.
     */
    public final boolean populateFileExistence()
    {
        boolean foundAtLeastOne = false;

        // @formatter:off

        // each entry maps a result key to a JSON array of file paths
        ConfigEntry[] appFileExistencePackage = RtConfigHelper.getConfigPackages(getEventType());

        // @formatter:on

        if (appFileExistencePackage != null)
        {
            try
            {
                for (ConfigEntry configEntry : appFileExistencePackage)
                {
                    String pathEntryName = configEntry.key;
                    String currentPathRequested = configEntry.value;

                    try
                    {
                        // Ends true if any listed path exists. An empty list, or one holding only
                        // empty strings, gives false.
                        boolean isExist = false;
                        // Each value must be a JSON array of paths. A malformed value throws, and
                        // that key is left out.
                        JSONArray filesToCheck = new JSONArray(currentPathRequested);

                        // check the paths until one of them exists
                        for (int pathI = 0; pathI < filesToCheck.length(); pathI++)
                        {
                            String individualPathName = filesToCheck.optString(pathI, null);

                            if (TextUtils.isEmpty(individualPathName))
                                continue;

                            isExist = new File(individualPathName).exists();

                            if (isExist)
                                break; // Found at least one file
                        }

                        // Now that we know if we have at least one match we can add it to our event
                        data.put(pathEntryName, isExist);

                    }

                    // skip malformed entries
                    catch (Exception e)
                    {

                    }
                }

                foundAtLeastOne = true;
            }

            catch (Throwable t)
            {
                ForterClientProxy.getInstance().sendError(String.format("Failed generating event %s", getEventType()), t.toString());
            }

            foundAtLeastOne = true;
        }

        return foundAtLeastOne;
    }
}
