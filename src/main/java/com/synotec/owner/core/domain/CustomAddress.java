/*
 * Extends Android's Address with a short address and a location string, and fills itself from a
 * Places result, from another Address plus coordinates, from a Position, or from a Parcel. The
 * Place and Address setups strip ", USA" from address text and derive the feature name, which
 * serves as the full address. writeToParcel and the Parcel constructor must handle values in the
 * same order.
 */
package com.synotec.owner.core.domain;

import android.location.Address;
import android.os.Parcel;
import android.os.Parcelable;

import com.synotec.owner.model.SynoTecAddress;
import com.google.android.libraries.places.api.model.Place;
import com.google.gson.Gson;

import java.util.Locale;

/**
 * An Address that also acts as a SynoTecAddress. Equality and hash use only the feature name, and
 * location and shortAddress travel in the parcel after the Address data.
 */
public class CustomAddress extends Address implements SynoTecAddress {

    private static final String USA_REPLACEMENT = ", USA";

    private String shortAddress;
    private String location;

    public CustomAddress(Locale locale) {
        super(locale);
    }

    /**
     * Picks the most specific street form: street number plus street, then street alone, then the
     * feature name. Example: "12" and "Main St" give "12 Main St", while a number with no street
     * gives "12 null".
     */
    public static String getShortAddress(Address address) {
        if (address.getSubThoroughfare() != null) {
            return address.getSubThoroughfare() + " " + address.getThoroughfare();
        } else if (address.getThoroughfare() != null) {
            return address.getThoroughfare();
        } else {
            return address.getFeatureName();
        }
    }

    /**
     * Needs a non-null first address line, or replace throws NullPointerException. Example: lines
     * "1 Main St, USA" and "New York, NY, USA" give feature name "1 Main St, New York, NY, USA",
     * because the second line is joined unstripped, and location "New York, NY". With one line,
     * feature name and location both equal the stripped first line, since getAddressLine returns
     * null past the last line.
     */
    private void setUpFromAddress(Address address) {

        String addressLine0 = address.getAddressLine(0).replace(USA_REPLACEMENT, "");
        setAddressLine(0, addressLine0);
        if (address.getMaxAddressLineIndex() > 0) {
            setFeatureName(addressLine0 + ", " + address.getAddressLine(1));
        } else {
            setFeatureName(addressLine0);
        }
        setShortAddress(getShortAddress(address));
        setPostalCode(address.getPostalCode());
        String addressLine1 = address.getAddressLine(1);
        if (addressLine1 != null) {
            addressLine1 = addressLine1.replace(USA_REPLACEMENT, "");
        } else {
            addressLine1 = addressLine0;
        }
        setLocation(addressLine1);
    }

    /**
     * Copies only the coordinates and feature name; address lines, postal code, location and short
     * address are left to the caller.
     */
    private void setUpFromPosition(Position position) {
        setLatitude(position.getLatitude());
        setLongitude(position.getLongitude());
        setFeatureName(position.getAddress());
    }

    @Override
    public int compareTo(SynoTecAddress other) {
        // Ranks home above work, work above garage and garage above other favourites, returning 1
        // when this outranks other. Because every is* method here returns false, a plain
        // CustomAddress as this gets 0; only an override of those methods changes that.
        if ((this.isHome() && !other.isHome()) ||
                (this.isWork() && other.isGarage()) ||
                (this.isWork() && other.isOtherFavorite()) ||
                (this.isGarage() && other.isOtherFavorite())) {
            return 1;
        } else if ((this.isWork() && other.isHome()) ||
                (this.isOtherFavorite() && !other.isOtherFavorite())) {
            return -1;
        }
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CustomAddress that = (CustomAddress) o;
        if (getFeatureName() != null) {
            return getFeatureName().equals(that.getFeatureName());
        } else {
            return that.getFeatureName() == null;
        }
    }

    @Override
    public String getFullAddress() {
        return this.getFeatureName();
    }

    @Override
    public String getLocation() {
        return location;
    }

    @Override
    public String getShortAddress() {
        return shortAddress;
    }

    @Override
    public int hashCode() {
        return (getFeatureName() != null ? getFeatureName().hashCode() : 0);
    }

    @Override
    public boolean isFake() {
        return false;
    }

    @Override
    public boolean isGarage() {
        return false;
    }

    @Override
    public boolean isHome() {
        return false;
    }

    @Override
    public boolean isOtherFavorite() {
        return false;
    }

    @Override
    public boolean isWork() {
        return false;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setShortAddress(String shortAddress) {
        this.shortAddress = shortAddress;
    }

    @Override
    public String toString() {
        // Serializes this object's fields to JSON with Gson.
        return new Gson().toJson(this);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // These two strings follow the Address data, and the Parcel constructor must read them
        // back in this order.
        dest.writeString(this.location);
        dest.writeString(this.shortAddress);
    }

    /**
     * The Address part is rebuilt through setUpFromAddress when it has an address line, which sets
     * location and shortAddress itself. Feature name and coordinates are then copied from the
     * parcelled Address. The parcel values read next then overwrite location and shortAddress.
     */
    public CustomAddress(Parcel in) {
        super(Locale.US);
        Address address = Address.CREATOR.createFromParcel(in);
        if (address.getAddressLine(0) != null) {
            setUpFromAddress(address);
        }
        setFeatureName(address.getFeatureName());
        if (address.hasLatitude()) {
            setLatitude(address.getLatitude());
        }
        if (address.hasLongitude()) {
            setLongitude(address.getLongitude());
        }
        this.location = in.readString();
        this.shortAddress = in.readString();
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public CustomAddress createFromParcel(Parcel source) {
            return new CustomAddress(source);
        }

        @Override
        public CustomAddress[] newArray(int size) {
            return new CustomAddress[size];
        }
    };

    public CustomAddress(Place place) {
        super(Locale.US);
        // Example: name "Cafe" with address "Cafe, 1 Main St, New York, NY, USA" gives feature
        // name "Cafe, 1 Main St, New York, NY", short address "Cafe" and location "1 Main St, New
        // York, NY". A name missing from the address is prefixed to the feature name, and the
        // location then keeps the whole stripped address.
        String featureName = place.getAddress().replace(USA_REPLACEMENT, "");
        this.setLatitude(place.getLatLng().latitude);
        this.setLongitude(place.getLatLng().longitude);
        this.setAddressLine(0, featureName);
        if (featureName.contains(place.getName())) {
            this.setFeatureName(featureName);
        } else {
            this.setFeatureName(place.getName() + ", " + featureName);
        }
        // A fixed postal code, the same for every place.
        this.setPostalCode("10022");
        shortAddress = place.getName();
        location = featureName.replace(place.getName() + ", ", "");
    }

    /**
     * The coordinates come from the arguments, set after the Address setup, and not from the given
     * Address.
     */
    private void setUpFromAddress(Address address, double lat, double lon) {
        setUpFromAddress(address);
        this.setLatitude(lat);
        this.setLongitude(lon);
    }

    public CustomAddress(Address address, double lat, double lon) {
        super(Locale.US);
        setUpFromAddress(address, lat, lon);
    }

    public CustomAddress(Position position) {
        super(Locale.US);
        // Set before setUpFromPosition, which leaves both fields untouched.
        location = position.getLocation();
        shortAddress = position.getShortAddress();
        setUpFromPosition(position);
    }
}
