/*
 * Builds an UnSubscription from the ticked reasons, the free-text reason and the current user id,
 * sends it off the main thread and reports back to the attached view. Every view call is
 * null-safe, so results that arrive after detach are dropped.
 */
package app.unsubscribe

import app.request.CurrentUserManager
import app.request.UnSubscriptionApi
import app.schedulers.IoSchedulers
import app.schedulers.MainSchedulers
import com.synotec.owner.core.services.exceptions.UserLoadingException
import com.synotec.owner.core.utils.LogUtils
import com.synotec.owner.model.unsubscription.Reason
import com.synotec.owner.model.unsubscription.UnSubscription
import io.reactivex.disposables.CompositeDisposable

class UnsubscriptionPresenterImpl(private val manager: UnSubscriptionApi) : UnsubscriptionPresenter {

    private var view: UnsubscriptionView? = null
    private val disposables = CompositeDisposable()

    override fun attach(view: UnsubscriptionView) {
        this.view = view
    }

    override fun detach() {
        // clear, not dispose, cancels a running send but leaves the container usable, so a later
        // attach and submit still work.
        disposables.clear()
        view = null
    }

    override fun filterSelectedReasons(reasons: List<Reason>): ArrayList<Reason?> {
        return ArrayList(reasons.filter { it.isSelected })
    }

    override fun submitReasons(selectedReasons: ArrayList<Reason?>, otherReason: String) {
        val unSubscription = UnSubscription.Builder()
            .userId(currentUserId())
            .reasons(ArrayList(selectedReasons.filterNotNull()))
            .anotherReason(otherReason)
            .build()
        view?.showProgress()
        manager.sendUnSubscriptionReasons(unSubscription)
            .subscribeOn(IoSchedulers.io())
            .observeOn(MainSchedulers.main())
            .doOnSubscribe { disposables.add(it) }
            .doFinally { view?.hideProgress() }
            .subscribe({ view?.showSuccess() }, { onSubmitFailed(it) })
    }

    private fun onSubmitFailed(e: Throwable) {
        LogUtils.e(TAG, "Error sending unsubscription reasons", e)
        // A throwable without a message shows an empty string.
        view?.showError(e.message ?: "")
    }

    /**
     * Id 0 when no user is loaded, as the unsubscribe request does.
     */
    private fun currentUserId(): Long {
        return try {
            CurrentUserManager.getInstance().currentUser.id!!
        } catch (e: UserLoadingException) {
            LogUtils.e(TAG, "Error when getting user id")
            0
        }
    }

    companion object {
        private const val TAG = "UnsubscriptionPresenter"
    }
}
