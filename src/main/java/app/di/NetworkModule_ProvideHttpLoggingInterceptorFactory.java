/*
 * A logging interceptor with no dependencies, of the type the OkHttpClient factory passes to
 * NetworkModule.provideOkHttpClient. Every get() calls
 * NetworkModule.provideHttpLoggingInterceptor, and the factory keeps no state.
 */
package app.di;

import okhttp3.logging.HttpLoggingInterceptor;

import dagger.internal.Factory;

/** Makes the HttpLoggingInterceptor of NetworkModule; the component wraps it in DoubleCheck. */
public final class NetworkModule_ProvideHttpLoggingInterceptorFactory implements Factory<HttpLoggingInterceptor> {
  private NetworkModule_ProvideHttpLoggingInterceptorFactory() {
  }

  public static NetworkModule_ProvideHttpLoggingInterceptorFactory create() {
    return new NetworkModule_ProvideHttpLoggingInterceptorFactory();
  }

  @Override
  public HttpLoggingInterceptor get() {
    return NetworkModule.provideHttpLoggingInterceptor();
  }
}
