/*
 * Models an agent photo message on top of MediaMessage2 and serializes it to a JSON object holding
 * the type "photo", the local id and the attachment's media id. Both constructors forward straight
 * to the superclass, one with a sid and message index and one without.
 */
package co.lorbemex.android

import java.util.Date
import org.json.JSONException
import org.json.JSONObject

internal class AgentPhotoMessage : MediaMessage2 {

    constructor(localId: Int, timestamp: Date, mediaFile: Attachment) : super(localId, timestamp, mediaFile) {}

    constructor(localId: Int, sid: String, timestamp: Date, mediaFile: Attachment, messageIndex: Long) : super(localId, sid, timestamp, mediaFile, messageIndex) {}

    override fun toJson(): String {
        val json: Any = try {
            val jsonObject = JSONObject()
            jsonObject.put("type", "photo")
            jsonObject.put("local_id", localId)
            // mediaId is nullable, and JSONObject.put with a null value removes the key, so an
            // attachment without a media id produces JSON with no media_id field.
            jsonObject.put("media_id", mediaFile.mediaId)
            jsonObject
        } catch (e: JSONException) {
            Logger.warning(e, "failed convert agent message to json")
        }

        return json.toString()
    }

    internal class AgentPhotoMessageFactory internal constructor()

    companion object {

        val factory: AgentPhotoMessageFactory = AgentPhotoMessageFactory()
    }
}
