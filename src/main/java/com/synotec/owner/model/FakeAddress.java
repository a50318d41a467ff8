/*
 * Placeholder address whose getters return null or 0, whose setters do nothing and whose category
 * flags are false. Only isFake returns true, which lets callers tell it apart from a real address.
 */
package com.synotec.owner.model;

public class FakeAddress implements SynoTecAddress {
    @Override
    public String getFullAddress() {
        return null;
    }

    @Override
    public String getLocation() {
        return null;
    }

    @Override
    public String getShortAddress() {
        return null;
    }

    @Override
    public double getLatitude() {
        return 0;
    }

    @Override
    public double getLongitude() {
        return 0;
    }

    @Override
    public String getPostalCode() {
        return null;
    }

    @Override
    public void setLatitude(double lat) {

    }

    @Override
    public void setLongitude(double lon) {

    }

    @Override
    public boolean isHome() {
        return false;
    }

    @Override
    public boolean isWork() {
        return false;
    }

    @Override
    public boolean isGarage() {
        return false;
    }

    @Override
    public boolean isOtherFavorite() {
        return false;
    }

    @Override
    public boolean isFake() {
        return true;
    }

    @Override
    public int compareTo(SynoTecAddress another) {
        // Returns -1 for every argument, so this address always counts as smaller than the other
        // one.
        return -1;
    }
}
