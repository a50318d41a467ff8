/*
 * Holds the two strings that Gson maps from the JSON keys garageTicket and handShake, plus the id
 * inherited from the model base class. An instance is filled either through setters on a
 * no-argument instance or through the nested Builder, which copies its values in through the same
 * setters. hasClaimCheck is the only logic: it treats both null and a zero-length path as absent.
 */
package com.synotec.owner.core.domain.requests;

import com.synotec.owner.core.domain.SynoTecModel;
import com.google.gson.annotations.SerializedName;

public class GarageDetails extends SynoTecModel {

    private static final long serialVersionUID = -4662449883772219766L;

    @SerializedName(value = "garageTicket")
    private String claimCheckPath;

    @SerializedName(value = "handShake")
    private String securityCode;

    public String getClaimCheckPath() {
        return claimCheckPath;
    }

    public String getSecurityCode() {
        return securityCode;
    }

    public boolean hasClaimCheck() {
        // A path made only of spaces still counts as a claim check, because only null and the
        // zero-length string are rejected.
        return claimCheckPath != null && !"".equals(claimCheckPath);
    }

    public void setClaimCheckPath(String claimCheckPath) {
        this.claimCheckPath = claimCheckPath;
    }

    public void setSecurityCode(String securityCode) {
        this.securityCode = securityCode;
    }

    public GarageDetails() {
    }

    /**
     * Copies all three builder values through the setters; any value never set on the builder
     * stays null here.
     */
    private GarageDetails(Builder builder) {
        setId(builder.id);
        setClaimCheckPath(builder.claimCheckPath);
        setSecurityCode(builder.securityCode);
    }

    /**
     * Unlike Rate, this builder has no static factory method, so callers start with new
     * GarageDetails.Builder().
     */
    public final static class Builder {

        private Long id;
        private String claimCheckPath;
        private String securityCode;

        public Builder id(Long id) {
            this.id = id;
            return this;
        }

        public Builder claimCheckPath(String claimCheckPath) {
            this.claimCheckPath = claimCheckPath;
            return this;
        }

        public Builder securityCode(String securityCode) {
            this.securityCode = securityCode;
            return this;
        }

        public GarageDetails build() {
            return new GarageDetails(this);
        }
    }
}
