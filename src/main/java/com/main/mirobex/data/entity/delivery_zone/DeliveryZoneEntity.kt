/*
 * Holds a delivery zone id that Moshi maps from the JSON key "id" and that Android can pass inside
 * a Parcel as one int.
 */
package com.main.mirobex.data.entity.delivery_zone

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DeliveryZoneEntity(
    @Json(name = "id") val id: Int = 0
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<DeliveryZoneEntity> {
            override fun createFromParcel(parcel: Parcel): DeliveryZoneEntity {
                // Reads back the single int that writeToParcel wrote, so both methods must keep
                // the same field order if fields are added.
                return DeliveryZoneEntity(parcel.readInt())
            }

            override fun newArray(size: Int): Array<DeliveryZoneEntity?> {
                return arrayOfNulls(size)
            }
        }
    }
}
