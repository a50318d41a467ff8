package app.request;

import com.synotec.owner.data.network.APIServices;
import com.synotec.owner.data.network.parser.CoverageAreaParser;

import javax.inject.Inject;

import ua.g_2;

public class CoverageRequest extends BaseRequest<CoverageAreaParser> {

    @Inject
    public CoverageRequest(APIServices services) {
        super(services);

    }

    /**
     * The map and the area info are fetched by separate calls. Both pass through parseResult, so a
     * response whose isOk is false fails with its code.
     */
    public g_2<CoverageAreaParser> getCoverageMap()
    {
        return services.getMap().l(this::parseResult);
    }

    public g_2<CoverageAreaParser> getCoverageAreas()
    {
        return services.getCoverageAreasInfo().l(this::parseResult);
    }

}
