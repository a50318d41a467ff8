/*
 * Turns the graph's Gson into the GsonConverterFactory that the Retrofit and ApiGoogle factories
 * request, through NetworkModule.provideGsonConverterFactory.
 */
package app.di;

import com.google.gson.Gson;
import retrofit2.converter.gson.GsonConverterFactory;

import dagger.internal.Factory;

import javax.inject.Provider;

/** Makes the GsonConverterFactory of NetworkModule; the component wraps it in DoubleCheck. */
public final class NetworkModule_ProvideGsonConverterFactoryFactory implements Factory<GsonConverterFactory> {
  private final Provider<Gson> gsonProvider;

  private NetworkModule_ProvideGsonConverterFactoryFactory(Provider<Gson> gsonProvider) {
    this.gsonProvider = gsonProvider;
  }

  public static NetworkModule_ProvideGsonConverterFactoryFactory create(Provider<Gson> gsonProvider) {
    return new NetworkModule_ProvideGsonConverterFactoryFactory(gsonProvider);
  }

  @Override
  public GsonConverterFactory get() {
    // The Gson is requested on each call, so whether it is shared is up to its provider.
    return NetworkModule.provideGsonConverterFactory(gsonProvider.get());
  }
}
