/*
 * Builds the APIServices binding from a Retrofit taken from the injected provider. get() keeps
 * nothing: each call asks the provider and NetworkModule.provideAPIServices again, and building
 * this factory builds no Retrofit.
 */
package app.di;

import com.synotec.owner.data.network.APIServices;
import retrofit2.Retrofit;

import dagger.internal.Factory;

import javax.inject.Provider;

/** Makes the APIServices of NetworkModule; the component wraps it in DoubleCheck. */
public final class NetworkModule_ProvideAPIServicesFactory implements Factory<APIServices> {
  private final Provider<Retrofit> retrofitProvider;

  private NetworkModule_ProvideAPIServicesFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  public static NetworkModule_ProvideAPIServicesFactory create(Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_ProvideAPIServicesFactory(retrofitProvider);
  }

  @Override
  public APIServices get() {
    // The provider is read only here, at get() time, never in the constructor.
    return NetworkModule.provideAPIServices(retrofitProvider.get());
  }
}
