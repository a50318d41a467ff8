/*
 * A mutable value type whose equality and hash use all three names, nulls included.
 */
package com.synotec.owner.core.domain;

import java.util.Objects;

/**
 * Where a coverage area lies: its county, state and country. Two tags with the same three names
 * are equal.
 */
public class CoverageAreaTag {
    private String county;
    private String state;
    private String country;

    public void setCounty(String county) {
        this.county = county;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CoverageAreaTag)) return false;
        CoverageAreaTag tag = (CoverageAreaTag) o;
        // Two nulls count as equal, and instanceof lets a subclass instance equal a plain tag.
        return Objects.equals(county, tag.county) && Objects.equals(state, tag.state)
                && Objects.equals(country, tag.country);
    }

    @Override
    public int hashCode() {
        // Matches equals, so tags work as HashMap keys; calling a setter while a tag sits in a set
        // or map loses it there.
        return Objects.hash(county, state, country);
    }
}
