/*
 * Loads the garage list with one call that takes no parameters. The response goes through the
 * inherited parseResult to give a GarageParser.
 */
package app.request;

import com.synotec.owner.data.network.APIServices;
import com.synotec.owner.model.garage.GarageParser;

import javax.inject.Inject;

import io.reactivex.Single;

public class GarageApi extends BaseRequest<GarageParser> {

    @Inject
    public GarageApi(APIServices services) {
        super(services);
    }

    public Single<GarageParser> fetchGarages() {
        return services.getGarages().flatMap(this::parseResult);
    }

}
