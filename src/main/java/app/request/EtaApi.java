/*
 * Asks the server for a return ETA for one request at a given position. EtaParser.postItem builds
 * the body, and the reply goes through the inherited parseResult.
 */
package app.request;

import com.synotec.owner.data.network.APIServices;
import com.synotec.owner.data.network.parser.EtaParser;

import javax.inject.Inject;

import io.reactivex.Single;

public class EtaApi extends BaseRequest<EtaParser> {

    @Inject
    public EtaApi(APIServices services) {
        super(services);
    }

    public Single<EtaParser> fetchReturnEta(Long requestId, Double latitude, Double longitude) {
        return services.getReturnEta(new EtaParser().postItem(requestId, latitude, longitude))
                .flatMap(this::parseResult);
    }
}
