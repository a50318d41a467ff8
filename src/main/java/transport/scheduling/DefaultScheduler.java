package transport.scheduling;

import i6.m_2;
import i6.r_2;

import java.util.concurrent.Executor;
import java.util.logging.Logger;

import javax.inject.Inject;

import o6.s_2;

import q6.b_2;

/**
 * Each event is handed to the executor, then stored and scheduled under the guard. The result is
 * reported through the callback.
 */
public class DefaultScheduler implements n6.e_2 {

    private final Executor executor;
    private final j6.e_2 backendRegistry;
    private final s_2 jobScheduler;
    private final p6.c_2 eventStore;
    private final b_2 guard;

    @Inject
    public DefaultScheduler(Executor executor, j6.e_2 backendRegistry, s_2 jobScheduler, p6.c_2 eventStore, b_2 guard) {
        this.executor = executor;
        this.backendRegistry = backendRegistry;
        this.jobScheduler = jobScheduler;
        this.eventStore = eventStore;
        this.guard = guard;
    }
    private static final Logger LOGGER = Logger.getLogger(r_2.class.getName());
    @Override
    public void a(m_2 transportContext, i6.h_2 event, g6.h_2 callback) {
        // Returns at once. The callback runs later on the executor's thread.
        executor.execute(() -> scheduleEvent(transportContext, callback, event));
    }

    private void scheduleEvent(m_2 transportContext, g6.h_2 callback, i6.h_2 event) {
        try {
            j6.m_2 backend = backendRegistry.get(transportContext.b());

            // With no backend registered for the context, nothing is stored and the callback gets
            // an IllegalArgumentException.
            if (backend == null) {
                String message = String.format("Transport backend '%s' is not registered", transportContext.b());
                LOGGER.warning(message);
                callback.a(new IllegalArgumentException(message));
            } else {
                i6.h_2 eventToSchedule = backend.b(event);
                // Store and schedule under the synchronization guard
                this.guard.a(() -> this.persistAndSchedule(transportContext, eventToSchedule));
                callback.a(null);
            }
        } catch (Exception error) {
            LOGGER.warning("Error scheduling event " + error.getMessage());
            callback.a(error);
        }
    }

    private Object persistAndSchedule(m_2 transportContext, i6.h_2 eventToSchedule) {
        // The event is stored before the job is scheduled.
        this.eventStore.g(transportContext, eventToSchedule);
        this.jobScheduler.a(transportContext, 1);
        return null;
    }

}
