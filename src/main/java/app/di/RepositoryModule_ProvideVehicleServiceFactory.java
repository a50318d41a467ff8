/*
 * Provider for the UnSubscriptionApi made by RepositoryModule.provideVehicleService: get fetches
 * APIServices from the captured provider and hands it to the static helper, which rejects a null
 * result.
 */
package app.di;

import com.synotec.owner.data.network.APIServices;

import app.request.UnSubscriptionApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RepositoryModule_ProvideVehicleServiceFactory implements Factory<UnSubscriptionApi> {
  private final Provider<APIServices> apiServicesProvider;

  public RepositoryModule_ProvideVehicleServiceFactory(Provider<APIServices> apiServicesProvider) {
    this.apiServicesProvider = apiServicesProvider;
  }

  public static RepositoryModule_ProvideVehicleServiceFactory create(
      Provider<APIServices> apiServicesProvider) {
    return new RepositoryModule_ProvideVehicleServiceFactory(apiServicesProvider);
  }

  /**
   * Throws NullPointerException with this message if the module returns null.
   */
  public static UnSubscriptionApi provideVehicleService(APIServices service) {
    return Preconditions.checkNotNull(
        RepositoryModule.provideVehicleService(service),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public UnSubscriptionApi get() {
    // Builds a new UnSubscriptionApi on every call; the component's caching wrapper is what makes
    // one object shared by four targets.
    return provideVehicleService(apiServicesProvider.get());
  }
}
