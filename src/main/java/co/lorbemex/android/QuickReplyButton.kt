/*
 * Parses a quick reply button from JSON with "title" and "action" keys. It returns
 * ContinueChatOption for "escalation" and TitledError for "quick_reply". It returns null for any
 * other action, and for JSON that fails to parse or lacks either key.
 */
package co.lorbemex.android

import org.json.JSONException
import org.json.JSONObject

abstract class QuickReplyButton(val title: String) {

    companion object {
        fun parse(jsonString: String): QuickReplyButton? {
            var button: QuickReplyButton? = null
            try {
                val jsonObject = JSONObject(jsonString)
                val label = jsonObject.getString("title")
                val action = jsonObject.getString("action")
                when (action) {
                    "escalation" -> button = ContinueChatOption(label)
                    "quick_reply" -> button = TitledError(label)
                }
            } catch (e: JSONException) {
                Logger.error(e, "Can't parse quick reply button")
            }
            return button
        }
    }
}
