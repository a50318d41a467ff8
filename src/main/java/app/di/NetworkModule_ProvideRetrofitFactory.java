/*
 * Builds the Retrofit through NetworkModule.provideRetrofit from the converter and client
 * providers. The APIServices factory reads this Retrofit, so the chain runs from Gson to
 * converter, from interceptors to client, then to Retrofit and finally APIServices.
 */
package app.di;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import dagger.internal.Factory;

import javax.inject.Provider;

/** Makes the Retrofit of NetworkModule; the component wraps it in DoubleCheck. */
public final class NetworkModule_ProvideRetrofitFactory implements Factory<Retrofit> {
  private final Provider<GsonConverterFactory> converterProvider;
  private final Provider<OkHttpClient> clientProvider;

  private NetworkModule_ProvideRetrofitFactory(Provider<GsonConverterFactory> converterProvider, Provider<OkHttpClient> clientProvider) {
    this.converterProvider = converterProvider;
    this.clientProvider = clientProvider;
  }

  public static NetworkModule_ProvideRetrofitFactory create(Provider<GsonConverterFactory> converterProvider, Provider<OkHttpClient> clientProvider) {
    return new NetworkModule_ProvideRetrofitFactory(converterProvider, clientProvider);
  }

  @Override
  public Retrofit get() {
    // Nothing is cached here; the providers decide whether the converter and client are shared.
    return NetworkModule.provideRetrofit(converterProvider.get(), clientProvider.get());
  }
}
