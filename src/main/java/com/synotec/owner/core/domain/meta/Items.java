/*
 * Two nullable fields, filled either through the empty constructor and setters or through Builder,
 * whose private constructor calls the same setters.
 */
package com.synotec.owner.core.domain.meta;

import java.io.Serializable;

/**
 * One line of an invoice: what was charged and how much. A line without an amount has none to
 * show.
 */
public class Items implements Serializable {

    /**
     * Subclasses such as FakeInvoiceItem declare their own; change this one when the fields change
     * incompatibly.
     */
    private static final long serialVersionUID = 1L;
    private String description;
    /**
     * Boxed, so an unset amount is null rather than 0.
     */
    private Double amount;

    public Items() {
    }

    private Items(Builder builder) {
        setDescription(builder.description);
        setAmount(builder.amount);
    }

    public String getDescription() {
        return description;
    }

    public Double getAmount() {
        return amount;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public static final class Builder {
        private String description;
        private Double amount;

        public Builder() {
        }

        public Items build() {
            return new Items(this);
        }

        public Builder amount(Double val) {
            amount = val;
            return this;
        }

        public Builder description(String val) {
            description = val;
            return this;
        }
    }
}
