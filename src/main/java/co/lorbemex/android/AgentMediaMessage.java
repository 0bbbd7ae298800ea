/*
 * Serializes an agent-side media message to a JSON string holding its media type, local id and
 * media id; the constructor only hands its arguments to the parent class.
 */
package co.lorbemex.android;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AgentMediaMessage extends MediaMessage2 {
    public AgentMediaMessage(
          int id,
          String sid,
          Date timestamp,
          Attachment uploadMedia,
          long sequence) {
        super(id, sid, timestamp, uploadMedia, sequence);
    }

    @Override
    public String toJson() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("type", mediaFile.type);
            obj.put("local_id", localId);
            obj.put("media_id", mediaFile.mediaId);
        } catch (JSONException e) {
            // A failed put is only logged, so the returned string may lack the later keys.
            Logger.warning(e, "failed convert agent message to json");
        }

        return obj.toString();
    }
}
