/*
 * Holds a car's descriptive values as strings plus optional make and model objects. A Builder
 * collects them, the private constructor copies each one across, and Car has no setters of its own
 * for them.
 */
package com.synotec.owner.core.domain;

import com.synotec.owner.model.CarMake;
import com.synotec.owner.model.CarModel;

/**
 * Built only through Builder. Equality and hash come from the id alone, via SynoTecModel.
 */
public class Car extends SynoTecModel {

    private static final long serialVersionUID = -8947011825387053009L;
    private String color;
    private String make;
    private String model;
    private String plate;
    private String transmission;
    private String year;
    /**
     * Optional objects kept apart from the make and model strings; the constructor copies them
     * with no check that they match.
     */
    private CarMake makeObject;
    private CarModel modelObject;

    public static Builder builder() {
        return new Builder();
    }

    public String getColor() {
        return color;
    }

    /**
     * Joins make and model with one space, and a missing part shows as the text "null", e.g. make
     * "Ford" with no model gives "Ford null".
     */
    public String getDetailsForOwner() {
        return make + " " + model;
    }

    public String getMake() {
        return make;
    }

    public CarMake getMakeObject() {
        return makeObject;
    }

    public String getModel() {
        return model;
    }

    public CarModel getModelObject() {
        return modelObject;
    }

    public String getPlate() {
        return plate;
    }

    public String getTransmission() {
        return transmission;
    }

    public String getYear() {
        return year;
    }

    /**
     * setId receives the builder's id even when none was set, so the id becomes null instead of
     * the NO_ID default and isValid returns false.
     */
    private Car(final Builder builder) {
        setId(builder.id);
        this.make = builder.make;
        this.model = builder.model;
        this.color = builder.color;
        this.plate = builder.plate;
        this.year = builder.year;
        this.transmission = builder.transmission;
        this.makeObject = builder.makeObject;
        this.modelObject = builder.modelObject;

    }

    /**
     * Each setter stores its value and returns this builder so calls chain, and values never set
     * stay null. build can be called more than once, each call producing a new Car from the
     * current values.
     */
    public static final class Builder {
        private Long id;
        private String make;
        private String model;
        private String color;
        private String year;
        private String plate;
        private String transmission;
        private CarMake makeObject;
        private CarModel modelObject;


        public Car build() {
            return new Car(this);
        }

        public Builder color(final String color) {
            this.color = color;
            return this;
        }

        public Builder id(final Long id) {
            this.id = id;
            return this;
        }

        public Builder make(String make) {
            this.make = make;
            return this;
        }

        public Builder makeObject(CarMake makeObject) {
            this.makeObject = makeObject;
            return this;
        }

        public Builder model(String model) {
            this.model = model;
            return this;
        }

        public Builder modelObject(CarModel modelObject) {
            this.modelObject = modelObject;
            return this;
        }

        public Builder plate(final String plate) {
            this.plate = plate;
            return this;
        }

        public Builder transmission(final String transmission) {
            this.transmission = transmission;
            return this;
        }

        public Builder year(final String year) {
            this.year = year;
            return this;
        }
    }
}
