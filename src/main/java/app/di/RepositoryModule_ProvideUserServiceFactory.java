/*
 * Provider for the SubscriptionApi made by RepositoryModule.provideUserService: get fetches
 * APIServices from the captured provider and hands it to the static helper, which rejects a null
 * result.
 */
package app.di;

import com.synotec.owner.data.network.APIServices;

import app.request.SubscriptionApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RepositoryModule_ProvideUserServiceFactory implements Factory<SubscriptionApi> {
  private final Provider<APIServices> apiServicesProvider;

  public RepositoryModule_ProvideUserServiceFactory(Provider<APIServices> apiServicesProvider) {
    this.apiServicesProvider = apiServicesProvider;
  }

  public static RepositoryModule_ProvideUserServiceFactory create(
      Provider<APIServices> apiServicesProvider) {
    return new RepositoryModule_ProvideUserServiceFactory(apiServicesProvider);
  }

  /**
   * Throws NullPointerException with this message if the module returns null.
   */
  public static SubscriptionApi provideUserService(APIServices service) {
    return Preconditions.checkNotNull(
        RepositoryModule.provideUserService(service),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public SubscriptionApi get() {
    // Builds a new SubscriptionApi on every call; the component's caching wrapper keeps a single
    // one.
    return provideUserService(apiServicesProvider.get());
  }
}
