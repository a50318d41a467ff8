/*
 * Holds a geographic point as latitude and longitude, with three optional text labels for it. It
 * can be sent between Android components as a Parcelable or through Java serialization. It can be
 * built three ways: through the primary constructor, by reading a Parcel, or through the fluent
 * Builder reached from Position.builder().
 */
package com.synotec.owner.model

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

data class Position(
    val lat: Double,
    val lon: Double,
    val address: String? = null,
    val shortAddress: String? = null,
    val location: String? = null
) : Parcelable, Serializable {

    /**
     * Reads fields in exactly the order writeToParcel writes them; swapping any two reads would
     * silently put values into the wrong fields.
     */
    constructor(parcel: Parcel) : this(
        parcel.readDouble(),
        parcel.readDouble(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    ) {
    }

    /**
     * Private, so the Builder's build() is the only way to reach it.
     */
    private constructor(builder: Builder) : this(
        builder.lat,
        builder.lon,
        builder.address,
        builder.shortAddress,
        builder.location
    )

    /**
     * writeString accepts null and readString returns it, so absent address fields survive the
     * round trip as null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeDouble(lat)
        parcel.writeDouble(lon)
        parcel.writeString(address)
        parcel.writeString(shortAddress)
        parcel.writeString(location)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR exposes it as the static CREATOR field that Android's
     * Parcelable machinery looks up.
     */
    companion object CREATOR : Parcelable.Creator<Position> {

        fun builder() = Builder()

        override fun createFromParcel(parcel: Parcel): Position {
            return Position(parcel)
        }

        override fun newArray(size: Int): Array<Position?> {
            return arrayOfNulls(size)
        }
    }

    class Builder {

        /**
         * Coordinates default to 0.0, so a builder that never sets lat or lon yields a position at
         * 0,0 instead of failing.
         */
        var lat: Double = 0.0
        var lon: Double = 0.0
        var address: String? = null
        var shortAddress: String? = null
        var location: String? = null


        fun lat(data: Double) = apply { this.lat = data }

        fun lon(data: Double) = apply { this.lon = data }

        fun address(data: String?) = apply { this.address = data }

        fun shortAddress(data: String?) = apply { this.shortAddress = data }

        fun location(data: String?) = apply { this.location = data }

        fun build() = Position(this)

    }

}
