/*
 * Holds a promo code, the user it belongs to and whether it is a valet promo, set once through the
 * Builder and then read-only since there are no setters. Builder fields left unset default to a
 * null code, user id 0 and false.
 */
package com.synotec.owner.model.promotion;

public class PromoCode {
    private String code;
    private long userId;
    private boolean codeValetPromo;

    private PromoCode(Builder builder) {
        userId = builder.userId;
        code = builder.code;
        codeValetPromo = builder.codeValetPromo;
    }

    public String getCode() {
        return code;
    }

    public long getUserId() {
        return userId;
    }

    public boolean isCodeValetPromo() {
        return codeValetPromo;
    }

    /**
     * Each setter returns the builder so calls chain.
     */
    public static final class Builder {
        private String code;
        private long userId;
        private boolean codeValetPromo;

        public PromoCode build() {
            return new PromoCode(this);
        }

        public Builder code(String code) {
            this.code = code;
            return this;
        }

        public Builder codeValetPromo(boolean codeValetPromo) {
            this.codeValetPromo = codeValetPromo;
            return this;
        }

        public Builder userId(long userId) {
            this.userId = userId;
            return this;
        }
    }
}
