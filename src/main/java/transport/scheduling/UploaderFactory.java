/*
 * Provides the WorkScheduler by passing the context, event store, config and clock from their
 * providers to TransportModule.createUploader, which picks the implementation by API level. Each
 * get resolves all four providers and builds a new scheduler. A null result fails the
 * Preconditions check.
 */
package transport.scheduling;

import android.content.Context;

import javax.inject.Provider;

import com.google.android.datatransport.runtime.dagger.internal.Factory;
import com.google.android.datatransport.runtime.dagger.internal.Preconditions;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.time.Clock;

public final class UploaderFactory implements Factory<WorkScheduler> {
  private final Provider<Context> contextProvider;

  private final Provider<EventStore> eventStoreProvider;

  private final Provider<SchedulerConfig> schemaProvider;

  private final Provider<Clock> clockProvider;

  public UploaderFactory(
      Provider<Context> contextProvider,
      Provider<EventStore> eventStoreProvider,
      Provider<SchedulerConfig> schemaProvider,
      Provider<Clock> clockProvider) {
    this.contextProvider = contextProvider;
    this.eventStoreProvider = eventStoreProvider;
    this.schemaProvider = schemaProvider;
    this.clockProvider = clockProvider;
  }

  @Override
  public WorkScheduler get() {
    // All four providers are resolved on each call, even though the API 21+ branch does not use
    // the clock.
    return provideUploader(
        contextProvider.get(), eventStoreProvider.get(), schemaProvider.get(), clockProvider.get());
  }

  public static UploaderFactory create(
      Provider<Context> contextProvider,
      Provider<EventStore> eventStoreProvider,
      Provider<SchedulerConfig> schemaProvider,
      Provider<Clock> clockProvider) {
    // Only stores the providers; nothing is resolved here.
    return new UploaderFactory(contextProvider, eventStoreProvider, schemaProvider, clockProvider);
  }

  public static WorkScheduler provideUploader(
      Context context, EventStore eventStore, SchedulerConfig schema, Clock clock) {
    // The check throws with this message if createUploader returns null.
    return Preconditions.checkNotNull(
        TransportModule.createUploader(
            context, eventStore, schema, clock),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
