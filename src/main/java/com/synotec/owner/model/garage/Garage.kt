/*
 * Describes a garage with its location, name, price, amenities and optional text details. It can
 * be passed between Android components as a Parcelable or through Java serialization. Instances
 * are built through the primary constructor, by reading a Parcel, or through the Builder. Equality
 * and hashing are narrowed to the id, so collections treat garages with the same id as one entry.
 */
package com.synotec.owner.model.garage

import android.os.Parcel
import android.os.Parcelable
import com.synotec.owner.model.Amenity
import com.synotec.owner.model.Position
import java.io.Serializable

data class Garage(
    val id: Long,
    val position: Position,
    val name: String,
    val price: Double,
    val amenities: List<Amenity>,
    val operationHours: String?,
    val taxDescription: String?,
    val availabilityMessage: String? = null,
    val phoneNumber: String? = null
) : Parcelable, Serializable {

    /**
     * Reads in the same order writeToParcel writes. The !! throws NullPointerException if the
     * parcel held a null position. A null name becomes an empty string. Amenities are read into a
     * fresh mutable list, cast so readList can fill it.
     */
    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readParcelable<Position>(Position::class.java.classLoader)!!,
        parcel.readString() ?: "",
        parcel.readDouble(),
        mutableListOf<Amenity>().also { parcel.readList(it as MutableList<Any?>, Amenity::class.java.classLoader) },
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    ) {
    }

    /**
     * Private, so only Builder.build() reaches it.
     */
    private constructor(builder: Builder) : this(
        builder.id,
        builder.position,
        builder.name,
        builder.price,
        builder.amenities,
        builder.operationHours,
        builder.taxDescription,
        builder.availabilityMessage,
        builder.phoneNumber
    )

    /**
     * writeList writes each amenity through Parcel's generic value writer, so every element must
     * be a type that writer supports or it throws at runtime.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeParcelable(position, flags)
        parcel.writeString(name)
        parcel.writeDouble(price)
        parcel.writeList(amenities)
        parcel.writeString(operationHours)
        parcel.writeString(taxDescription)
        parcel.writeString(availabilityMessage)
        parcel.writeString(phoneNumber)
    }

    override fun describeContents(): Int {
        return 0
    }

    // Garages are identified by their id alone.
    override fun equals(other: Any?): Boolean {

        if (other == null) {
            return false
        }

        // Because price, name and the other fields are ignored, two garages with id 7 but prices
        // 10.0 and 12.0 are equal, and a HashSet keeps only the first.
        return (other is Garage) && (id == other.id)
    }

    /**
     * Hashes only the id so it stays consistent with equals; hashing any other field would break
     * set and map lookups.
     */
    override fun hashCode(): Int {
        return id.hashCode()
    }

    /**
     * The companion is named CREATOR so Android finds it as the static Parcelable creator field.
     */
    companion object CREATOR : Parcelable.Creator<Garage> {
        override fun createFromParcel(parcel: Parcel): Garage {
            return Garage(parcel)
        }

        override fun newArray(size: Int): Array<Garage?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Position, name and amenities are lateinit, so build() throws
     * UninitializedPropertyAccessException if any was never set.
     */
    class Builder {
        /**
         * Unlike the lateinit fields, id and price fall back to 0 and 0.0 when never set, so a
         * missing id builds a garage with id 0.
         */
        var id: Long = 0
        lateinit var position: Position
        lateinit var name: String
        var price: Double = 0.0
        lateinit var amenities: List<Amenity>
        var operationHours: String? = null
        var taxDescription: String? = null
        /**
         * These default to null, matching the constructor's defaults for the same fields.
         */
        var availabilityMessage: String? = null
        var phoneNumber: String? = null

        fun id(id: Long) = apply { this.id = id }

        fun position(value: Position) = apply { this.position = value }

        fun name(value: String) = apply { this.name = value }

        fun price(price: Double) = apply { this.price = price }

        fun amenities(value: List<Amenity>) = apply { this.amenities = value }

        /**
         * Takes null as the built field does, for a garage the server sends without hours.
         */
        fun operationHours(value: String?) = apply { this.operationHours = value }

        fun taxDescription(taxDescription: String?) = apply { this.taxDescription = taxDescription }

        fun availabilityMessage(availabilityMessage: String?) =
            apply { this.availabilityMessage = availabilityMessage }

        fun phoneNumber(phoneNumber: String?) = apply { this.phoneNumber = phoneNumber }

        fun build() = Garage(this)
    }


}
