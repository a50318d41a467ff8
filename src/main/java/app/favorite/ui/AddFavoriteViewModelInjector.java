/*
 * Sets AddFavoriteViewModel's manager field to the FavoritesApi passed in, replacing any earlier
 * value.
 */
package app.favorite.ui;

import app.request.FavoritesApi;

/**
 * Writes what DaggerAppComponent builds into the @Inject fields of AddFavoriteViewModel.
 */
public final class AddFavoriteViewModelInjector {
    public static void injectFavoritesApi(AddFavoriteViewModel instance, FavoritesApi favoritesApi) {
        instance.manager = favoritesApi;
    }
}
