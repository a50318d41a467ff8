/*
 * Serializable, comparable address that gives its text forms and postal code, coordinates that can
 * be changed, home, work, garage and other-favorite flags, and an isFake marker for placeholder
 * instances.
 */
package com.synotec.owner.model;

import java.io.Serializable;

public interface SynoTecAddress extends Serializable, Comparable<SynoTecAddress> {

    String getFullAddress();

    String getLocation();

    String getShortAddress();

    double getLatitude();

    double getLongitude();

    String getPostalCode();

    void setLatitude(double lat);

    void setLongitude(double lon);

    boolean isHome();

    boolean isWork();

    boolean isGarage();

    boolean isOtherFavorite();

    boolean isFake();
}
