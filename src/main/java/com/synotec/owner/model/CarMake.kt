/*
 * A catalogue maker that can cross process boundaries as a Parcelable and be kept as a
 * Serializable; the Parcel constructor reads the fields in the order writeToParcel writes them.
 */
package com.synotec.owner.model

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

/**
 * A car maker from the backend's catalogue.
 */
data class CarMake(val id: Long?, val name: String) : Parcelable, Serializable {

    /**
     * readString may give null, and that case becomes an empty name because name is non-null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readValue(Long::class.java.classLoader) as Long?,
        parcel.readString() ?: ""
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(id)
        parcel.writeString(name)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CarMake> {
        override fun createFromParcel(parcel: Parcel): CarMake {
            return CarMake(parcel)
        }

        override fun newArray(size: Int): Array<CarMake?> {
            return arrayOfNulls(size)
        }
    }
}
