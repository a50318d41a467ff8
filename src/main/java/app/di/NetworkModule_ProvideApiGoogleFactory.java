/*
 * Supplies the ApiGoogle binding by passing NetworkModule.provideApiGoogle a converter and an HTTP
 * client, both fetched from providers when get() runs. It asks for the same two kinds of
 * dependency as the Retrofit factory but takes no Retrofit from the graph, so its module method
 * builds the ApiGoogle from those two parts alone.
 */
package app.di;

import com.synotec.owner.data.network.ApiGoogle;
import okhttp3.OkHttpClient;
import retrofit2.converter.gson.GsonConverterFactory;

import dagger.internal.Factory;

import javax.inject.Provider;

/** Makes the ApiGoogle of NetworkModule; the component wraps it in DoubleCheck. */
public final class NetworkModule_ProvideApiGoogleFactory implements Factory<ApiGoogle> {
  private final Provider<GsonConverterFactory> converterProvider;
  private final Provider<OkHttpClient> clientProvider;

  private NetworkModule_ProvideApiGoogleFactory(Provider<GsonConverterFactory> converterProvider, Provider<OkHttpClient> clientProvider) {
    this.converterProvider = converterProvider;
    this.clientProvider = clientProvider;
  }

  public static NetworkModule_ProvideApiGoogleFactory create(Provider<GsonConverterFactory> converterProvider, Provider<OkHttpClient> clientProvider) {
    return new NetworkModule_ProvideApiGoogleFactory(converterProvider, clientProvider);
  }

  @Override
  public ApiGoogle get() {
    // The converter is fetched before the client, on every call; this factory caches neither.
    return NetworkModule.provideApiGoogle(converterProvider.get(), clientProvider.get());
  }
}
