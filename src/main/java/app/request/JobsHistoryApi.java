/*
 * Fetches one page of a customer's past jobs. The customer id, page number and page size go into a
 * body built by JobsHistoryParser, and the reply goes through the inherited parseResult.
 */
package app.request;

import com.synotec.owner.data.network.APIServices;
import com.synotec.owner.data.network.parser.JobsHistoryParser;

import javax.inject.Inject;

import io.reactivex.Single;

public class JobsHistoryApi extends BaseRequest<JobsHistoryParser> {

    @Inject
    public JobsHistoryApi(APIServices services) {
        super(services);
    }

    public Single<JobsHistoryParser> fetchJobsHistory(Long customerId, Integer pageNo, Integer pageSize) {
        return services.getJobsHistory(new JobsHistoryParser().getJobHistoryParser(customerId, pageNo, pageSize))
                .flatMap(this::parseResult);
    }
}
