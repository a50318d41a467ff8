/*
 * Extends the base reply with a list of coverage areas, kept in a nested extra holder and read and
 * written through getModel and setModel. The public constructor always creates the holder. The
 * builder instead either takes a whole holder or creates one lazily the first time areas is
 * called. Result and code pass through the inherited setters, and the builder has no message
 * field.
 */
package com.synotec.owner.core.domain.meta;

import com.synotec.owner.core.domain.CoverageArea;
import com.synotec.owner.core.domain.SynoTecModel;

import java.util.List;

public class GetCoverageAreaResponse
        extends BaseSynoTecJsonResponse implements ExtraModelDataJson<List<CoverageArea>>
{
    private static final long serialVersionUID = 4492133880916938279L;

    private ExtraCoverageAreaRequestsField extra;



    public static Builder builder()
    {
        return new Builder();
    }

    /**
     * Writes into the existing holder, so the holder must already exist, created by the
     * constructor or supplied by the builder.
     */
    public void setModel(List<CoverageArea> model)
    {
        this.extra.setAreas(model);
    }

    @Override
    public List<CoverageArea> getModel()
    {
        return extra.getAreas();
    }

    public GetCoverageAreaResponse()
    {
        extra = new ExtraCoverageAreaRequestsField();
    }

    private GetCoverageAreaResponse(Builder builder)
    {
        // Shares the builder's holder object rather than copying it, so later areas calls on the
        // same builder change this instance's list too.
        extra = builder.extra;
        setResult(builder.result);
        setCode(builder.code);
    }

    public static final class Builder
    {
        private String result;
        private String code;
        private ExtraCoverageAreaRequestsField extra;

        public Builder()
        {
        }

        /**
         * Creates the holder on first use and then reuses it, so a second areas call replaces only
         * the list. A later extra call replaces the whole holder.
         */
        public Builder areas(List<CoverageArea> val)
        {
            if (extra == null)
            {
                extra = new ExtraCoverageAreaRequestsField();
            }
            extra.setAreas(val);
            return this;
        }

        public GetCoverageAreaResponse build()
        {
            return new GetCoverageAreaResponse(this);
        }

        public Builder code(String val)
        {
            code = val;
            return this;
        }

        public Builder extra(ExtraCoverageAreaRequestsField val)
        {
            extra = val;
            return this;
        }

        public Builder result(String val)
        {
            result = val;
            return this;
        }
    }



    public static class ExtraCoverageAreaRequestsField extends
            SynoTecModel
    {
        private static final long serialVersionUID = 5492133881926948370L;

        private List<CoverageArea> areas;

        public List<CoverageArea> getAreas()
        {
            return this.areas;
        }

        public void setAreas(List<CoverageArea> areas)
        {
            this.areas = areas;
        }
    }

}
