package app.net.json

import api.ApiEntity
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okio.Buffer
import retrofit2.Converter
import java.util.Collections

/**
 * Converter for serializing request body objects to JSON.
 *
 * This converter checks for the ApiEntity annotation and wraps the object accordingly:
 * an object whose class is annotated with ApiEntity is serialized as a single-entry
 * JSON object keyed by the annotation's value.
 */
class JsonRequestBodyConverter<T>(
    private val adapter: JsonAdapter<T>,
    private val moshi: Moshi
) : Converter<T, RequestBody> {

    override fun convert(value: T): RequestBody {
        val buffer = Buffer()
        val writer = JsonWriter.of(buffer)

        // Check if the object's class has the ApiEntity annotation
        val wrapInAnnotation = (value as Any).javaClass.getAnnotation(ApiEntity::class.java)

        if (wrapInAnnotation != null) {
            // Wrap the object using the key from the annotation
            val wrappedType = Types.newParameterizedType(
                Map::class.java,
                String::class.java,
                value.javaClass
            )
            val wrappedMap = Collections.singletonMap(wrapInAnnotation.value, value)
            val wrappedAdapter = moshi.adapter<Map<String, T>>(wrappedType)
            wrappedAdapter.toJson(writer, wrappedMap)
        } else {
            // No wrapping needed, serialize directly
            adapter.toJson(writer, value)
        }

        return buffer.readByteString().toRequestBody(MEDIA_TYPE)
    }

    companion object {
        private val MEDIA_TYPE: MediaType = "application/json; charset=UTF-8".toMediaType()
    }
}
