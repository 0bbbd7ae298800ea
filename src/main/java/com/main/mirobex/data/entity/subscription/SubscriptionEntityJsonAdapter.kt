/*
 * Converts SubscriptionEntity to and from JSON with Moshi, matching the keys "id", "status" and
 * "braintree_plan_id" by their position in the options list. Each key that is read clears its own
 * bit in a mask. If all three keys were seen, the primary constructor is called. Otherwise a
 * cached reflective default-argument constructor receives the mask and fills the missing fields
 * with their defaults. JSON nulls are accepted for every field, and writing always emits all three
 * keys.
 */
package com.main.mirobex.data.entity.subscription

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import subscription.SubscriptionStatus

@Suppress("unused")
class SubscriptionEntityJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SubscriptionEntity>() {

    @Volatile
    private var constructorRef: Constructor<SubscriptionEntity>? = null

    private val options: JsonReader.Options = JsonReader.Options.of(
            "id", "status", "braintree_plan_id"
    )

    private val intAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "id")

    private val statusAdapter: JsonAdapter<SubscriptionStatus?> = moshi.adapter(SubscriptionStatus::class.java,
            emptySet(), "status")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
            "braintreePlanId")

    override fun toString(): String {
        return "GeneratedJsonAdapter(${
            "SubscriptionEntity"
        })"
    }

    @kotlin.Suppress("UNCHECKED_CAST")
    override fun fromJson(reader: JsonReader): SubscriptionEntity {
        var id: Int? = null
        var status: SubscriptionStatus? = null
        var braintreePlanId: String? = null
        // Bits 0, 1 and 2 stand for id, status and braintreePlanId, and a set bit means that
        // parameter takes its default.
        var mask0 = -1
        reader.beginObject()
        while(reader.hasNext()) {
            when(reader.selectName(options)) {
                0 -> {
                    id = intAdapter.fromJson(reader)
                    // An explicit JSON null still clears the bit, so null is passed as a value
                    // rather than as a default.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    status = statusAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    braintreePlanId = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -8 means bits 0 to 2 are all cleared. With only "status" present, mask0 is -1 and
        // 0xfffffffd = -3, so the reflective path runs and id and braintreePlanId get their
        // defaults.
        if(mask0 == -8) {
            return SubscriptionEntity(
                id = id,
                status = status,
                braintreePlanId = braintreePlanId
            )
        } else {
            // The parameter types must match the default-argument constructor: the three fields,
            // then the int mask, then the marker, which is passed as null below.
            val localConstructor: Constructor<SubscriptionEntity> = this.constructorRef
                    ?: SubscriptionEntity::class.java.getDeclaredConstructor(Int::class.javaObjectType,
                            SubscriptionStatus::class.java, String::class.java,
                            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also{
                        this.constructorRef = it}
            return localConstructor.newInstance(
                id,
                status,
                braintreePlanId,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: SubscriptionEntity?) {
        if(value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value.id)
        writer.name("status")
        statusAdapter.toJson(writer, value.status)
        writer.name("braintree_plan_id")
        stringAdapter.toJson(writer, value.braintreePlanId)
        writer.endObject()
    }
}
