/*
 * Builds the OkHttpClient from a logging interceptor and a TokenInterceptor, both drawn from
 * providers when get() runs. The result is of the type that the Retrofit and ApiGoogle factories
 * read through their client providers.
 */
package app.di;

import app.auth.TokenInterceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import dagger.internal.Factory;

import javax.inject.Provider;

/** Makes the OkHttpClient of NetworkModule; the component wraps it in DoubleCheck. */
public final class NetworkModule_ProvideOkHttpClientFactory implements Factory<OkHttpClient> {
  /**
   * Held unread until get(), so neither interceptor is built when the factory is created.
   */
  private final Provider<HttpLoggingInterceptor> loggingProvider;
  private final Provider<TokenInterceptor> tokenInterceptorProvider;

  private NetworkModule_ProvideOkHttpClientFactory(Provider<HttpLoggingInterceptor> loggingProvider, Provider<TokenInterceptor> tokenInterceptorProvider) {
    this.loggingProvider = loggingProvider;
    this.tokenInterceptorProvider = tokenInterceptorProvider;
  }

  public static NetworkModule_ProvideOkHttpClientFactory create(Provider<HttpLoggingInterceptor> loggingProvider, Provider<TokenInterceptor> tokenInterceptorProvider) {
    return new NetworkModule_ProvideOkHttpClientFactory(loggingProvider, tokenInterceptorProvider);
  }

  @Override
  public OkHttpClient get() {
    // The logging provider is read before the token one, and a failure in either propagates out of
    // get().
    return NetworkModule.provideOkHttpClient(loggingProvider.get(), tokenInterceptorProvider.get());
  }
}
