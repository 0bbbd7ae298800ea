/*
 * Models an agent text message on top of BaseMessage, with text settable only through the
 * constructors, and serializes it to JSON with the type "text", the local id and the content.
 */
package co.lorbemex.android

import java.util.Date
import org.json.JSONException
import org.json.JSONObject

internal class AgentTextMessage : BaseMessage {

    var text: String? = null
        private set

    constructor(localId: Int, timestamp: Date, message: String) : super(localId, timestamp) {

        text = message
    }

    /**
     * This form also hands a sid and messageIndex to BaseMessage. Like the first form, it stores
     * the given text.
     */
    internal constructor(localId: Int, sid: String, timestamp: Date, message: String, messageIndex: Long) : super(localId, sid, timestamp, messageIndex) {

        text = message
    }

    override fun toJson(): String {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("type", "text")
            jsonObject.put("local_id", localId)
            // Both constructors assign a non-null String, so content is present whenever put
            // succeeds.
            jsonObject.put("content", text)
        } catch (e: JSONException) {
            Logger.warning(e, "failed convert agent message to json")
        }

        // On a JSONException, the fields put before the failure stay in the object, so partial
        // JSON is returned rather than an empty result.
        return jsonObject.toString()
    }

    internal class AgentTextMessageFactory internal constructor()

    companion object {

        val factory: AgentTextMessageFactory = AgentTextMessageFactory()
    }
}
