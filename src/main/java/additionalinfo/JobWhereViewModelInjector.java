/*
 * Puts the given FavoritesApi into JobWhereViewModel's manager field, overwriting any earlier
 * value; null is stored as given.
 */
package additionalinfo;

import app.request.FavoritesApi;

/**
 * Writes what DaggerAppComponent builds into the @Inject fields of JobWhereViewModel.
 */
public final class JobWhereViewModelInjector {
    public static void injectFavoritesApi(JobWhereViewModel instance, FavoritesApi favoritesApi) {
        instance.manager = favoritesApi;
    }
}
