/*
 * Wraps a CompositeDisposable; clear() disposes every added subscription yet, unlike dispose(),
 * leaves the group open for new ones.
 */
package disposables

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/** The subscriptions of one screen, disposed of together when the screen goes away. */
class DisposableGroup {
    private val disposables = CompositeDisposable()

    fun add(disposable: Disposable) {
        disposables.add(disposable)
    }

    fun clear() {
        disposables.clear()
    }
}
