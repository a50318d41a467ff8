/*
 * Carries one amenity between screens either as a Parcelable or as a Serializable. writeToParcel
 * writes id, name, icon and order in that sequence, and the Parcel constructor reads them back in
 * the same sequence, so a new field must be added to both at the same position. Builder collects
 * values one setter at a time, and build() hands the builder to the private constructor.
 */
package com.synotec.owner.model

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

/**
 * Something a garage offers (car wash, EV charging...), with its icon's address. order is its
 * place in the garage's list.
 */
data class Amenity(val id: Long, val name: String?, val icon: String?, val order: Int) : Parcelable, Serializable {

    constructor(parcel: Parcel) : this(parcel.readLong(), parcel.readString(), parcel.readString(), parcel.readInt())

    private constructor(builder: Builder) : this(builder.id, builder.name, builder.icon, builder.order)

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(name)
        parcel.writeString(icon)
        parcel.writeInt(order)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Amenity> {
        override fun createFromParcel(parcel: Parcel): Amenity {
            return Amenity(parcel)
        }

        override fun newArray(size: Int): Array<Amenity?> {
            return arrayOfNulls(size)
        }
    }

    class Builder {
        /**
         * Unset fields fall back to 0, null, null and 0, so build() never fails for lack of a
         * value.
         */
        var id: Long = 0
        var name: String? = null
        var icon: String? = null
        var order: Int = 0

        fun id(id: Long) = apply { this.id = id }

        fun name(name: String?) = apply { this.name = name }

        fun icon(icon: String?) = apply { this.icon = icon }

        fun order(order: Int) = apply { this.order = order }

        fun build() = Amenity(this)
    }
}
