package transport.scheduling;

import javax.inject.Provider;

import app.inject.b_2;

import r6.a_2;

public final class SchemaFactory implements b_2<o6.g_2> {
  private final Provider<a_2> clockProvider;

  public SchemaFactory(Provider<a_2> clockProvider) {
    this.clockProvider = clockProvider;
  }

  @Override
  public o6.g_2 get() {
    // Each get() asks clockProvider again and builds the schema from that clock.
    return provideSchema(clockProvider.get());
  }

  public static SchemaFactory create(Provider<a_2> clockProvider) {
    return new SchemaFactory(clockProvider);
  }

  public static o6.g_2 provideSchema(a_2 clock) {
    return k6.d_2.c(
        n6.f_2.a(clock), "Cannot return null from a non-@Nullable @Provides method");
  }
}
