/*
 * Supplies RxJava schedulers: the shared io pool, and a main-thread scheduler that posts each task
 * to a Handler on the main Looper and is built only on first use.
 */
package util

import android.os.Handler
import android.os.Looper
import io.reactivex.ObservableTransformer
import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers

object RxUtil {

    private val main: Scheduler by lazy { Schedulers.from { Handler(Looper.getMainLooper()).post(it) } }

    /** 在 io 线程请求，在主线程回调 */
    fun <T> schedulerHelper(): ObservableTransformer<T, T> =
        ObservableTransformer { it.subscribeOn(io()).observeOn(main) }

    fun io(): Scheduler = Schedulers.io()
}
