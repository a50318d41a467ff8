/*
 * Combines an optional current subscription, an optional next subscription and an optional
 * reservation into one object. It can be passed between Android components as a Parcel or through
 * Java serialization. Each part handles its own parcelling, and this class only writes and reads
 * the three parts in a fixed order. Any or all of the parts may be null.
 */
package com.synotec.owner.model.subscription

import android.os.Parcel
import android.os.Parcelable

import java.io.Serializable

class SubscriptionStatus(
    val current: Subscription? = null,
    val next: Subscription? = null,
    val reservation: Reservation? = null
) : Parcelable, Serializable {
    /**
     * Reads current, next and reservation in the same order writeToParcel writes them. Each class
     * loader is passed so that the nested Parcelable can be rebuilt.
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable(Subscription::class.java.classLoader),
        parcel.readParcelable(Subscription::class.java.classLoader),
        parcel.readParcelable(Reservation::class.java.classLoader)) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(current, flags)
        parcel.writeParcelable(next, flags)
        parcel.writeParcelable(reservation, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SubscriptionStatus> {
        /**
         * A const val in a companion object compiles to a static field of SubscriptionStatus, so
         * Java serialization uses it as this class's version id.
         */
        private const val serialVersionUID = 189238127222L
        override fun createFromParcel(parcel: Parcel): SubscriptionStatus {
            return SubscriptionStatus(parcel)
        }

        override fun newArray(size: Int): Array<SubscriptionStatus?> {
            return arrayOfNulls(size)
        }
    }
}
