/*
 * Sends a new favourite location of the chosen type to FavoritesApi and copies the result into the
 * current user's favourites. A caller first picks a type with one of the select methods, then
 * calls addFavorite. The request runs on the io scheduler, and its result or error is delivered on
 * the main scheduler to the LiveData fields.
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
import com.synotec.owner.model.SynoTecAddress
import com.synotec.owner.model.favorite.FavoriteLocation
import com.synotec.owner.model.favorite.FavoritesParser
import com.synotec.owner.model.favorite.Type
import javax.inject.Inject

class AddFavoriteViewModel : ViewModel() {

    /**
     * Filled by the app component in init; because it is lateinit, reading it before that
     * injection throws.
     */
    @Inject lateinit var manager: FavoritesApi

    private val typeLiveData = MutableLiveData<Type>()
    private val errorLiveData = MutableLiveData<ErrorState>()
    private val addedLocationLiveData = MutableLiveData<FavoriteLocation>()

    val addedLocation: MutableLiveData<FavoriteLocation>
        get() = addedLocationLiveData

    val errorState: MutableLiveData<ErrorState>
        get() = errorLiveData

    val type: MutableLiveData<Type>
        get() = typeLiveData

    init {
        SynoTecOwnerApplication.getAppComponent().injectAddFavoriteViewModel(this@AddFavoriteViewModel)
    }

    fun addFavorite(position: SynoTecAddress, name: String?) {
        // A type must be selected first: if typeLiveData is empty, the !! throws before any
        // request is made. The enum name is sent as the type string.
        manager.addFavorite(position, name, typeLiveData.value!!.name)
                .subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.main())
                .subscribe({
                    onFavoriteAdded(it)
                }, {
                    showError(it)
                })
    }

    private fun showError(throwable: Throwable) {
        LogUtils.e("AddFavoriteViewModel", "Error when adding favorite location: ${throwable.message}")
        // The throwable's message may be null, and ErrorState keeps it nullable.
        errorLiveData.value = ErrorState(throwable.message)
    }

    private fun onFavoriteAdded(favoritesParser: FavoritesParser) {
        val addedFavorite = favoritesParser.item
        LogUtils.i("AddFavoriteViewModel", "Favorite location added: $addedFavorite")
        // LiveData setValue notifies active observers at once, so they run before the user's
        // stored favourites below are updated.
        addedLocationLiveData.value = addedFavorite
        val currentLocations = CurrentUserManager.getInstance().currentUser.favouriteLocations
        // A new home or work location replaces the previous one
        currentLocations.toMutableList().forEach {
            // The walk is over a copy made by toMutableList, so removals do not change the
            // sequence being walked. With type OTHER, nothing is removed. The type is read when
            // the request succeeds, not when it was sent.
            when {
                it.isHome && type.value == Type.HOME -> CurrentUserManager.getInstance().currentUser
                        .removeFavoriteLocation(it.id)
                it.isWork && type.value == Type.WORK -> CurrentUserManager.getInstance().currentUser
                        .removeFavoriteLocation(it.id)
            }
        }
        // The entry is added after the removals, so it stays even when it is itself flagged home
        // or work.
        CurrentUserManager.getInstance().currentUser.addFavouriteLocation(addedFavorite)
    }

    /**
     * Each select method only sets the type. A change made while a request is running alters which
     * old entries onFavoriteAdded removes.
     */
    fun selectHome() {
        typeLiveData.value = Type.HOME
    }

    fun selectOther() {
        typeLiveData.value = Type.OTHER
    }

    fun selectWork() {
        typeLiveData.value = Type.WORK
    }

    /**
     * Carries the throwable's message, which may be null.
     */
    class ErrorState(val message: String?)
}
