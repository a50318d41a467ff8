package app.request;

import com.synotec.owner.data.network.APIServices;
import com.synotec.owner.data.network.parser.CheckRequestStatusParser;

import javax.inject.Inject;

import ua.g_2;

public class RequestStatusRequest extends BaseRequest<CheckRequestStatusParser> {

    @Inject
    public RequestStatusRequest(APIServices services) {
        super(services);
    }

    /**
     * Both ids go in one request body. A status whose isOk is false ends as an IOException with
     * its code.
     */
    public g_2<CheckRequestStatusParser> checkRequestStatus(Long userId, Long requestId) {
        return this.services.checkRequestStatus(new CheckRequestStatusParser().postRequestStatus(userId, requestId)).l(this::parseResult);
    }
}
