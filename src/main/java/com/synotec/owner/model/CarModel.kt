/*
 * A car model that travels as a Parcelable or a Serializable, with every field nullable. id,
 * makeId and toReview go through writeValue and readValue so that null survives the trip. The
 * Parcel constructor must read the fields in the order writeToParcel writes them.
 */
package com.synotec.owner.model

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

/**
 * A model of a car maker. One the owner typed in ("Other") is still to be reviewed by the backend
 * and has no id of its own (-1).
 */
data class CarModel(val id: Long?, val makeId: Long?, val name: String?, val toReview: Boolean?) : Parcelable, Serializable {

    /**
     * Only an explicit true counts: a null or false toReview gives false.
     */
    val isOther: Boolean
        get() = toReview == true

    constructor(parcel: Parcel) : this(
        parcel.readValue(Long::class.java.classLoader) as Long?,
        parcel.readValue(Long::class.java.classLoader) as Long?,
        parcel.readString(),
        parcel.readValue(Boolean::class.java.classLoader) as Boolean?
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(id)
        parcel.writeValue(makeId)
        parcel.writeString(name)
        parcel.writeValue(toReview)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CarModel> {
        override fun createFromParcel(parcel: Parcel): CarModel {
            return CarModel(parcel)
        }

        override fun newArray(size: Int): Array<CarModel?> {
            return arrayOfNulls(size)
        }
    }
}
