package com.synotec.owner.core.domain;

import com.synotec.owner.core.domain.users.CarOwner;

import java.util.List;

/**
 * Holds a credit record: a promotion description, a reference to a car owner, used and remaining
 * amounts, and a list of further records of the same type. All of these are set and read through
 * plain accessors with no checks.
 */
public class ExtraCreditsUserPromotionsData extends SynoTecModel {

    private static final long serialVersionUID = 8474291490161031164L;
    /**
     * The entries are of this same type, so records can nest to any depth.
     */
    private List<ExtraCreditsUserPromotionsData> credits;
    private PromotionData promotion;
    private CarOwner reference;
    /**
     * Primitive doubles, so unset amounts read as 0.0 instead of null.
     */
    private double remaining;
    private double used;

    public List<ExtraCreditsUserPromotionsData> getCredits() {
        return credits;
    }

    public ExtraCreditsUserPromotionsData.PromotionData getPromotion() {
        return promotion;
    }

    public CarOwner getReference() {
        return reference;
    }

    public double getRemaining() {
        return remaining;
    }

    public double getUsed() {
        return used;
    }

    public void setCredits(List<ExtraCreditsUserPromotionsData> credits) {
        this.credits = credits;
    }

    public void setPromotion(PromotionData promotion) {
        this.promotion = promotion;
    }

    public void setReference(CarOwner reference) {
        this.reference = reference;
    }

    public void setRemaining(double remaining) {
        this.remaining = remaining;
    }

    public void setUsed(double used) {
        this.used = used;
    }

    /**
     * A non-static inner class, so each PromotionData holds a hidden reference to an enclosing
     * ExtraCreditsUserPromotionsData, which Java serialization writes along with it. Its equality
     * still comes from the id in SynoTecModel.
     */
    public class PromotionData extends SynoTecModel {

        private static final long serialVersionUID = 2758259024712418091L;
        private Boolean active;
        private Long periodEnd;
        private String title;
        private String type;

        public Boolean getActive() {
            return active;
        }

        public Long getPeriodEnd() {
            return periodEnd;
        }

        public String getTitle() {
            return title;
        }

        public String getType() {
            return type;
        }

        public void setActive(Boolean active) {
            this.active = active;
        }

        public void setPeriodEnd(Long periodEnd) {
            this.periodEnd = periodEnd;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
