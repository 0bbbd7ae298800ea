/*
 * A tracking event of type app/track that carries a track type and, optionally, track info as text
 * or JSON. getEventDataJSON builds the payload under the app/track runtime configuration section.
 * A low-priority section yields an empty payload; otherwise each key is added only when
 * keyFilter.isNotLowPriority returns true for it. For ACCOUNT_ID_ADDED the payload also lists the
 * stored account IDs, and toJSON wraps the payload together with the type.
 */
package unnamed;

import com.forter.mobile.fortersdk.interfaces.IForterEvent;
import com.forter.mobile.fortersdk.models.TrackType;

import org.json.JSONException;
import org.json.JSONObject;

public final class TrackEvent implements IForterEvent {
    /**
     * Milliseconds since the epoch; the constructors that take no timestamp use the current time.
     */
    public long timestamp;
    public TrackType trackType;

    public String trackInfoText = null;
    public JSONObject trackInfoJson = null;

    public TrackEvent(TrackType trackType) {
        this(System.currentTimeMillis(), trackType);
    }

    public TrackEvent(long timestamp, TrackType trackType) {
        this.timestamp = timestamp;
        this.trackType = trackType;
    }

    public TrackEvent(TrackType trackType, String trackInfo) {
        this(System.currentTimeMillis(), trackType, trackInfo);
    }

    /**
     * Setting one kind of info clears the other, so these constructors leave at most one of them
     * non-null.
     */
    public TrackEvent(long timestamp, TrackType trackType, String trackInfo) {
        this.timestamp = timestamp;
        this.trackType = trackType;
        this.trackInfoText = trackInfo;
        this.trackInfoJson = null;
    }

    public TrackEvent(TrackType trackType,
                      JSONObject trackInfo) {
        this(System.currentTimeMillis(), trackType, trackInfo);
    }

    public TrackEvent(long timestamp, TrackType trackType, JSONObject trackInfo) {
        this.timestamp = timestamp;
        this.trackType = trackType;
        this.trackInfoJson = trackInfo;
        this.trackInfoText = null;
    }

    @Override
    public String getEventType() {
        return "app/track";
    }

    @Override
    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public JSONObject getEventDataJSON() {
        JSONObject dataObject = new JSONObject();

        try {
            // Look for a configuration of this event type
            final FeatureConfig config = RtConfigHelper.getConfigSection("app/track");
            final EventKeyFilter keyFilter = new EventKeyFilter(config);

            // config may be null when no section exists. EventKeyFilter receives it either way,
            // and this check guards only the early return.
            if (null != config && config.isLowPriority()) {
                return
                        dataObject;
            }

            // If both kinds of info are set, or neither, trackInfo is left out entirely.
            if (keyFilter.isNotLowPriority("trackInfo")) {

                // Only one of the two kinds of track info is added
                if (trackInfoJson != null && trackInfoText == null) {
                    dataObject.put("trackInfo", trackInfoJson);
                } else if (trackInfoJson == null && trackInfoText != null) {
                    dataObject.put("trackInfo", trackInfoText);
                }
            }

            if (keyFilter.isNotLowPriority("trackType")) {
                dataObject.put("trackType", trackType);
            }

            // Add unique ids if account id added
            if (keyFilter.isNotLowPriority("unique_ids") && trackType == TrackType.ACCOUNT_ID_ADDED) {
                // Reads the shared account ID map under its lock when the payload is built, not
                // when the event was created.
                dataObject.put("unique_ids", AccountIds.getAllIds());
            }
        } catch (Throwable ignored) {
            // we should never throw exceptions
        }

        // After a caught failure the partly filled object is returned, so a payload may lack the
        // keys that would have come later.
        return dataObject;
    }

    @Override
    public JSONObject toJSON() {
        JSONObject eventObject = new JSONObject();
        try {
            // Set type
            eventObject.put("type", getEventType());

            // Fill data
            eventObject.put("data", getEventDataJSON());

        } catch (JSONException e) {
            Logger.critical();
            // Should not happen
        }
        return eventObject;
    }
}
