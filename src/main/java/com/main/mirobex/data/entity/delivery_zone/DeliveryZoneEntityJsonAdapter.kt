/*
 * Converts DeliveryZoneEntity to and from JSON with Moshi, reading and writing only the "id" key
 * through an int adapter. While reading, a bitmask records which constructor parameters were
 * supplied. If id was present, the plain constructor is called. Otherwise a reflectively found
 * default-argument constructor fills in the default. Unknown keys are skipped, a JSON null for id
 * is rejected when reading, and a null entity is rejected when writing.
 */
package com.main.mirobex.data.entity.delivery_zone

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("unused")
class DeliveryZoneEntityJsonAdapter(
    moshi: Moshi
) : JsonAdapter<DeliveryZoneEntity>() {

    /**
     * Caches the default-argument constructor after its first lookup. It is volatile so other
     * threads see the stored reference, and a race between threads only repeats the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<DeliveryZoneEntity>? = null

    private val options: JsonReader.Options = JsonReader.Options.of(
            "id"
    )

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

    override fun toString(): String {
        return "GeneratedJsonAdapter(${
            "DeliveryZoneEntity"
        })"
    }

    @kotlin.Suppress("UNCHECKED_CAST")
    override fun fromJson(reader: JsonReader): DeliveryZoneEntity {
        var id: Int? = 0
        // Bit 0 set means id still needs its default, and -1 starts with every bit set.
        var mask0 = -1
        reader.beginObject()
        while(reader.hasNext()) {
            when(reader.selectName(options)) {
                0 -> {
                    id = intAdapter.fromJson(reader)
                    if(id == null) {
                        throw Util.unexpectedNull("id", "id", reader)
                    }
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // When id was read, only bit 0 has been cleared: -1 and 0xfffffffe gives -2, so the direct
        // constructor can be used.
        if(mask0 == -2) {
            return DeliveryZoneEntity(
                id = id!!
            )
        } else {
            val localConstructor: Constructor<DeliveryZoneEntity> = this.constructorRef
                    ?: DeliveryZoneEntity::class.java.getDeclaredConstructor(Int::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also{
                        this.constructorRef = it}
            return localConstructor.newInstance(
                id,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: DeliveryZoneEntity?) {
        if(value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value.id)
        writer.endObject()
    }
}
