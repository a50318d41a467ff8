/*
 * Wraps the two rating endpoints of APIServices: each method builds its request body, and the
 * reply goes through BaseRequest's parseResult, so callers get a Single of RateParser.
 */
package rating;

import com.synotec.owner.data.backend.response.SaveRateAnswerRequest;
import com.synotec.owner.data.network.APIServices;
import com.synotec.owner.data.network.parser.RateParser;

import javax.inject.Inject;

import app.request.BaseRequest;
import io.reactivex.Single;

/**
 * The rating calls: a job's rating and the answer to the rate-the-app prompt.
 */
public class RateRequest extends BaseRequest<RateParser> {

    @Inject
    public RateRequest(APIServices services) {
        super(services);
    }

    public Single<RateParser> sendRate(Long requestId, String comments, Integer rate) {
        // The body class is written fully qualified because this class has the same simple name,
        // RateRequest.
        return services.sendRate(new com.synotec.owner.data.network.parser.RateRequest(requestId, comments, rate))
                .flatMap(this::parseResult);
    }

    public Single<RateParser> saveRateAnswer(String promptAnswer) {
        return services.saveRateAnswer(new SaveRateAnswerRequest(promptAnswer)).flatMap(this::parseResult);
    }
}
