/*
 * Holds a garage reservation with its period start and creation time, and can travel between
 * Android components either as a Parcel or through Java serialization. writeToParcel and the
 * Parcel constructor must handle the same three fields in the same order: garage, then
 * periodStart, then created.
 */
package com.synotec.owner.model.subscription

import android.os.Parcel
import android.os.Parcelable

import com.synotec.owner.model.garage.Garage

import java.io.Serializable

data class Reservation(val garage: Garage, val periodStart: Long, val created: Long) : Parcelable, Serializable {
    /**
     * Reads the fields back in the order writeToParcel wrote them. The !! throws if the parcel
     * yields no garage, which keeps the garage property non-null.
     */
    constructor(parcel: Parcel) : this(
            parcel.readParcelable(Garage::class.java.classLoader)!!,
            parcel.readLong(),
            parcel.readLong()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(garage, flags)
        parcel.writeLong(periodStart)
        parcel.writeLong(created)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds this creator through the static field named CREATOR, so the companion object
     * keeps that name.
     */
    companion object CREATOR : Parcelable.Creator<Reservation> {
        override fun createFromParcel(parcel: Parcel): Reservation {
            return Reservation(parcel)
        }

        override fun newArray(size: Int): Array<Reservation?> {
            return arrayOfNulls(size)
        }
    }
}
