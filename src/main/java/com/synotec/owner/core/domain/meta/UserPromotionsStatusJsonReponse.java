/*
 * Extends the base reply with a credits payload: a nested extra object that carries the list of
 * promotion credit entries plus remaining and used amounts. getModel meets the shared payload
 * interface by returning the credits list through extra. The constructor leaves extra null, so
 * extra must be set before getModel is called.
 */
package com.synotec.owner.core.domain.meta;

import com.synotec.owner.core.domain.SynoTecModel;
import com.synotec.owner.core.domain.ExtraCreditsUserPromotionsData;

import java.util.List;

public class UserPromotionsStatusJsonReponse
        extends BaseSynoTecJsonResponse implements ExtraModelDataJson<List<ExtraCreditsUserPromotionsData>>
{

    private static final long serialVersionUID = -434510222371810358L;

    private ExtraPickUpField extra;

    public UserPromotionsStatusJsonReponse()
    {
    }

    public ExtraPickUpField getExtra()
    {
        return extra;
    }

    public void setExtra(ExtraPickUpField collection)
    {
        this.extra = collection;
    }

    @Override
    public List<ExtraCreditsUserPromotionsData> getModel()
    {
        return extra.getCredits();
    }

    /**
     * Declared as an inner, non-static class, so each instance is tied to an enclosing response
     * object, and code outside the class needs that object to create one.
     */
    public class ExtraPickUpField extends SynoTecModel
    {


        private static final long serialVersionUID = -3103679151593753147L;

        private List<ExtraCreditsUserPromotionsData> credits;

        /**
         * Primitive amount that reads as 0.0 until it is set, and the same holds for used.
         */
        private double remaining;

        private double used;

        /**
         * @return the credits
         */
        public List<ExtraCreditsUserPromotionsData> getCredits()
        {
            return this.credits;
        }

        public double getRemaining()
        {
            return this.remaining;
        }

        public double getUsed()
        {
            return this.used;
        }

        /**
         * @param credits the credits to set
         */
        public void setCredits(List<ExtraCreditsUserPromotionsData> credits)
        {
            this.credits = credits;
        }

        public void setRemaining(double remaining)
        {
            this.remaining = remaining;
        }

        public void setUsed(double used)
        {
            this.used = used;
        }
    }

}
