/*
 * Builds a navigation event whose type is "nav/" followed by subType. The page fields set on it
 * are copied into data only when the JSON is requested, and each is filtered by the config section
 * named after that full type string.
 */
package unnamed;

import com.forter.mobile.fortersdk.interfaces.IForterEvent;

import org.json.JSONException;
import org.json.JSONObject;

public final class NavigationEvent implements IForterEvent {
    public JSONObject data;
    public String otherInfo;
    public String pageCategory;
    public String pageId;
    public String pageTitle;
    public String subType;
    public long timeStamp;

    public NavigationEvent() {
        this(System.currentTimeMillis());
    }

    public NavigationEvent(long timeStamp) {
        this(timeStamp, new JSONObject());
    }

    /**
     * subType starts as null, so an event that is never given a subType reports the type
     * "nav/null".
     */
    public NavigationEvent(long timeStamp, JSONObject data) {
        this.subType = null;
        this.timeStamp = timeStamp;
        this.data = data;
    }

    /**
     * Writes the page fields into the event's own data object and returns that object rather than
     * a copy. When the section is low priority, data is returned without the page fields. Null
     * fields remove their keys, and exceptions are swallowed.
     */
    @Override
    public final JSONObject getEventDataJSON() {
        try {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(getEventType());
            stringBuilder.append(this.subType);
            FeatureConfig configSection = RtConfigHelper.getConfigSection(stringBuilder.toString());
            EventKeyFilter eventKeyFilter = new EventKeyFilter(configSection);
            if (configSection != null && configSection.isLowPriority()) {
                return this.data;
            }
            if (eventKeyFilter.isNotLowPriority("pageTitle")) {
                this.data.put("pageTitle", this.pageTitle);
            }
            if (eventKeyFilter.isNotLowPriority("pageID")) {
                this.data.put("pageID", this.pageId);
            }
            if (eventKeyFilter.isNotLowPriority("pageCategory")) {
                this.data.put("pageCategory", this.pageCategory);
            }
            if (eventKeyFilter.isNotLowPriority("other")) {
                this.data.put("other", this.otherInfo);
            }
        } catch (Exception ignored) {
        }
        return this.data;
    }

    @Override
    public final String getEventType() {
        return "nav/";
    }

    @Override
    public final long getTimestamp() {
        return this.timeStamp;
    }

    @Override
    public final JSONObject toJSON() {
        JSONObject json = new JSONObject();
        try {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(getEventType());
            // Built the same way as the config lookup key in getEventDataJSON, so the reported
            // type and the config section always match.
            stringBuilder.append(this.subType);
            json.put("type", stringBuilder.toString());
            json.put("data", getEventDataJSON());
        } catch (JSONException e) {
            Logger.reportJsonError();
        }
        return json;
    }
}
