package transport.scheduling;

import java.util.concurrent.Executor;

import javax.inject.Provider;

import app.inject.b_2;

import o6.s_2;

/**
 * Each get() asks every provider again and builds a new DefaultScheduler. Whether the dependencies
 * are shared depends on the providers.
 */
public final class SchedulerFactory implements b_2<DefaultScheduler> {
  private final Provider<Executor> executorProvider;

  private final Provider<j6.e_2> backendRegistryProvider;

  private final Provider<s_2> jobSchedulerProvider;

  private final Provider<p6.c_2> eventStoreProvider;

  private final Provider<q6.b_2> guardProvider;

  public SchedulerFactory(
      Provider<Executor> executorProvider,
      Provider<j6.e_2> backendRegistryProvider,
      Provider<s_2> jobSchedulerProvider,
      Provider<p6.c_2> eventStoreProvider,
      Provider<q6.b_2> guardProvider) {
    this.executorProvider = executorProvider;
    this.backendRegistryProvider = backendRegistryProvider;
    this.jobSchedulerProvider = jobSchedulerProvider;
    this.eventStoreProvider = eventStoreProvider;
    this.guardProvider = guardProvider;
  }

  @Override
  public DefaultScheduler get() {
    return newInstance(
        executorProvider.get(),
        backendRegistryProvider.get(),
        jobSchedulerProvider.get(),
        eventStoreProvider.get(),
        guardProvider.get());
  }

  /**
   * Static entry point that does the same as the constructor.
   */
  public static SchedulerFactory create(
      Provider<Executor> executorProvider,
      Provider<j6.e_2> backendRegistryProvider,
      Provider<s_2> jobSchedulerProvider,
      Provider<p6.c_2> eventStoreProvider,
      Provider<q6.b_2> guardProvider) {
    return new SchedulerFactory(
        executorProvider,
        backendRegistryProvider,
        jobSchedulerProvider,
        eventStoreProvider,
        guardProvider);
  }

  /**
   * Builds straight from dependencies and bypasses the providers.
   */
  public static DefaultScheduler newInstance(
      Executor executor,
      j6.e_2 backendRegistry,
      s_2 jobScheduler,
      p6.c_2 eventStore,
      q6.b_2 guard) {
    return new DefaultScheduler(executor, backendRegistry, jobScheduler, eventStore, guard);
  }
}
