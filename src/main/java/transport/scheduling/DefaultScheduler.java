/*
 * Accepts transport events and hands the work to the supplied executor. There it looks up the
 * backend named in the event's context, lets that backend decorate the event, then stores the
 * event and schedules upload work inside the synchronization guard. The callback receives null on
 * success or the exception on failure, including an IllegalArgumentException when no backend is
 * registered under that name.
 */
package transport.scheduling;

import com.google.android.datatransport.TransportScheduleCallback;
import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.TransportRuntime;
import com.google.android.datatransport.runtime.backends.BackendRegistry;
import com.google.android.datatransport.runtime.backends.TransportBackend;
import com.google.android.datatransport.runtime.scheduling.Scheduler;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

import java.util.concurrent.Executor;
import java.util.logging.Logger;

import javax.inject.Inject;

public class DefaultScheduler implements Scheduler {

    private final Executor executor;
    private final BackendRegistry backendRegistry;
    private final WorkScheduler jobScheduler;
    private final EventStore eventStore;
    private final SynchronizationGuard guard;

    @Inject
    public DefaultScheduler(Executor executor, BackendRegistry backendRegistry, WorkScheduler jobScheduler, EventStore eventStore, SynchronizationGuard guard) {
        this.executor = executor;
        this.backendRegistry = backendRegistry;
        this.jobScheduler = jobScheduler;
        this.eventStore = eventStore;
        this.guard = guard;
    }
    /**
     * Logs under the TransportRuntime class name, not under this class.
     */
    private static final Logger LOGGER = Logger.getLogger(TransportRuntime.class.getName());
    @Override
    public void schedule(TransportContext transportContext, EventInternal event, TransportScheduleCallback callback) {
        // Returns at once; results and errors reach the caller only through the callback, on the
        // executor.
        executor.execute(() -> scheduleEvent(transportContext, callback, event));
    }

    private void scheduleEvent(TransportContext transportContext, TransportScheduleCallback callback, EventInternal event) {
        try {
            // A missing backend gives null here and is reported without storing the event.
            TransportBackend backend = backendRegistry.get(transportContext.getBackendName());

            if (backend == null) {
                String message = String.format("Transport backend '%s' is not registered", transportContext.getBackendName());
                LOGGER.warning(message);
                callback.onSchedule(new IllegalArgumentException(message));
            } else {
                // The decorated event, not the original, is the one that gets stored.
                EventInternal eventToSchedule = backend.decorate(event);
                // Store and schedule under the synchronization guard
                this.guard.runCriticalSection(() -> this.persistAndSchedule(transportContext, eventToSchedule));
                // Success is reported only after the critical section returns, so by then the
                // event is stored and work is scheduled.
                callback.onSchedule(null);
            }
        } catch (Exception error) {
            // Any exception from lookup, decoration, persistence or scheduling is logged and
            // passed to the callback.
            LOGGER.warning("Error scheduling event " + error.getMessage());
            callback.onSchedule(error);
        }
    }

    /**
     * Returns null only because the critical-section callback must return a value.
     */
    private Object persistAndSchedule(TransportContext transportContext, EventInternal eventToSchedule) {
        this.eventStore.persist(transportContext, eventToSchedule);
        this.jobScheduler.schedule(transportContext, 1);
        return null;
    }

}
