/*
 * Holds one price entry as a mutable bean whose fields are boxed types, so any of them can be
 * null. A nested Builder offers a second way to fill it: chained calls collect the values, and
 * build() passes the Builder to a private constructor that copies each value through the public
 * setters. Any field the Builder never received stays null in the built Price.
 */
package com.synotec.owner.core.domain.prices;

import com.synotec.owner.core.domain.SynoTecModel;

public class Price  extends SynoTecModel {

    private static final long serialVersionUID = 6495173874806918233L;

    private Boolean active;

    private String description;

    private Long periodStart;

    private Integer price;

    private String type;

    public Price() {
        super();
    }

    /**
     * Assigns through the setters rather than the fields directly, so built instances and
     * setter-filled instances take the same path.
     */
    private Price(Builder builder) {
        super();
        setType(builder.type);
        setActive(builder.active);
        setPrice(builder.price);
        setPeriodStart(builder.periodStart);
        setDescription(builder.description);
    }

    public Boolean getActive() {
        return active;
    }

    public String getDescription() {
        return description;
    }

    public Long getPeriodStart() {
        return periodStart;
    }

    public Integer getPrice() {
        return price;
    }

    public String getType() {
        return type;
    }

    public void setActive(Boolean active) {
        this.active = active;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setPeriodStart(Long periodStart) {
        this.periodStart = periodStart;
    }

    public void setPrice(Integer price) {
        this.price = price;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Prints the five own fields and then appends the superclass text. For example, it gives
     * Price{type='x', active=true, price=100, periodStart=null, description='null'} followed by
     * super.toString(); a null description shows as 'null' inside quotes.
     */
    @Override
    public String toString() {
        return "Price{" +
                "type='" + type + '\'' +
                ", active=" + active +
                ", price=" + price +
                ", periodStart=" + periodStart +
                ", description='" + description + '\'' +
                "} " + super.toString();
    }

    /**
     * Each value method stores its argument and returns this for chaining. One Builder can build
     * several Price objects, and each one copies the values held at the moment build() is called.
     */
    public static final class Builder {
        private Boolean active;

        private String description;

        private Long periodStart;

        private Integer price;

        private String type;

        /**
         * Same as new Builder(), so every field starts as null.
         */
        public static Builder builder() {
            return new Builder();
        }

        public Builder active(Boolean active) {
            this.active = active;
            return this;
        }

        public Price build() {
            return new Price(this);
        }

        public Builder description(String description) {
            this.description = description;
            return this;
        }

        public Builder periodStart(Long periodStart) {
            this.periodStart = periodStart;
            return this;
        }

        public Builder price(Integer price) {
            this.price = price;
            return this;
        }

        public Builder type(String type) {
            this.type = type;
            return this;
        }
    }

}
