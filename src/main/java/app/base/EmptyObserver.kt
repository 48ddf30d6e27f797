package app.base

import bb.Observer
import eb.Disposable

/**
 * 监听类
 */
class EmptyObserver<T> : Observer<T> {

    /**
     * Errors are ignored too, so callers using this never see failures.
     */
    override fun onError(throwable: Throwable) {}

    override fun onComplete() {}

    override fun onNext(t: T) {}

    override fun onSubscribe(disposable: Disposable) {}

}
