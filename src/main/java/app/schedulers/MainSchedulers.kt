/*
 * @JvmStatic exposes main() as a static for Java callers, and it returns RxAndroid's main-thread
 * scheduler.
 */
package app.schedulers

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers

/** The scheduler that results are observed on: Android's main thread. */
object MainSchedulers {
    @JvmStatic
    fun main(): Scheduler = AndroidSchedulers.mainThread()
}
