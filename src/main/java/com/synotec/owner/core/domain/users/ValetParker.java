/*
 * Represents a valet whose coordinates live in a Position object rather than in the inherited
 * latitude and longitude fields, along with a picture and a decimal rating. Instances come from
 * the public no-arg constructor or from the nested Builder, whose private constructor copies every
 * builder value through the inherited setters. Both abstract request hooks are implemented to
 * return null.
 */
package com.synotec.owner.core.domain.users;

import com.synotec.owner.core.domain.Location;
import com.synotec.owner.core.domain.Position;
import com.synotec.owner.core.domain.requests.SynoTecRequest;
import com.synotec.owner.core.domain.requests.UserState;

import java.util.Set;

/**
 * A valet user, with picture, position and rating.
 */

public class ValetParker extends SynoTecUser {

    private static final long serialVersionUID = -4217037705289781203L;
    private ValetPicture picture;
    private Position position;
    private Double ratingWithDecimals;

    /**
     * Built from the position field, not the inherited latitude and longitude fields; null while
     * the valet has no position.
     */
    @Override
    public Location getLocation() {
        if (position == null) {
            return null;
        }
        return new Location(position.getLatitude(), position.getLongitude());
    }

    public ValetPicture getPicture() {
        return picture;
    }

    /**
     * Never returns null: a missing position is replaced by one at 0.0, 0.0. Because the field is
     * then set, getLocation afterwards returns a Location at those coordinates instead of null.
     */
    public Position getPosition() {
        if (this.position == null) {
            this.position = new Position(0.0, 0.0);
        }
        return this.position;
    }

    public Double getRatingWithDecimals() {
        return ratingWithDecimals;
    }

    public void setPicture(ValetPicture picture) {
        this.picture = picture;
    }

    public void setPosition(Position position) {
        this.position = position;
    }

    public ValetParker() {
        super();
    }

    /**
     * The implicit super() first sets all pending flags true, and then the builder's values
     * overwrite them. Builder booleans default to false, so a built valet has nothing pending
     * unless those builder methods are called. The state stays null because the no-arg parent
     * constructor does not set it.
     */
    private ValetParker(final Builder builder) {
        // The id goes through setId, which is inherited from SynoTecModel.
        this.setId(builder.id);
        this.setFirstNames(builder.firstNames);
        this.setLastNames(builder.lastNames);
        this.setPhoneNumber(builder.phoneNumber);
        // These inherited fields are stored, but ValetParker.getLocation ignores them in favour of
        // position.
        this.setPositionLatitude(builder.positionLatitude);
        this.setPositionLongitude(builder.positionLongitude);
        this.setForgotPassword(builder.forgotPassword);
        this.setEmail(builder.email);
        this.setPassword(builder.password);
        this.setRefCode(builder.refCode);
        this.setToken(builder.token);
        this.setPendingCarData(builder.pendingCarData);
        this.setPendingPaymentData(builder.pendingPaymentData);
        this.setPendingProfile(builder.pendingProfile);
        this.setPicture(builder.picture);
        this.setPosition(builder.position);
        // Assigned directly because the rating has no setter.
        this.ratingWithDecimals = builder.ratingWithDecimals;
    }

    @Override
    protected Set<SynoTecRequest> getActiveRequests() {
        // Valet state is not derived from requests
        return null;
    }

    @Override
    protected UserState newState(SynoTecRequest carRequest) {
        // Valet state is not derived from requests
        return null;
    }

    // Builder Pattern

    public static final class Builder {

        private String email;
        private String firstNames;
        private String lastNames;
        private String password;
        private String phoneNumber;
        private String refCode;
        private String token;
        private boolean forgotPassword;
        private Long id;
        private Double positionLatitude;
        private Double positionLongitude;
        private boolean pendingCarData;
        private boolean pendingPaymentData;
        private boolean pendingProfile;
        private ValetPicture picture;
        private Position position;
        private Double ratingWithDecimals;

        /**
         * Every field starts at its Java default, null for references and false for flags; each
         * builder method stores one value and returns this for chaining.
         */
        public Builder() {
        }

        /**
         * Each call makes a new ValetParker from the current values. The picture and position
         * objects are handed over by reference, so several valets built from one builder share the
         * same instances.
         */
        public ValetParker build() {
            return new ValetParker(this);
        }

        public Builder email(final String email) {
            this.email = email;
            return this;
        }

        public Builder firstNames(final String firstNames) {
            this.firstNames = firstNames;
            return this;
        }

        public Builder forgotPassword(final boolean forgotPassword) {
            this.forgotPassword = forgotPassword;
            return this;
        }

        public Builder id(final Long id) {
            this.id = id;
            return this;
        }

        public Builder lastNames(final String lastNames) {
            this.lastNames = lastNames;
            return this;
        }

        public Builder password(final String password) {
            this.password = password;
            return this;
        }

        public Builder pendingCarData(final boolean pendingCarData) {
            this.pendingCarData = pendingCarData;
            return this;
        }

        public Builder pendingPaymentData(final boolean pendingPaymentData) {
            this.pendingPaymentData = pendingPaymentData;
            return this;
        }

        public Builder pendingProfile(final boolean pendingProfile) {
            this.pendingProfile = pendingProfile;
            return this;
        }

        public Builder phoneNumber(final String phoneNumber) {
            this.phoneNumber = phoneNumber;
            return this;
        }

        public Builder picture(ValetPicture picture) {
            this.picture = picture;
            return this;
        }

        public Builder position(Position position) {
            this.position = position;
            return this;
        }

        public Builder positionLatitude(final Double positionLatitude) {
            this.positionLatitude = positionLatitude;
            return this;
        }

        public Builder positionLongitude(final Double positionLongitude) {
            this.positionLongitude = positionLongitude;
            return this;
        }

        public Builder ratingWithDecimals(Double ratingWithDecimals) {
            this.ratingWithDecimals = ratingWithDecimals;
            return this;
        }

        public Builder refCode(final String refCode) {
            this.refCode = refCode;
            return this;
        }

        public Builder token(final String token) {
            this.token = token;
            return this;
        }
    }

}
