/*
 * Carries a single string payload, set through the setter or through the nested Builder. Each
 * build call passes the builder's current value into a separate new instance, so one builder can
 * produce several objects.
 */
package com.synotec.owner.core.domain.hoursOfOperations;

public class HourOfOperationMarquee {
    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public HourOfOperationMarquee() {

    }

    private HourOfOperationMarquee(Builder builder) {
        setData(builder.data);
    }


    public static final class Builder {
        private String data;

        public Builder() {
        }

        public HourOfOperationMarquee build() {
            return new HourOfOperationMarquee(this);
        }

        public Builder data(String val) {
            data = val;
            return this;
        }
    }
}
