/*
 * Builds the current user's favourite locations for display and deletes entries through
 * FavoritesApi. loadFavorites reads the user's stored favourites synchronously and publishes them
 * with placeholders for any missing home, work or other entry. deleteFavorite sends its request on
 * the io scheduler. On the main scheduler it then either removes the entry from the current user
 * and publishes it as deleted, or publishes an ErrorState. The selectedFavorite field carries the
 * entry being deleted from the call to the success handler.
 */
package app.favorite.ui

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.request.CurrentUserManager
import app.request.FavoritesApi
import app.schedulers.IoSchedulers
import app.schedulers.MainSchedulers
import com.synotec.owner.SynoTecOwnerApplication
import com.synotec.owner.core.utils.LogUtils
import com.synotec.owner.model.favorite.EmptyFavoriteLocation
import com.synotec.owner.model.favorite.FavoriteLocation
import com.synotec.owner.model.favorite.FavoritesParser
import com.synotec.owner.model.favorite.Type
import javax.inject.Inject

class FavoritesViewModel : ViewModel() {

    @Inject lateinit var manager: FavoritesApi

    /**
     * Null until the first deleteFavorite; it holds the favourite given to the latest call or
     * success callback.
     */
    private var selectedFavorite : FavoriteLocation? = null

    private val errorLiveData = MutableLiveData<ErrorState>()
    private val favoritesLiveData = MutableLiveData<List<FavoriteLocation>>()
    private val deletedLocationLiveData = MutableLiveData<FavoriteLocation>()

    val error: MutableLiveData<ErrorState>
        get() = errorLiveData

    val favorites: MutableLiveData<List<FavoriteLocation>>
        get() = favoritesLiveData

    val deletedLocation: MutableLiveData<FavoriteLocation>
        get() = deletedLocationLiveData

    init {
        SynoTecOwnerApplication.getAppComponent().injectFavoritesViewModel(this@FavoritesViewModel)
    }

    fun loadFavorites() {
        val currentUser = CurrentUserManager.getInstance().currentUser
        val favorites = currentUser.favouriteLocations.toMutableList()
        // The stored order is reversed, so the last stored entry is shown first among the real
        // entries.
        favorites.reverse()
        var home: FavoriteLocation? = null
        var work: FavoriteLocation? = null
        var other: FavoriteLocation? = null
        favorites.forEach {
            // when takes the first matching branch, so an entry flagged both home and work counts
            // only as home. Later code only checks whether each slot stayed null.
            when {
                it.isHome -> home = it
                it.isWork -> work = it
                it.isOtherFavorite -> other = it
            }
        }
        // Missing entries are shown as empty placeholders, home first
        if (other == null) {
            // Each insertion goes to index 0, so inserting in the order other, work, home leaves
            // home on top. With only a work entry W stored, the list becomes [Other, W] and then
            // [Home, Other, W].
            favorites.add(0, EmptyFavoriteLocation(Type.OTHER))
        }
        if (work == null) {
            favorites.add(0, EmptyFavoriteLocation(Type.WORK))
        }
        if (home == null) {
            favorites.add(0, EmptyFavoriteLocation(Type.HOME))
        }
        favoritesLiveData.value = favorites
    }

    fun deleteFavorite(favorite: FavoriteLocation) {
        // The callbacks read this field, which is set again to the argument of this call before
        // its success is handled.
        this@FavoritesViewModel.selectedFavorite = favorite
        // Only the id is sent; the user's stored list changes only after the server call succeeds.
        manager.deleteFavorite(favorite.id)
                .subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.main())
                .subscribe({
                    this@FavoritesViewModel.selectedFavorite = favorite
                    onFavoriteDeleted(it)
                }, {
                    // On failure, the user's favourites and deletedLocation are left unchanged.
                    showDeleteError(it)
                })
    }

    private fun showDeleteError(throwable: Throwable) {
        LogUtils.e("FavoritesViewModel", "Error when deleting favorite: ${throwable.message}")
        errorLiveData.value = ErrorState(throwable.message)
    }

    private fun onFavoriteDeleted(favoritesParser: FavoritesParser) {
        LogUtils.i("FavoritesViewModel", "Favorite deleted successfully: $selectedFavorite")
        // Removes the entry by id from the current user, then publishes the same entry as deleted.
        CurrentUserManager.getInstance().currentUser.removeFavoriteLocation(selectedFavorite?.id)
        deletedLocationLiveData.value = selectedFavorite
    }

    /**
     * Carries the throwable's message, which may be null.
     */
    class ErrorState(val message: String?)
}
