/*
 * A media message that serializes to a JSON object with type "video", its local id and the
 * attachment's media id.
 */
package co.lorbemex.android

import java.util.Date
import org.json.JSONException
import org.json.JSONObject

class VideoMessage : MediaMessage2 {

    constructor(callId: Int, createdAt: Date, mediaFile: Attachment) : super(callId, createdAt, mediaFile)

    constructor(id: Int, tag: String?, createdAt: Date?, mediaFile: Attachment?, status: Long) : super(id, tag, createdAt, mediaFile, status)

    override fun toJson(): String {
        val json = JSONObject()
        try {
            json.put("type", "video")
            json.put("local_id", localId)
            json.put("media_id", mediaFile.mediaId)
        } catch (e: JSONException) {
            Logger.warning(e, "failed to convert agent message to json")
        }
        return json.toString()
    }
}
