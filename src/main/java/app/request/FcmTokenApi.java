/*
 * Sends a customer's platform token to the server. The reply goes through the inherited
 * parseResult.
 */
package app.request;

import com.synotec.owner.data.network.APIServices;
import com.synotec.owner.data.network.parser.FcmTokenParser;

import javax.inject.Inject;

import io.reactivex.Single;

public class FcmTokenApi extends BaseRequest<FcmTokenParser> {

    @Inject
    public FcmTokenApi(APIServices services) {
        super(services);
    }

    /**
     * FcmTokenParser.post takes the customer id first and the token second, the reverse of this
     * method's parameters.
     */
    public Single<FcmTokenParser> updatePlatformToken(String platformToken, Long customerID) {
        return services.updatePlatform(new FcmTokenParser().post(customerID, platformToken))
                .flatMap(this::parseResult);
    }

}
