/*
 * Holds an unsubscription request: the user id, the subscription, the chosen reasons and a
 * free-text reason. Values are set only through the nested builder, and the private constructor
 * copies every builder field. toString serializes the whole object to JSON with Gson.
 */
package com.synotec.owner.model.unsubscription;

import com.synotec.owner.model.subscription.Subscription;
import com.google.gson.Gson;

import java.util.ArrayList;

public class UnSubscription {

    private long userId;
    private Subscription subscription;
    private ArrayList<Reason> reasons;
    private String anotherReason;

    /**
     * This getter is package-private, so only same-package code such as UnSubscriptionParser can
     * read the free-text reason.
     */
    String getAnotherReason() {
        return anotherReason;
    }

    public ArrayList<Reason> getReasons() {
        return reasons;
    }

    public Subscription getSubscription() {
        return subscription;
    }

    public long getUserId() {
        return userId;
    }

    @Override
    public String toString() {
        // Gson serializes the private fields as well, including the nested subscription and the
        // reason list.
        return new Gson().toJson(this);
    }


    private UnSubscription(Builder builder) {
        this.userId = builder.userId;
        this.subscription = builder.subscription;
        // The builder's list reference is stored directly, so later changes to that list also show
        // through getReasons.
        this.reasons = builder.reasons;
        this.anotherReason = builder.anotherReason;

    }


    /**
     * Fields never set keep Java defaults, with userId 0 and the rest null.
     * UnSubscriptionParser.postItem treats 0 and null as "not given".
     */
    public static final class Builder {
        private long userId;
        private Subscription subscription;
        private ArrayList<Reason> reasons;
        private String anotherReason;


        public Builder() {
        }


        public Builder anotherReason(String val) {
            anotherReason = val;
            return this;
        }


        public UnSubscription build() {
            return new UnSubscription(this);
        }


        public Builder reasons(ArrayList<Reason> val) {
            reasons = val;
            return this;
        }


        public Builder subscription(Subscription val) {
            subscription = val;
            return this;
        }


        public Builder userId(long val) {
            userId = val;
            return this;
        }
    }

}
