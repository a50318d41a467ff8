/*
 * Fetches the available drivers. The response from APIServices goes through the inherited
 * parseResult, so callers get a DriversParser or the error.
 */
package app.request;

import com.synotec.owner.data.network.APIServices;
import com.synotec.owner.data.network.parser.DriversParser;

import javax.inject.Inject;

import io.reactivex.Single;

public class DriversApi extends BaseRequest<DriversParser> {

    @Inject
    public DriversApi(APIServices services) {
        super(services);
    }

    public Single<DriversParser> fetchAvailableDrivers() {
        return services.getAvailableDrivers().flatMap(this::parseResult);
    }
}
