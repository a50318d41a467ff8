/*
 * Holds one day's hours entry as a numeric day plus a string payload. Instances come either from
 * the no-argument constructor and setters or from the nested Builder, whose build passes its two
 * current values through the setters into a new object.
 */
package com.synotec.owner.core.domain.hoursOfOperations;

public class HourOfOperation {
    private String data;
    private Long day;

    public String getData() {
        return data;
    }

    public Long getDay() {
        return day;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setDay(Long day) {
        this.day = day;
    }

    public HourOfOperation() {

    }

    /**
     * Copies the builder's values at build time, so later calls on the same builder don't change
     * an object already built.
     */
    private HourOfOperation(Builder builder) {
        setData(builder.data);
        setDay(builder.day);
    }


    public static final class Builder {
        private String data;
        private Long day;

        public Builder() {
        }

        public HourOfOperation build() {
            return new HourOfOperation(this);
        }

        public Builder data(String val) {
            data = val;
            return this;
        }

        public Builder day(Long val) {
            day = val;
            return this;
        }
    }
}
