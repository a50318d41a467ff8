/*
 * Provider for the PromoRequest made by RepositoryModule.provideAuthService: get fetches
 * APIServices from the captured provider and passes it to the static helper, which rejects a null
 * result.
 */
package app.di;

import com.synotec.owner.data.network.APIServices;

import app.request.PromoRequest;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RepositoryModule_ProvideAuthServiceFactory implements Factory<PromoRequest> {
  private final Provider<APIServices> apiServicesProvider;

  public RepositoryModule_ProvideAuthServiceFactory(Provider<APIServices> apiServicesProvider) {
    this.apiServicesProvider = apiServicesProvider;
  }

  public static RepositoryModule_ProvideAuthServiceFactory create(
      Provider<APIServices> apiServicesProvider) {
    return new RepositoryModule_ProvideAuthServiceFactory(apiServicesProvider);
  }

  /**
   * Throws NullPointerException with this message if the module returns null.
   */
  public static PromoRequest provideAuthService(APIServices service) {
    return Preconditions.checkNotNull(
        RepositoryModule.provideAuthService(service),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public PromoRequest get() {
    // Creates a new PromoRequest on every call; DaggerAppComponent's caching wrapper is what keeps
    // one per component.
    return provideAuthService(apiServicesProvider.get());
  }
}
