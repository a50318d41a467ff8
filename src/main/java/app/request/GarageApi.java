package app.request;

import com.synotec.owner.data.network.APIServices;
import com.synotec.owner.model.garage.GarageParser;

import javax.inject.Inject;

import ua.g_2;

public class GarageApi extends BaseRequest<GarageParser> {

    @Inject
    public GarageApi(APIServices services) {
        super(services);
    }

    public g_2<GarageParser> fetchGarages() {
        return services.getGarages().l(this::parseResult);
    }

}
