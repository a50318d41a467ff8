/*
 * Extends Location with three optional text fields describing an address, filled from an Android
 * Address or passed in directly. Equality and hashing stay those of Location, so two Positions at
 * the same coordinates are equal whatever their text.
 */
package com.synotec.owner.core.domain;

import android.location.Address;

@Deprecated
public class Position extends Location {
    private static final long serialVersionUID = -7286585474811784924L;
    private String            address;
    private String            shortAddress;
    private String            location;
    
    public Position(Address address){
        // Address supplies primitive coordinates, so the null check in Location cannot trip; only
        // the feature name is kept, which leaves shortAddress and location null.
        super(address.getLatitude(), address.getLongitude());
        this.address = address.getFeatureName();
    }

    public String getAddress() {
        return address;
    }
    
    public String getLocation() {
        return location;
    }
    
    public String getShortAddress() {
        return shortAddress;
    }
    
    public void setLocation(String location) {
        this.location = location;
    }    

    public void setShortAddress(String shortAddress) {
        this.shortAddress = shortAddress;
    }    
    

    public Position(Double latitude, Double longitude, String address) {
        super(latitude, longitude);
        this.address = address;
        // shortAddress starts as the full address until setShortAddress replaces it.
        this.shortAddress = address;
    }
    
    public Position(Double latitude, Double longitude, String address, String shortAddress, String location) {
        super(latitude, longitude);
        this.address = address;
        this.shortAddress = shortAddress;
        this.location = location;
    }    

    public Position(Double latitude, Double longitude) {
        super(latitude, longitude);
    } 
    
}
