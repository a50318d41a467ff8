/*
 * Checks the status of one request by posting the user id and request id through
 * CheckRequestStatusParser. The reply goes through the inherited parseResult, so the Single fails
 * with an IOException carrying the code when the parser is not ok.
 */
package app.request;

import com.synotec.owner.data.network.APIServices;
import com.synotec.owner.data.network.parser.CheckRequestStatusParser;

import javax.inject.Inject;

import io.reactivex.Single;

public class RequestStatusRequest extends BaseRequest<CheckRequestStatusParser> {

    @Inject
    public RequestStatusRequest(APIServices services) {
        super(services);
    }

    public Single<CheckRequestStatusParser> checkRequestStatus(Long userId, Long requestId) {
        return this.services.checkRequestStatus(new CheckRequestStatusParser().postRequestStatus(userId, requestId)).flatMap(this::parseResult);
    }
}
