/*
 * Groups configuration data into one model: parameters, prices, a referral price and extra service
 * types. It is filled either by Gson JSON mapping or through the nested Builder, whose private
 * constructor passes each value through its setter. Only the services getter guards against null,
 * by creating an empty list on first access. The other getters may return null.
 */
package com.synotec.owner.core.domain.meta;

import com.synotec.owner.core.domain.SynoTecModel;
import com.synotec.owner.core.domain.SynoTecModelList;
import com.synotec.owner.core.domain.extraServices.ExtraService;
import com.synotec.owner.core.domain.parameters.Parameter;
import com.synotec.owner.core.domain.prices.Price;
import com.synotec.owner.core.domain.prices.ReferralPrice;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BeConfiguration extends
                                      SynoTecModel
{

    private List<Parameter> parameters;

    private List<Price> prices;

    /**
     * Gson reads and writes this field under the JSON key referral rather than the field name.
     */
    @SerializedName("referral")
    private ReferralPrice referralPrice;

    /**
     * Mapped to and from the JSON key extraServiceTypes.
     */
    @SerializedName("extraServiceTypes")
    private SynoTecModelList<ExtraService> services;

    public List<Parameter> getParameters()
    {
        return parameters;
    }

    public List<Price> getPrices()
    {
        return prices;
    }

    public ReferralPrice getReferralPrice()
    {
        return referralPrice;
    }

    public SynoTecModelList<ExtraService> getServices()
    {
        // Creates and stores an empty list when none was set, so callers can iterate or add
        // without a null check, and later calls return that same list.
        if ( services == null )
        {
            services = new SynoTecModelList<ExtraService>();
        }
        return services;
    }

    public void setParameters(List<Parameter> parameters)
    {
        this.parameters = parameters;
    }

    public void setPrices(List<Price> prices)
    {
        this.prices = prices;
    }

    public void setReferralPrice(ReferralPrice referralPrice)
    {
        this.referralPrice = referralPrice;
    }

    public void setServices(SynoTecModelList<ExtraService> services)
    {
        this.services = services;
    }


    @Override
    public String toString()
    {
        // Prints the raw fields, so a services list never fetched through its getter still shows
        // as null here.
        return "BeConfiguration{" +
                "services=" + services +
                ", prices=" + prices +
                ", referralPrice=" + referralPrice +
                ", parameters=" + parameters +
                '}';
    }

    /**
     * Any field left unset on the builder stays null on the new object, including services until
     * getServices is first called.
     */
    private BeConfiguration(Builder builder)
    {
        setServices(builder.services);
        setPrices(builder.prices);
        setReferralPrice(builder.referralPrice);
        setParameters(builder.parameters);
    }


    public static final class Builder
    {
        private List<Parameter> parameters;
        private List<Price> prices;
        private ReferralPrice referralPrice;
        private SynoTecModelList<ExtraService> services;

        public Builder()
        {
        }

        /**
         * Static factory that does the same as the public constructor, so a chain can start with
         * Builder.builder().
         */
        public static Builder builder()
        {
            return new Builder();
        }

        public BeConfiguration build()
        {
            return new BeConfiguration(this);
        }

        public Builder parameters(List<Parameter> val)
        {
            parameters = val;
            return this;
        }

        public Builder prices(List<Price> val)
        {
            prices = val;
            return this;
        }

        public Builder referralPrice(ReferralPrice val)
        {
            referralPrice = val;
            return this;
        }

        public Builder services(SynoTecModelList<ExtraService> val)
        {
            services = val;
            return this;
        }
    }
}
