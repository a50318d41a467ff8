/*
 * Sets FavoritesViewModel's manager field to the FavoritesApi passed in, replacing any earlier
 * value.
 */
package app.favorite.ui;

import app.request.FavoritesApi;

/**
 * Writes what DaggerAppComponent builds into the @Inject fields of FavoritesViewModel.
 */
public final class FavoritesViewModelInjector {
    public static void injectFavoritesApi(FavoritesViewModel instance, FavoritesApi favoritesApi) {
        instance.manager = favoritesApi;
    }
}
