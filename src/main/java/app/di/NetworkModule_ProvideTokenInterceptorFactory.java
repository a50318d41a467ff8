/*
 * Supplies the TokenInterceptor that the OkHttpClient factory passes to
 * NetworkModule.provideOkHttpClient. It has no dependencies, so get() only calls
 * NetworkModule.provideTokenInterceptor.
 */
package app.di;

import app.auth.TokenInterceptor;

import dagger.internal.Factory;

/** Makes the TokenInterceptor of NetworkModule; the component wraps it in DoubleCheck. */
public final class NetworkModule_ProvideTokenInterceptorFactory implements Factory<TokenInterceptor> {
  private NetworkModule_ProvideTokenInterceptorFactory() {
  }

  public static NetworkModule_ProvideTokenInterceptorFactory create() {
    return new NetworkModule_ProvideTokenInterceptorFactory();
  }

  @Override
  public TokenInterceptor get() {
    return NetworkModule.provideTokenInterceptor();
  }
}
