/*
 * Fetches the coverage map and the coverage area details from APIServices. Each Single passes
 * through the inherited parseResult, so it emits the parser only when it reports ok and otherwise
 * fails with an IOException holding the response code.
 */
package app.request;

import com.synotec.owner.data.network.APIServices;
import com.synotec.owner.data.network.parser.CoverageAreaParser;

import javax.inject.Inject;

import io.reactivex.Single;

public class CoverageRequest extends BaseRequest<CoverageAreaParser> {

    @Inject
    public CoverageRequest(APIServices services) {
        super(services);

    }

    public Single<CoverageAreaParser> getCoverageMap()
    {
        return services.getMap().flatMap(this::parseResult);
    }

    public Single<CoverageAreaParser> getCoverageAreas()
    {
        return services.getCoverageAreasInfo().flatMap(this::parseResult);
    }

}
