package app.request;

import com.synotec.owner.data.network.APIServices;
import com.synotec.owner.data.network.parser.JobsHistoryParser;

import javax.inject.Inject;

import ua.g_2;

public class JobsHistoryApi extends BaseRequest<JobsHistoryParser> {

    @Inject
    public JobsHistoryApi(APIServices services) {
        super(services);
    }

    public g_2<JobsHistoryParser> fetchJobsHistory(Long customerId, Integer pageNo, Integer pageSize) {
        return services.getJobsHistory(new JobsHistoryParser().getJobHistoryParser(customerId, pageNo, pageSize))
                .l(this::parseResult);
    }
}
