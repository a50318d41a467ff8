/*
 * Describes a charge as a base rate and an increment rate, each wrapped in a ChargeRate, plus a
 * unit count, an increment ratio and driver minutes. Values enter through the Builder, whose
 * build() passes it to a private constructor. The shown code has no setters for base and
 * increment, so only the Builder sets them. getBase and getIncrement unwrap each rate to a plain
 * double.
 */
package com.synotec.owner.core.domain.requests;

import com.synotec.owner.core.domain.SynoTecModel;

public class ChargeDetails extends SynoTecModel {

    private ChargeRate base;

    private int chargeRateUnits;

    private long driverMinutes;

    private ChargeRate increment;

    private int incrementRatio;

    /**
     * Wraps one rate as a double. ChargeDetails can read its private price because Java lets an
     * enclosing class access the private members of its nested classes.
     */
    public static class ChargeRate extends SynoTecModel {

        private double price;

        public ChargeRate() {
        }

        public ChargeRate(double price) {
            this.price = price;
        }
    }

    public void setChargeRateUnits(final int chargeRateUnits) {
        this.chargeRateUnits = chargeRateUnits;
    }

    public void setDriverMinutes(final long driverMinutes) {
        this.driverMinutes = driverMinutes;
    }

    public void setIncrementRatio(final int incrementRatio) {
        this.incrementRatio = incrementRatio;
    }

    /**
     * Passes the Builder's id to the inherited setId. It stores base and increment by reference,
     * so the built object shares those ChargeRate instances with the Builder and with any later
     * build.
     */
    private ChargeDetails(Builder builder) {
        setId(builder.id);
        base = builder.base;
        setIncrementRatio(builder.incrementRatio);
        increment = builder.increment;
        setChargeRateUnits(builder.chargeRateUnits);
        setDriverMinutes(builder.driverMinutes);
    }

    public ChargeDetails() {
        super();
    }

    /**
     * Requires base to be set. A ChargeDetails made by the no-arg constructor, or by a Builder
     * that never received base(), has a null base, and this call then throws NullPointerException.
     */
    public double getBase() {
        return base.price;
    }

    public int getChargeRateUnits() {
        return chargeRateUnits;
    }

    public long getDriverMinutes() {return driverMinutes;}

    /**
     * Has the same precondition as getBase: increment must have been set, or this throws
     * NullPointerException.
     */
    public double getIncrement() {
        return increment.price;
    }

    public int getIncrementRatio() {
        return incrementRatio;
    }

    /**
     * Primitive fields default to zero when never set, so chargeRateUnits, driverMinutes and
     * incrementRatio become 0. base, increment and id default to null.
     */
    public static final class Builder {
        private ChargeRate base;

        private int chargeRateUnits;

        private long driverMinutes;

        private Long id;

        private ChargeRate increment;

        private int incrementRatio;

        public Builder base(ChargeRate base) {
            this.base = base;
            return this;
        }

        public ChargeDetails build() {
            return new ChargeDetails(this);
        }

        public Builder chargeRateUnits(int chargeRateUnits) {
            this.chargeRateUnits = chargeRateUnits;
            return this;
        }

        public Builder driverMinutes(long driverMinutes) {
            this.driverMinutes = driverMinutes;
            return this;
        }

        public Builder id(Long id) {
            this.id = id;
            return this;
        }

        public Builder increment(ChargeRate increment) {
            this.increment = increment;
            return this;
        }

        public Builder incrementRatio(int incrementRatio) {
            this.incrementRatio = incrementRatio;
            return this;
        }
    }

}
