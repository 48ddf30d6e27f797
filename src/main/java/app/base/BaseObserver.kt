/*
 * Base observer that can register its subscription in a CompositeDisposable and remove it again
 * after the first onNext, onError or onComplete. Subclasses implement onSuccess. Errors are
 * converted to ApiError and routed to onFailure, whose default logs them through ErrorLogger.
 */
package app.base

import io.reactivex.Observer
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import error.ApiError
import error.ErrorConverter
import io.reactivex.internal.util.EndConsumerHelper
import java.io.PrintWriter
import java.io.StringWriter

/**
 * 公共订阅者行为
 */
abstract class BaseObserver<VM>(private var compositeDisposable: CompositeDisposable? = null) : Observer<VM> {

    var disposable: Disposable? = null
        private set

    /**
     * 移除已订阅
     */
    private fun finish() {
        if (disposable != null) {
            // delete removes the disposable without disposing it; the composite is then cleared,
            // so later calls skip the removal.
            compositeDisposable?.delete(disposable!!)
            compositeDisposable = null
        }
    }

    override fun onError(throwable: Throwable) {
        onFailure(ErrorConverter.convert(throwable))
        throwable.printStackTrace()
        finish()
    }

    open fun onFailure(error: ApiError?) {
        ErrorLogger.instance.log(error)
        uploadErrorMessage(error)
    }

    /**
     * 把异常堆栈输出到字符串
     */
    fun uploadErrorMessage(e: ApiError?) {
        val sw = StringWriter()
        val pw: PrintWriter
        try {
            pw = PrintWriter(sw)
            e?.printStackTrace(pw)
            pw.flush()
            pw.close()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * onSuccess runs before cleanup, so the subscription is still registered while the result is
     * handled.
     */
    override fun onNext(vm: VM) {
        onSuccess(vm)
        finish()
    }

    abstract fun onSuccess(vm: VM)

    override fun onSubscribe(disposable: Disposable) {
        // validate rejects a second onSubscribe by disposing the new disposable and reporting the
        // double subscription, so only the first one is tracked.
        if (EndConsumerHelper.validate(this.disposable, disposable, this.javaClass)) {
            compositeDisposable?.add(disposable)
            this.disposable = disposable
            onBefore()
        }

    }

    /**
     * 开始请求之前
     */
    fun onBefore() {}

    override fun onComplete() {
        finish()
    }

}
