/*
 * Address model that Moshi parses from JSON and that Android passes between components as a
 * Parcelable. Equality and hashing use only id: two addresses with the same id but different
 * fields are equal, and every address left at the default id 0 equals every other. writeToParcel
 * and AddressCreator must list the fields in the same order. A 0/1 flag before the delivery zone
 * lets a null zone survive the round trip.
 */
package com.main.mirobex.data.entity

import android.os.Parcel
import android.os.Parcelable
import api.ApiEntity
import com.main.mirobex.data.entity.delivery_zone.DeliveryZoneEntity
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Model representing an address location.
 */
@JsonClass(generateAdapter = true)
@ApiEntity("address")
data class AddressEntity @JvmOverloads constructor(

  @Json(name = "id")
  val id: Long = 0,

  @Json(name = "address")
  val address: String? = null,

  @Json(name = "apt")
  val apartment: String? = null,

  @Json(name = "zip")
  val zip: String? = null,

  @Json(name = "state")
  val state: String? = null,

  @Json(name = "city")
  val city: String? = null,

  @Json(name = "latitude")
  val latitude: Double = 0.0,

  @Json(name = "longitude")
  val longitude: Double = 0.0,

  @Json(name = "street_number")
  val streetNumber: String? = null,

  @Json(name = "route")
  val route: String? = null,

  @Json(name = "delivery_zone")
  val deliveryZone: DeliveryZoneEntity? = null,

  @Json(name = "reason")
  val reason: String? = null
) : Parcelable {

  /**
   * Gives -1 when there is no delivery zone; for example, an address parsed without delivery_zone
   * reports -1.
   */
  val deliveryZoneId: Int
    get() = deliveryZone?.id ?: -1

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other?.javaClass != javaClass) return false
    other as AddressEntity
    if (id != other.id) return false
    return true
  }

  override fun hashCode(): Int {
    return id.hashCode()
  }

  /**
   * No file descriptors are written, so this is 0.
   */
  override fun describeContents() = 0

  override fun writeToParcel(
    out: Parcel,
    flags: Int
  ) {
    out.writeLong(id)
    out.writeString(address)
    out.writeString(apartment)
    out.writeString(zip)
    out.writeString(state)
    out.writeString(city)
    out.writeDouble(latitude)
    out.writeDouble(longitude)
    out.writeString(streetNumber)
    out.writeString(route)
    if (deliveryZone == null) {
      out.writeInt(0)
    } else {
      out.writeInt(1)
      deliveryZone.writeToParcel(out, flags)
    }
    out.writeString(reason)
  }

  class AddressCreator : Parcelable.Creator<AddressEntity> {
    override fun createFromParcel(`in`: Parcel): AddressEntity {
      return AddressEntity(
        `in`.readLong(),
        `in`.readString(),
        `in`.readString(),
        `in`.readString(),
        `in`.readString(),
        `in`.readString(),
        `in`.readDouble(),
        `in`.readDouble(),
        `in`.readString(),
        `in`.readString(),
        if (`in`.readInt() == 0) null else DeliveryZoneEntity.CREATOR.createFromParcel(
          `in`
        ),
        `in`.readString()
      )
    }

    override fun newArray(i: Int): Array<AddressEntity?> {
      return arrayOfNulls(i)
    }
  }

  companion object {

    @JvmField
    val CREATOR: Parcelable.Creator<AddressEntity> = AddressCreator()
  }
}
