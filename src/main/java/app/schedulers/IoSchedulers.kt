/*
 * @JvmStatic gives Java a static io(), which returns RxJava's shared, growing Schedulers.io()
 * pool.
 */
package app.schedulers

import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers

/** The scheduler that network and disk work subscribes on. */
object IoSchedulers {
    @JvmStatic
    fun io(): Scheduler = Schedulers.io()
}
