/*
 * Adapts AppModule's SharedPreferences method to a Provider: get pulls the application from its
 * provider and calls the module through the static helper, which rejects a null result.
 */
package app.di;

import android.content.SharedPreferences;

import com.synotec.owner.SynoTecOwnerApplication;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideSharedPreferencesFactory implements Factory<SharedPreferences> {
  private final AppModule module;

  private final Provider<SynoTecOwnerApplication> applicationProvider;

  public AppModule_ProvideSharedPreferencesFactory(
      AppModule module, Provider<SynoTecOwnerApplication> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  public static AppModule_ProvideSharedPreferencesFactory create(
      AppModule module, Provider<SynoTecOwnerApplication> applicationProvider) {
    return new AppModule_ProvideSharedPreferencesFactory(module, applicationProvider);
  }

  /**
   * Throws NullPointerException with the given message if the module returns null, so callers
   * never receive a null SharedPreferences.
   */
  public static SharedPreferences provideSharedPreferences(
      AppModule instance, SynoTecOwnerApplication application) {
    return Preconditions.checkNotNull(
        instance.provideSharedPreferences(application),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public SharedPreferences get() {
    // Asks the application provider on every call; DaggerAppComponent wraps this factory in a
    // caching provider, so the call happens only on first use.
    return provideSharedPreferences(module, applicationProvider.get());
  }
}
