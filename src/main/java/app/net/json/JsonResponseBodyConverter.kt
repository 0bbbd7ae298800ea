/*
 * Turns a Retrofit response body into a value of T. It skips the leading prefix bytes when they
 * are present, then parses the rest with the wrapped Moshi adapter and rejects trailing content.
 * The body is closed whether parsing succeeds or throws.
 */
package app.net.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import okhttp3.ResponseBody
import okio.ByteString
import okio.ByteString.Companion.decodeHex
import retrofit2.Converter

class JsonResponseBodyConverter<T>(
    private val adapter: JsonAdapter<T>,
) : Converter<ResponseBody, T> {

    override fun convert(value: ResponseBody): T {
        val source = value.source()

        try {
            // The prefix is compared only at offset 0; a body shorter than the prefix compares
            // false, so nothing is skipped.
            if (source.rangeEquals(0, prefixBytes)) {
                // skip BOM
                source.skip(prefixBytes.size.toLong())
            }

            val reader = JsonReader.of(source)
            val result = adapter.fromJson(reader)

            // Anything left after the parsed value, such as a second top-level value, fails the
            // call instead of being ignored.
            if (reader.peek() != JsonReader.Token.END_DOCUMENT) {
                throw JsonDataException("JSON document was not fully consumed.")
            }

            @Suppress("UNCHECKED_CAST")
            return result as T
        } finally {
            value.close()
        }
    }

    companion object {
        private val prefixBytes: ByteString = "EFBBBF".decodeHex()
    }
}
