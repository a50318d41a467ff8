package app.request;

import com.synotec.owner.data.network.APIServices;
import com.synotec.owner.data.network.parser.EtaParser;

import javax.inject.Inject;

import ua.g_2;

public class EtaApi extends BaseRequest<EtaParser> {

    @Inject
    public EtaApi(APIServices services) {
        super(services);
    }

    public g_2<EtaParser> fetchReturnEta(Long requestId, Double latitude, Double longitude) {
        return services.getReturnEta(new EtaParser().postItem(requestId, latitude, longitude))
                .l(this::parseResult);
    }
}
