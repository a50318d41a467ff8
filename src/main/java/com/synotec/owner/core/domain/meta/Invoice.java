/*
 * Carries one invoice: an id, a list of line items, a last-update string, a total kept as text and
 * an optional calculated tax. Values arrive through the setters or the nested Builder. The
 * builder's private constructor assigns items directly, because setItems accepts only ArrayList
 * while the builder holds any List.
 */
package com.synotec.owner.core.domain.meta;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * this is the domain that holds invoice data
 */
public class Invoice implements Serializable
{
    private String id;
    private List<Items> items;
    private String lastUpdate;
    private String total;
    private Double calculatedTax;

    public Invoice()
    {
    }

    public Invoice(String id, String lastUpdate, List<Items> items, String total, Double calculatedTax)
    {

    }

    public Double getCalculatedTax()
    {
        return calculatedTax;
    }

    public String getId()
    {
        return id;
    }

    public List<Items> getItems()
    {
        return items;
    }

    public String getLastUpdate()
    {
        return lastUpdate;
    }

    public String getTotal()
    {
        return total;
    }

    public boolean isCalculatedTaxPresent()
    {
        // Treats both a missing tax and a tax of exactly 0 as absent, so null or 0.0 give false
        // while 0.01 gives true. The null test has to come first, because comparing with 0 unboxes
        // the Double.
        return (calculatedTax != null && calculatedTax != 0);
    }

    public void setCalculatedTax(Double calculatedTax)
    {
        this.calculatedTax = calculatedTax;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    /**
     * Takes an ArrayList, so a general List must go through the builder or be copied into an
     * ArrayList first.
     */
    public void setItems(ArrayList<Items> items)
    {
        this.items = items;
    }

    public void setLastUpdate(String lastUpdate)
    {
        this.lastUpdate = lastUpdate;
    }

    public void setTotal(String total)
    {
        this.total = total;
    }


    private Invoice(Builder builder) {
        setTotal(builder.total);
        setId(builder.id);
        items = builder.items;
        setLastUpdate(builder.lastUpdate);
        setCalculatedTax(builder.calculatedTax);
    }


    public static final class Builder {
        private String id;
        private List<Items> items;
        private String lastUpdate;
        private String total;
        private Double calculatedTax;

        public Builder() {
        }

        public Invoice build() {
            return new Invoice(this);
        }

        public Builder calculatedTax(Double val) {
            calculatedTax = val;
            return this;
        }

        public Builder id(String val) {
            id = val;
            return this;
        }

        public Builder items(List<Items> val) {
            items = val;
            return this;
        }

        public Builder lastUpdate(String val) {
            lastUpdate = val;
            return this;
        }

        public Builder total(String val) {
            total = val;
            return this;
        }
    }
}
