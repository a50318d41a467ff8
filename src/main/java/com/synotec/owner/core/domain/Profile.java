/*
 * A profile is built once through Builder, which copies every field into a new instance; after
 * that only ownerId and phone can change. The id is held by SynoTecModel through setId, and the
 * display phone is derived from the stored one on each call.
 */
package com.synotec.owner.core.domain;

import com.synotec.owner.core.utils.PhoneUtils;

/**
 * Someone else an owner books valets for: a name and a phone under the owner's account. Equal
 * profiles have the same id.
 */
public class Profile extends SynoTecModel {

    /**
     * Fixed so that serialized profiles stay readable while the fields match; change it when the
     * fields change incompatibly.
     */
    private static final long serialVersionUID = 1L;
    private Long ownerId;
    private boolean active;
    private String firstName;
    private String lastName;
    private String phone;

    private Profile(Builder builder) {
        // Values are copied, so changing or reusing the Builder after build never affects a built
        // profile.
        setId(builder.id);
        ownerId = builder.ownerId;
        active = builder.active;
        firstName = builder.firstName;
        lastName = builder.lastName;
        phone = builder.phone;
    }

    public Long getOwnerId() {
        return ownerId;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getPhone() {
        return phone;
    }

    public String getPhoneToDisplay() {
        // Masks on every call and stores nothing, so the stored phone is left as it was.
        return PhoneUtils.Companion.maskNumber(this.getPhone());
    }

    public void setOwnerId(Long ownerId) {
        this.ownerId = ownerId;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public static final class Builder {
        /**
         * Fields left unset stay null, and active stays false.
         */
        private Long id;
        private Long ownerId;
        private boolean active;
        private String firstName;
        private String lastName;
        private String phone;

        public Builder() {
        }

        public Profile build() {
            return new Profile(this);
        }

        public Builder id(Long val) {
            id = val;
            return this;
        }

        public Builder ownerId(Long val) {
            ownerId = val;
            return this;
        }

        public Builder active(boolean val) {
            active = val;
            return this;
        }

        public Builder firstName(String val) {
            firstName = val;
            return this;
        }

        public Builder lastName(String val) {
            lastName = val;
            return this;
        }

        public Builder phone(String val) {
            phone = val;
            return this;
        }
    }
}
