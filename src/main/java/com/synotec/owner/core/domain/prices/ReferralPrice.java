/*
 * Holds a referral reward entry whose Java field names differ from its JSON keys. Gson's
 * SerializedName maps price to amountReferred, priceGift to amount and type to title, so JSON with
 * those keys fills these fields. A nested Builder gathers values by chaining, and build() hands
 * them to a private constructor that copies them through the setters. Values the Builder never
 * received stay null.
 */
package com.synotec.owner.core.domain.prices;

import com.synotec.owner.core.domain.SynoTecModel;
import com.google.gson.annotations.SerializedName;

public class ReferralPrice extends SynoTecModel {

    private static final long serialVersionUID = 6495106886806918233L;

    private Boolean active;

    /**
     * Renaming the Java field leaves the JSON key amountReferred unchanged. Changing the
     * annotation changes which key Gson reads and writes.
     */
    @SerializedName("amountReferred")
    private Integer price;

    /**
     * priceGift is read from and written to the JSON key amount, not amountReferred.
     */
    @SerializedName("amount")
    private Integer priceGift;

    @SerializedName("title")
    private String type;

    public ReferralPrice() {
        super();
    }

    private ReferralPrice(Builder builder) {
        super();
        setType(builder.type);
        setActive(builder.active);
        setPrice(builder.price);
        setPriceGift(builder.priceGift);
    }

    public Boolean getActive() {
        return active;
    }

    public Integer getPrice() {
        return price;
    }

    public Integer getPriceGift() {return priceGift;}

    public String getType() {
        return type;
    }

    public void setActive(Boolean active) {
        this.active = active;
    }

    public void setPrice(Integer price) {
        this.price = price;
    }

    public void setPriceGift(Integer priceGift) {this.priceGift = priceGift;}

    public void setType(String type) {
        this.type = type;
    }

    public static final class Builder {
        private Boolean active;

        private Integer price;

        private Integer priceGift;

        private String type;

        public static Builder builder() {
            return new Builder();
        }

        public Builder active(Boolean active) {
            this.active = active;
            return this;
        }

        /**
         * Each call creates a new ReferralPrice from the values the Builder holds at that moment.
         */
        public ReferralPrice build() {
            return new ReferralPrice(this);
        }

        public Builder price(Integer price) {
            this.price = price;
            return this;
        }

        public Builder priceGift(Integer priceGift) {
            this.priceGift = priceGift;
            return this;
        }

        public Builder type(String type) {
            this.type = type;
            return this;
        }
    }

}
