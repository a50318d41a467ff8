/*
 * Passes a nearby driver's position between components as a Parcelable. Latitude and longitude are
 * written first as doubles. The nullable id follows through writeValue, so a driver without an id
 * reads back with null. The Parcel constructor reads the three fields in that same order.
 */
package com.synotec.owner.model

import android.os.Parcel
import android.os.Parcelable

/**
 * A free driver near the owner and where the driver is.
 */
data class DriverPositionDto(val lat: Double, val lon: Double, val id: Long?) : Parcelable {

    constructor(parcel: Parcel) : this(
        parcel.readDouble(),
        parcel.readDouble(),
        parcel.readValue(Long::class.java.classLoader) as Long?
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeDouble(lat)
        parcel.writeDouble(lon)
        parcel.writeValue(id)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DriverPositionDto> {
        override fun createFromParcel(parcel: Parcel): DriverPositionDto {
            return DriverPositionDto(parcel)
        }

        override fun newArray(size: Int): Array<DriverPositionDto?> {
            return arrayOfNulls(size)
        }
    }
}
