package transport.scheduling;

import android.content.Context;
import android.os.Build;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.AlarmManagerScheduler;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoScheduler;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.time.Clock;

public abstract class TransportModule {
    // Picks the scheduler implementation by API level
    static WorkScheduler createUploader(Context application, EventStore eventStore, SchedulerConfig schema, Clock clock) {
        // API 21 and above use JobInfoScheduler without the clock. Older versions use AlarmManagerScheduler, which also
        // takes the clock.
        if (Build.VERSION.SDK_INT >= 21) {
            return new JobInfoScheduler(application, eventStore, schema);
        }
        return new AlarmManagerScheduler(application, eventStore, clock, schema);
    }
}
