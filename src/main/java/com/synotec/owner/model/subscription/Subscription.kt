/*
 * Holds one subscription's garage, dates, invoice, payment status and active and cancelled flags,
 * and can be passed as a Parcel or through Java serialization. writeToParcel and the Parcel
 * constructor must list the eleven fields in the same order. Any change to the fields has to be
 * made in both places. Booleans travel as single bytes, and the invoice and payment status travel
 * as serialized objects.
 */
package com.synotec.owner.model.subscription

import android.os.Parcel
import android.os.Parcelable

import com.synotec.owner.core.domain.meta.Invoice
import com.synotec.owner.model.PaymentStatus
import com.synotec.owner.model.garage.Garage

import java.io.Serializable

data class Subscription(
        val garage: Garage?,
        val cancelled: Boolean,
        val invoice: Invoice? = null,
        val periodStart: Long? = null,
        val periodEnd: Long? = null,
        val cancellationDate: Long? = null,
        val paymentDate: Long? = null,
        val id: Long? = null,
        val created: Long? = null,
        val active: Boolean,
        val paymentStatus: PaymentStatus? = null
) : Parcelable, Serializable {
    /**
     * Each nullable Long is written as 0L when it is null, so it reads back as 0 and not as null.
     * For example, a periodEnd of null comes back as 0L after the round trip. Any non-zero byte
     * reads back as true.
     */
    constructor(parcel: Parcel) : this(
            parcel.readParcelable(Garage::class.java.classLoader),
            parcel.readByte() != 0.toByte(),
            parcel.readSerializable() as Invoice?,
            parcel.readLong(),
            parcel.readLong(),
            parcel.readLong(),
            parcel.readLong(),
            parcel.readLong(),
            parcel.readLong(),
            parcel.readByte() != 0.toByte(),
            parcel.readSerializable() as PaymentStatus?) {
    }

    /**
     * Writes 1 or 0 for each Boolean, and writes 0L in place of a null Long, because writeLong
     * takes only a primitive.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(garage, flags)
        parcel.writeByte(if (cancelled) 1 else 0)
        parcel.writeSerializable(invoice)
        parcel.writeLong(periodStart ?: 0L)
        parcel.writeLong(periodEnd ?: 0L)
        parcel.writeLong(cancellationDate ?: 0L)
        parcel.writeLong(paymentDate ?: 0L)
        parcel.writeLong(id ?: 0L)
        parcel.writeLong(created ?: 0L)
        parcel.writeByte(if (active) 1 else 0)
        parcel.writeSerializable(paymentStatus)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Subscription> {
        override fun createFromParcel(parcel: Parcel): Subscription {
            return Subscription(parcel)
        }

        override fun newArray(size: Int): Array<Subscription?> {
            return arrayOfNulls(size)
        }
    }
}
