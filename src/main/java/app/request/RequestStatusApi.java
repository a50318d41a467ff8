/*
 * Fetches the customer's requests with a call that takes no parameters. The response goes through
 * the inherited parseResult to give a RequestStatusParser.
 */
package app.request;

import com.synotec.owner.data.network.APIServices;
import com.synotec.owner.data.network.parser.RequestStatusParser;

import javax.inject.Inject;

import io.reactivex.Single;

public class RequestStatusApi extends BaseRequest<RequestStatusParser> {

    @Inject
    public RequestStatusApi(APIServices services) {
        super(services);
    }

    public Single<RequestStatusParser> fetchRequests() {
        return services.getRequests().flatMap(this::parseResult);
    }
}
