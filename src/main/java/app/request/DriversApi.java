package app.request;

import com.synotec.owner.data.network.APIServices;
import com.synotec.owner.data.network.parser.DriversParser;

import javax.inject.Inject;

import ua.g_2;

public class DriversApi extends BaseRequest<DriversParser> {

    @Inject
    public DriversApi(APIServices services) {
        super(services);
    }

    public g_2<DriversParser> fetchAvailableDrivers() {
        return services.getAvailableDrivers().l(this::parseResult);
    }
}
