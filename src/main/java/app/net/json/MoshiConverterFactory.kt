/*
 * Retrofit converter factory that asks Moshi for an adapter per request or response type, passing
 * along only the JSON qualifier annotations. It can set lenient, failOnUnknown and serializeNulls
 * on each adapter, then hands it to JsonRequestBodyConverter or JsonResponseBodyConverter. The
 * constructor is private and create passes false for all three flags, so the flag branches are not
 * taken here.
 */
package app.net.json

import com.squareup.moshi.JsonQualifier
import com.squareup.moshi.Moshi
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit
import java.lang.reflect.Type
import java.util.Collections

class MoshiConverterFactory private constructor(
    private val moshi: Moshi,
    private val lenient: Boolean,
    private val failOnUnknown: Boolean,
    private val serializeNulls: Boolean,
) : Converter.Factory() {

    override fun requestBodyConverter(
        type: Type,
        parameterAnnotations: Array<out Annotation>,
        methodAnnotations: Array<out Annotation>,
        retrofit: Retrofit,
    ): Converter<*, RequestBody> {
        // Qualifiers come from the parameter's annotations only; method annotations are not
        // consulted for request bodies.
        var adapter = moshi.adapter<Any>(
            type,
            filterQualifiers(parameterAnnotations),
        )
        // Each call wraps the previous adapter, so the settings stack in this order.
        if (lenient) adapter = adapter.lenient()
        if (failOnUnknown) adapter = adapter.failOnUnknown()
        if (serializeNulls) adapter = adapter.serializeNulls()

        // Pass Moshi instance to the request body converter for wrapping support
        return JsonRequestBodyConverter(adapter, moshi)
    }

    override fun responseBodyConverter(
        type: Type,
        annotations: Array<out Annotation>,
        retrofit: Retrofit,
    ): Converter<ResponseBody, *> {
        var adapter = moshi.adapter<Any>(type, filterQualifiers(annotations))
        if (lenient) adapter = adapter.lenient()
        if (failOnUnknown) adapter = adapter.failOnUnknown()
        if (serializeNulls) adapter = adapter.serializeNulls()
        return JsonResponseBodyConverter(adapter)
    }

    companion object {
        fun create(moshi: Moshi?): MoshiConverterFactory {
            // Fails at construction with a named message rather than at the first conversion.
            if (moshi == null) throw NullPointerException("moshi == null")
            return MoshiConverterFactory(moshi, false, false, false)
        }

        /** Returns the annotations whose class is marked with [JsonQualifier]. */
        private fun filterQualifiers(annotations: Array<out Annotation>): Set<Annotation> {
            // Created lazily: with no qualifying annotation no set is allocated and the shared
            // empty set is returned.
            var result: MutableSet<Annotation>? = null
            for (annotation in annotations) {
                if (annotation.annotationClass.java.isAnnotationPresent(JsonQualifier::class.java)) {
                    // LinkedHashSet keeps the annotations in their declared order and drops equal
                    // duplicates.
                    if (result == null) result = LinkedHashSet()
                    result.add(annotation)
                }
            }
            // The caller receives a read-only view, so the set cannot be changed after filtering.
            return if (result != null) Collections.unmodifiableSet(result) else emptySet()
        }
    }
}
