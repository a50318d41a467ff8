/*
 * Provider for the CarRequest made by RepositoryModule.provideClient: get fetches APIServices from
 * the captured provider and hands it to the static helper, which rejects a null result.
 */
package app.di;

import com.synotec.owner.data.network.APIServices;

import app.request.CarRequest;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RepositoryModule_ProvideClientFactory implements Factory<CarRequest> {
  private final Provider<APIServices> apiServicesProvider;

  public RepositoryModule_ProvideClientFactory(Provider<APIServices> apiServicesProvider) {
    this.apiServicesProvider = apiServicesProvider;
  }

  public static RepositoryModule_ProvideClientFactory create(
      Provider<APIServices> apiServicesProvider) {
    return new RepositoryModule_ProvideClientFactory(apiServicesProvider);
  }

  /**
   * Throws NullPointerException with this message if the module returns null.
   */
  public static CarRequest provideClient(APIServices service) {
    return Preconditions.checkNotNull(
        RepositoryModule.provideClient(service),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public CarRequest get() {
    // Builds a new CarRequest on every call; caching happens only in the component's wrapper.
    return provideClient(apiServicesProvider.get());
  }
}
