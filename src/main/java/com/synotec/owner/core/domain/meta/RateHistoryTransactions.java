/*
 * Holds a numeric rate and a comment text, plus an id from the base model that only the builder
 * path sets. The public two-argument constructor fills rate and comments directly. The builder's
 * private constructor also calls setId.
 */
package com.synotec.owner.core.domain.meta;

import com.synotec.owner.core.domain.SynoTecModel;

/**
 * DTO holding a rating and its comments.
 */

public class RateHistoryTransactions extends SynoTecModel
{
    private static final long serialVersionUID = 7581895344936371969L;

    private String comments;
    private int rate;

    public String getComments()
    {
        return comments;
    }

    public int getRate()
    {
        return rate;
    }

    public void setComments(String comments)
    {
        this.comments = comments;
    }

    public void setRate(int rate)
    {
        this.rate = rate;
    }

    /**
     * Leaves the inherited id untouched, unlike the builder path.
     */
    public RateHistoryTransactions(int rating, String comments)
    {
        this.rate = rating;
        this.comments = comments;
    }

    private RateHistoryTransactions(Builder builder) {
        setId(builder.id);
        setRate(builder.rate);
        setComments(builder.comments);
    }


    public static final class Builder {
        private String comments;
        /**
         * Boxed, so an id never set on the builder reaches setId as null.
         */
        private Long id;
        /**
         * Stays 0 when rate is never called, since an int field can't be null.
         */
        private int rate;

        public Builder() {
        }

        public RateHistoryTransactions build() {
            return new RateHistoryTransactions(this);
        }

        public Builder comments(String val) {
            comments = val;
            return this;
        }

        public Builder id(Long val) {
            id = val;
            return this;
        }

        public Builder rate(int val) {
            rate = val;
            return this;
        }
    }
}
