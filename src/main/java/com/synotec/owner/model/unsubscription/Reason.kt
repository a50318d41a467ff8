/*
 * A selectable unsubscription reason passed between screens as a Parcelable. It is a plain class,
 * so two instances are equal only when they are the same object. isSelected sits outside the
 * primary constructor, so the Parcel constructor reads it after id and name, in the order
 * writeToParcel uses. Reasons made by Builder start unselected.
 */
package com.synotec.owner.model.unsubscription

import android.os.Parcel
import android.os.Parcelable

/**
 * A reason the owner can give for ending a subscription; isSelected marks the ones ticked.
 */
class Reason(val id: Int?, val name: String?) : Parcelable {

    var isSelected: Boolean = false

    constructor(parcel: Parcel) : this(parcel.readValue(Int::class.java.classLoader) as Int?, parcel.readString()) {
        // Any non-zero int reads as selected; writeToParcel only ever writes 1 or 0.
        isSelected = parcel.readInt() != 0
    }

    private constructor(builder: Builder) : this(builder.id, builder.name)

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(id)
        parcel.writeString(name)
        parcel.writeInt(if (isSelected) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Reason> {
        override fun createFromParcel(parcel: Parcel): Reason {
            return Reason(parcel)
        }

        override fun newArray(size: Int): Array<Reason?> {
            return arrayOfNulls(size)
        }
    }

    class Builder {
        var id: Int? = null
        var name: String? = null

        fun id(id: Int?) = apply { this.id = id }

        fun name(name: String?) = apply { this.name = name }

        fun build() = Reason(this)
    }
}
