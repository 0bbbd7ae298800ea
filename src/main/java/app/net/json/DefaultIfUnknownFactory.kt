package app.net.json

import com.main.mirobex.data.source.parser.DefaultIfUnknown
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Type

/**
 * [DefaultIfUnknownFactory] - JSON adapter factory for classes annotated with [DefaultIfUnknown].
 *
 * Wraps the next adapter for such a class in a [DefaultIfUnknownAdapter], which drops
 * the entries that cannot be parsed instead of failing on them.
 */
class DefaultIfUnknownFactory : JsonAdapter.Factory {
    override fun create(type: Type, annotations: Set<Annotation>, moshi: Moshi): JsonAdapter<*>? {
        val rawClass = Types.getRawType(type)

        // Only applies to classes annotated with DefaultIfUnknown
        if (!rawClass.isAnnotationPresent(DefaultIfUnknown::class.java)) return null
        
        val baseAdapter = moshi.nextAdapter<Any>(this, type, annotations)
        return DefaultIfUnknownAdapter(baseAdapter)
    }
}
