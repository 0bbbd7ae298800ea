package app.net.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter

/**
 * [DefaultIfUnknownAdapter] - JSON adapter that filters out entries before parsing.
 *
 * This adapter reads the JSON object as a map, keeps only the entries that the wrapped
 * adapter can parse on their own, and then delegates the remaining map to the wrapped adapter.
 */
class DefaultIfUnknownAdapter(private val adapter: JsonAdapter<Any>) : JsonAdapter<Any>() {
    override fun fromJson(reader: JsonReader): Any? {
        val jsonMap = reader.readJsonValue() as Map<String, Any?>? ?: return null
        val filteredMap = mutableMapOf<String, Any?>()

        for ((key, value) in jsonMap) {
            try {
                adapter.fromJsonValue(mapOf(key to value))
                filteredMap[key] = value
            } catch (_: Exception) {
                // skip unknown or unfit field
            }
        }

        return adapter.fromJsonValue(filteredMap)
    }

    override fun toJson(writer: JsonWriter, value: Any?) {
        adapter.toJson(writer, value)
    }
}
