/*
 * Holds one coverage area: its boundary points, centre coordinates, name, version, active flag and
 * region names, serializable through SynoTecModel. The Builder collects values, and the private
 * constructor passes them through the setters. getBounds turns the stored points into a LatLng
 * list once and keeps it for later calls.
 */
package com.synotec.owner.core.domain;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CoverageArea extends SynoTecModel {

    private static final long serialVersionUID = 5852133871922944371L;
    /**
     * Gson reads the JSON key "points" into this field.
     */
    @SerializedName("points")
    private List<Location> bounds;
    private Boolean active;
    private Double centerLat;
    private Double centerLon;
    private String name;
    /**
     * Compared against a server list in CoverageAreaCache.shouldUpdateCoverageAreas and
     * overwritten in loadAvailableAreas.
     */
    private String version;
    /**
     * Cache for getBounds; once filled it is kept even if setBounds later replaces the points.
     */
    private List<LatLng> latLngBounds;
    private String state;
    private String county;
    private String country;

    public static Builder builder() {
        return new Builder();
    }

    public Boolean getActive() {
        return active;
    }

    /**
     * On the first call it sorts the stored point list in place by Location's natural order,
     * copies each point into a new LatLng in that order, and keeps the result. Later calls return
     * the same list object, so changes a caller makes to it persist. Null bounds makes the sort
     * throw NullPointerException.
     */
    public List<LatLng> getBounds() {
        if (latLngBounds == null) {
            latLngBounds = new ArrayList<>();
            Collections.sort(bounds);
            for (Location point : bounds) {
                LatLng latLng = new LatLng(point.getLatitude(), point.getLongitude());
                latLngBounds.add(latLng);
            }
        }
        return latLngBounds;
    }

    public Double getCenterLat() {
        return centerLat;
    }

    public Double getCenterLon() {
        return centerLon;
    }

    public String getCountry() {
        return country;
    }

    public String getCounty() {
        return county;
    }

    /**
     * Builds a new LatLng on every call; a null centerLat or centerLon throws NullPointerException
     * when unboxed.
     */
    public LatLng getDefaultPosition() {
        return new LatLng(centerLat, centerLon);
    }

    public String getName() {
        return name;
    }

    public String getState() {
        return state;
    }

    public String getVersion() {
        return version;
    }

    public void setActive(Boolean active) {
        this.active = active;
    }

    public void setBounds(List<Location> bounds) {
        this.bounds = bounds;
    }

    public void setCenterLat(Double centerLat) {
        this.centerLat = centerLat;
    }

    public void setCenterLon(Double centerLon) {
        this.centerLon = centerLon;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Copies each builder value through the matching setter, and values never set, such as active
     * or version, stay null.
     */
    private CoverageArea(final Builder builder) {
        this.setId(builder.id);
        this.setName(builder.name);
        this.setCenterLat(builder.centerLat);
        this.setCenterLon(builder.centerLon);
        this.setVersion(builder.version);
        this.setBounds(builder.bounds);
        this.latLngBounds = builder.latLngBounds;
        this.setActive(builder.active);
        this.setCounty(builder.county);
        this.setCountry(builder.country);
        this.setState(builder.state);
    }

    /**
     * Chainable setters that return this builder; each build creates a new CoverageArea from the
     * current values.
     */
    public static final class Builder {
        private Double centerLat;
        private Double centerLon;
        private Long id;
        private List<Location> bounds;
        private List<LatLng> latLngBounds;
        private String name;
        private String version;
        private Boolean active;
        private String state;
        private String icon;
        private String county;
        private String country;

        public CoverageArea build() {
            return new CoverageArea(this);
        }

        public Builder active(final Boolean active) {
            this.active = active;
            return this;
        }

        public Builder bounds(final List<Location> bounds) {
            this.bounds = bounds;
            return this;
        }

        public Builder centerLat(Double centerLat) {
            this.centerLat = centerLat;
            return this;
        }

        public Builder centerLon(Double centerLon) {
            this.centerLon = centerLon;
            return this;
        }

        public Builder country(String country) {
            this.country = country;
            return this;
        }

        public Builder county(String county) {
            this.county = county;
            return this;
        }

        public Builder icon(String icon) {
            this.icon = icon;
            return this;
        }

        public Builder id(final Long id) {
            this.id = id;
            return this;
        }

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder state(String state) {
            this.state = state;
            return this;
        }

        public Builder version(final String version) {
            this.version = version;
            return this;
        }

    }
}
