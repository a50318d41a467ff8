package app.request;

import com.synotec.owner.data.network.APIServices;
import com.synotec.owner.data.network.parser.FcmTokenParser;

import javax.inject.Inject;

import ua.g_2;

public class FcmTokenApi extends BaseRequest<FcmTokenParser> {

    @Inject
    public FcmTokenApi(APIServices services) {
        super(services);
    }

    public g_2<FcmTokenParser> updatePlatformToken(String platformToken, Long customerID) {
        return services.updatePlatform(new FcmTokenParser().post(customerID, platformToken))
                .l(this::parseResult);
    }

}
