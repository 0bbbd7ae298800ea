/*
 * Converts between JSON and PageCollectionEntity<T> for one element type T, given as the single
 * entry of types. fromJson reads the four keys into locals and records each key it sees as a
 * cleared bit in mask0. It then builds the object directly when all four keys were present, or
 * through the cached defaults constructor otherwise. toJson writes the four keys back in the same
 * order.
 */
package com.main.mirobex.data.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.lang.reflect.Type

class PageCollectionEntityJsonAdapter<T>(
  moshi: Moshi,
  types: Array<Type>
) : JsonAdapter<PageCollectionEntity<T>>() {
  init {
    // types[0] is used below to build the List<T> adapter, so anything other than exactly one type
    // argument is rejected at construction.
    require(types.size == 1) {
      "TypeVariable mismatch: Expecting 1 type for generic type variables [T], but received ${types.size}"
    }
  }

  private val options: JsonReader.Options = JsonReader.Options.of("current_page", "total_pages",
      "total_count", "collection")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "currentPage")

  private val listAdapter: JsonAdapter<List<T>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, types[0]), emptySet(),
      "data")

  @Volatile
  private var constructorRef: Constructor<PageCollectionEntity<T>>? = null

  override fun fromJson(reader: JsonReader): PageCollectionEntity<T> {
    var currentPage: Int? = 0
    var totalPages: Int? = 0
    var totalCount: Int? = 0
    var data: List<T>? = null
    // Bit i is cleared once the i-th parameter has been read.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // Unlike the data class defaults, an explicit JSON null for any of the four keys,
          // including collection, throws instead of falling back to 0 or an empty list.
          currentPage = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("currentPage",
              "current_page", reader)
          mask0 = mask0 and 1.inv()
        }
        1 -> {
          totalPages = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("totalPages",
              "total_pages", reader)
          mask0 = mask0 and 2.inv()
        }
        2 -> {
          totalCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("totalCount",
              "total_count", reader)
          mask0 = mask0 and 4.inv()
        }
        3 -> {
          data = listAdapter.fromJson(reader) ?: throw Util.unexpectedNull("data_", "collection",
              reader)
          mask0 = mask0 and 8.inv()
        }
      }
    }
    reader.endObject()
    // 0xfffffff0 has the four low bits cleared, so all four keys were seen. Example:
    // {"current_page":2,"collection":[]} gives 0xfffffff6, so the else branch runs and totalPages
    // and totalCount become 0 from the class defaults.
    if (mask0 == 0xfffffff0.toInt()) {
      // All parameters with reflection default values are present.
      return PageCollectionEntity(
          currentPage = currentPage!!,
          totalPages = totalPages!!,
          totalCount = totalCount!!,
          data = data as MutableList<T>
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor.
      var localConstructor = constructorRef
      // The lookup uses the erased class, so one Constructor serves every T; it is cached per
      // adapter instance.
      if (localConstructor == null) {
        @Suppress("UNCHECKED_CAST")
        localConstructor = PageCollectionEntity::class.java.getDeclaredConstructor(
            Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
            Int::class.javaPrimitiveType, List::class.java, Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER) as Constructor<PageCollectionEntity<T>>
        this.constructorRef = localConstructor
      }
      // If collection was absent, data is still null here, but its bit stays set, so the
      // constructor substitutes an empty ArrayList.
      return localConstructor.newInstance(
          currentPage,
          totalPages,
          totalCount,
          data,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, entity: PageCollectionEntity<T>?) {
    if (entity == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("current_page")
    intAdapter.toJson(writer, entity.currentPage)
    writer.name("total_pages")
    intAdapter.toJson(writer, entity.totalPages)
    writer.name("total_count")
    intAdapter.toJson(writer, entity.totalCount)
    writer.name("collection")
    listAdapter.toJson(writer, entity.data)
    writer.endObject()
  }

  /**
   * Capacity 42 equals the length of the result: 21 characters for "GeneratedJsonAdapter(", 20 for
   * "PageCollectionEntity" and 1 for ')'.
   */
  override fun toString(): String = StringBuilder(42)
      .append("GeneratedJsonAdapter(").append("PageCollectionEntity").append(')')
      .toString()
}
