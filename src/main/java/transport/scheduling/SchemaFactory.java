/*
 * Supplies the default SchedulerConfig built from the provided Clock, and rejects a null result.
 */
package transport.scheduling;

import javax.inject.Provider;

import com.google.android.datatransport.runtime.dagger.internal.Factory;
import com.google.android.datatransport.runtime.dagger.internal.Preconditions;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig;
import com.google.android.datatransport.runtime.time.Clock;

public final class SchemaFactory implements Factory<SchedulerConfig> {
  private final Provider<Clock> clockProvider;

  public SchemaFactory(Provider<Clock> clockProvider) {
    this.clockProvider = clockProvider;
  }

  @Override
  public SchedulerConfig get() {
    // Resolves the clock on each call, so every get builds a new config.
    return provideSchema(clockProvider.get());
  }

  public static SchemaFactory create(Provider<Clock> clockProvider) {
    return new SchemaFactory(clockProvider);
  }

  public static SchedulerConfig provideSchema(Clock clock) {
    // checkNotNull throws with this message if getDefault returns null.
    return Preconditions.checkNotNull(
        SchedulerConfig.getDefault(clock), "Cannot return null from a non-@Nullable @Provides method");
  }
}
