package transport.scheduling;

import android.content.Context;

import javax.inject.Provider;

import app.inject.b_2;

import o6.s_2;

import r6.a_2;

/**
 * Each get() pulls all four dependencies and builds through TransportModule, so the API-level
 * choice is made on that call.
 */
public final class UploaderFactory implements b_2<s_2> {
  private final Provider<Context> contextProvider;

  private final Provider<p6.c_2> eventStoreProvider;

  private final Provider<o6.g_2> schemaProvider;

  private final Provider<a_2> clockProvider;

  public UploaderFactory(
      Provider<Context> contextProvider,
      Provider<p6.c_2> eventStoreProvider,
      Provider<o6.g_2> schemaProvider,
      Provider<a_2> clockProvider) {
    this.contextProvider = contextProvider;
    this.eventStoreProvider = eventStoreProvider;
    this.schemaProvider = schemaProvider;
    this.clockProvider = clockProvider;
  }

  @Override
  public s_2 get() {
    return provideUploader(
        contextProvider.get(), eventStoreProvider.get(), schemaProvider.get(), clockProvider.get());
  }

  public static UploaderFactory create(
      Provider<Context> contextProvider,
      Provider<p6.c_2> eventStoreProvider,
      Provider<o6.g_2> schemaProvider,
      Provider<a_2> clockProvider) {
    return new UploaderFactory(contextProvider, eventStoreProvider, schemaProvider, clockProvider);
  }

  /**
   * Usable without providers. The clock is always passed on, even though the API 21 branch does
   * not use it.
   */
  public static s_2 provideUploader(
      Context context, p6.c_2 eventStore, o6.g_2 schema, a_2 clock) {
    return k6.d_2.c(
        TransportModule.createUploader(
            context, eventStore, schema, clock),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
