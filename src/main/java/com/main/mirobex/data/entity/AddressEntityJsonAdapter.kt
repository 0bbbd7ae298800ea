/*
 * Converts between a JSON object and AddressEntity using child adapters obtained from the Moshi
 * instance passed in. fromJson matches each key against options, stores the value in a local and
 * clears that key's bit in mask0. Once the object ends, the mask decides between calling the
 * primary constructor directly and reflectively calling the defaults constructor, which is looked
 * up once and cached in constructorRef. toJson writes the same twelve keys in options order, so
 * its output reads back through fromJson.
 */
package com.main.mirobex.data.entity

import com.main.mirobex.data.entity.delivery_zone.DeliveryZoneEntity
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AddressEntityJsonAdapter(
  moshi: Moshi
) : JsonAdapter<AddressEntity>() {
  /**
   * The index of each name here is the case number selectName returns in fromJson and the bit it
   * clears in mask0, so adding or reordering a key means changing both places.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "address",
      "apt", "zip", "state", "city", "latitude", "longitude", "street_number", "route",
      "delivery_zone", "reason")

  private val idAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "id")

  /**
   * One String adapter serves all eight text fields.
   */
  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "address")

  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java, emptySet(),
      "latitude")

  /**
   * Caches the defaults constructor after its first lookup; two threads that race on the first
   * partial object can each look it up, and either stored result works the same.
   */
  @Volatile
  private var constructorRef: Constructor<AddressEntity>? = null

  private val deliveryZoneAdapter: JsonAdapter<DeliveryZoneEntity?> =
      moshi.adapter(DeliveryZoneEntity::class.java, emptySet(), "deliveryZone")

  override fun fromJson(reader: JsonReader): AddressEntity {
    // These starting values only fill argument slots; a key that never appears keeps its mask bit
    // set, which sends the object through the defaults constructor.
    var id: Long? = 0L
    var address: String? = null
    var apartment: String? = null
    var zip: String? = null
    var state: String? = null
    var city: String? = null
    var latitude: Double? = 0.0
    var longitude: Double? = 0.0
    var streetNumber: String? = null
    var route: String? = null
    var deliveryZone: DeliveryZoneEntity? = null
    var reason: String? = null
    // Bit i is cleared once the i-th parameter has been read.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the key's index in options or -1; a repeated key overwrites the earlier
      // value and clears a bit that is already clear.
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // A JSON null for id, latitude or longitude throws here, naming the field and key; the
          // other nine fields store null as is.
          id = idAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
          mask0 = mask0 and 1.inv()
        }
        1 -> {
          address = stringAdapter.fromJson(reader)
          mask0 = mask0 and 2.inv()
        }
        2 -> {
          apartment = stringAdapter.fromJson(reader)
          mask0 = mask0 and 4.inv()
        }
        3 -> {
          zip = stringAdapter.fromJson(reader)
          mask0 = mask0 and 8.inv()
        }
        4 -> {
          state = stringAdapter.fromJson(reader)
          mask0 = mask0 and 16.inv()
        }
        5 -> {
          city = stringAdapter.fromJson(reader)
          mask0 = mask0 and 32.inv()
        }
        6 -> {
          latitude = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("latitude",
              "latitude", reader)
          mask0 = mask0 and 64.inv()
        }
        7 -> {
          longitude = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("longitude",
              "longitude", reader)
          mask0 = mask0 and 128.inv()
        }
        8 -> {
          streetNumber = stringAdapter.fromJson(reader)
          mask0 = mask0 and 256.inv()
        }
        9 -> {
          route = stringAdapter.fromJson(reader)
          mask0 = mask0 and 512.inv()
        }
        10 -> {
          deliveryZone = deliveryZoneAdapter.fromJson(reader)
          mask0 = mask0 and 1024.inv()
        }
        11 -> {
          reason = stringAdapter.fromJson(reader)
          mask0 = mask0 and 2048.inv()
        }
      }
    }
    reader.endObject()
    // 0xfffff000 means the twelve low bits are all cleared, i.e. every key was seen. Example:
    // {"id":5,"address":"x"} clears bits 0 and 1, leaving 0xfffffffc, so the else branch runs and
    // the ten missing parameters are left to AddressEntity's defaults.
    if (mask0 == 0xfffff000.toInt()) {
      // All parameters with reflection default values are present.
      return AddressEntity(
          id = id!!,
          address = address,
          apartment = apartment,
          zip = zip,
          state = state,
          city = city,
          latitude = latitude!!,
          longitude = longitude!!,
          streetNumber = streetNumber,
          route = route,
          deliveryZone = deliveryZone,
          reason = reason
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor.
      @Suppress("UNCHECKED_CAST")
      var localConstructor = constructorRef
      if (localConstructor == null) {
        // The twelve property types followed by the Int mask and the marker type must match the
        // defaults constructor exactly, or the lookup throws NoSuchMethodException.
        localConstructor = AddressEntity::class.java.getDeclaredConstructor(Long::class.javaPrimitiveType, String::class.java,
            String::class.java, String::class.java, String::class.java, String::class.java,
            Double::class.javaPrimitiveType, Double::class.javaPrimitiveType, String::class.java,
            String::class.java, DeliveryZoneEntity::class.java, String::class.java,
            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
        this.constructorRef = localConstructor as Constructor<AddressEntity>
      }
      // mask0 is passed as the bit mask: a set bit tells the constructor to ignore the value
      // passed for that parameter and use its default. The final null fills the marker slot.
      return localConstructor.newInstance(
          id,
          address,
          apartment,
          zip,
          state,
          city,
          latitude,
          longitude,
          streetNumber,
          route,
          deliveryZone,
          reason,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, entity: AddressEntity?) {
    if (entity == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    idAdapter.toJson(writer, entity.id)
    writer.name("address")
    stringAdapter.toJson(writer, entity.address)
    writer.name("apt")
    stringAdapter.toJson(writer, entity.apartment)
    writer.name("zip")
    stringAdapter.toJson(writer, entity.zip)
    writer.name("state")
    stringAdapter.toJson(writer, entity.state)
    writer.name("city")
    stringAdapter.toJson(writer, entity.city)
    writer.name("latitude")
    doubleAdapter.toJson(writer, entity.latitude)
    writer.name("longitude")
    doubleAdapter.toJson(writer, entity.longitude)
    writer.name("street_number")
    stringAdapter.toJson(writer, entity.streetNumber)
    writer.name("route")
    stringAdapter.toJson(writer, entity.route)
    writer.name("delivery_zone")
    deliveryZoneAdapter.toJson(writer, entity.deliveryZone)
    writer.name("reason")
    stringAdapter.toJson(writer, entity.reason)
    writer.endObject()
  }

  /**
   * Capacity 35 is exactly the length of the result: 21 characters for "GeneratedJsonAdapter(", 13
   * for "AddressEntity" and 1 for ')'.
   */
  override fun toString(): String = StringBuilder(35)
      .append("GeneratedJsonAdapter(").append("AddressEntity").append(')')
      .toString()
}
