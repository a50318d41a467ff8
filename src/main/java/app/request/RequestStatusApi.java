package app.request;

import com.synotec.owner.data.network.APIServices;
import com.synotec.owner.data.network.parser.RequestStatusParser;

import javax.inject.Inject;

import ua.g_2;

public class RequestStatusApi extends BaseRequest<RequestStatusParser> {

    @Inject
    public RequestStatusApi(APIServices services) {
        super(services);
    }

    public g_2<RequestStatusParser> fetchRequests() {
        return services.getRequests().l(this::parseResult);
    }
}
