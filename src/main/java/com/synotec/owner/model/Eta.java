/*
 * An immutable minute count, built through Builder and kept as a Serializable.
 */
package com.synotec.owner.model;

import java.io.Serializable;

/**
 * How many minutes until the valet arrives.
 */
public class Eta implements Serializable {

    /**
     * Fixed, so stored instances stay readable while the fields are unchanged.
     */
    private static final long serialVersionUID = 1L;
    private final Long minutes;

    private Eta(Builder builder) {
        minutes = builder.minutes;
    }

    public Long getMinutes() {
        return minutes;
    }

    public static final class Builder {
        /**
         * Stays null when minutes() is never called, so getMinutes() can return null.
         */
        private Long minutes;

        public Builder() {
        }

        public Eta build() {
            return new Eta(this);
        }

        public Builder minutes(Long val) {
            minutes = val;
            return this;
        }
    }
}
