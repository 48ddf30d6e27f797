/*
 * Ignores every event, errors included, for streams that are subscribed only to start their
 * request.
 */
package app.base

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * 监听类
 */
class EmptyObserver<T> : Observer<T> {

    override fun onError(throwable: Throwable) {}

    override fun onComplete() {}

    override fun onNext(t: T) {}

    override fun onSubscribe(disposable: Disposable) {}

}
