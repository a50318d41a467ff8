/*
 * Hands the backend's offer from one screen to another as a Parcelable; it is not Serializable.
 * Coordinates and the countdown are plain primitives, while the nullable driverId goes through
 * writeValue, so a missing id reads back as null. The seven fields keep one fixed order, which the
 * Parcel constructor and writeToParcel must both follow.
 */
package com.synotec.owner.model

import android.os.Parcel
import android.os.Parcelable

/**
 * The backend's offer for a valet job: the driver it found, where the driver is, the ETA to show
 * and how many seconds the offer stays open.
 */
data class CheckoutResult(
    val lat: Double,
    val lon: Double,
    val driverId: Long?,
    val eta: String?,
    val countDownSeconds: Long,
    val firstName: String?,
    val lastName: String?
) : Parcelable {

    constructor(parcel: Parcel) : this(
        parcel.readDouble(),
        parcel.readDouble(),
        parcel.readValue(Long::class.java.classLoader) as Long?,
        parcel.readString(),
        parcel.readLong(),
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeDouble(lat)
        parcel.writeDouble(lon)
        parcel.writeValue(driverId)
        parcel.writeString(eta)
        // Written as a plain long, so unlike driverId the countdown cannot be null.
        parcel.writeLong(countDownSeconds)
        parcel.writeString(firstName)
        parcel.writeString(lastName)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CheckoutResult> {
        override fun createFromParcel(parcel: Parcel): CheckoutResult {
            return CheckoutResult(parcel)
        }

        override fun newArray(size: Int): Array<CheckoutResult?> {
            return arrayOfNulls(size)
        }
    }
}
