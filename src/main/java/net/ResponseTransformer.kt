/*
 * Unwraps BaseResponse envelopes in a stream: a nonzero code becomes an ApiError error, and
 * otherwise data is emitted.
 */
package net

import com.android.base.net.BaseResponse
import error.ApiError
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer

/**
 * 解开服务端信封：成功取 data，失败码转为 ApiError
 */
class ResponseTransformer<T> : ObservableTransformer<BaseResponse<T>, T> {

    @Suppress("UNCHECKED_CAST")
    override fun apply(upstream: Observable<BaseResponse<T>>): ObservableSource<T> = upstream.flatMap {
        // Example: an envelope with code 401 and message "x" ends the stream with ApiError(401,
        // "x"), which ErrorConverter then passes through unchanged.
        if (it.code != BaseResponse.SUCCESS) Observable.error(ApiError(it.code, it.message))
        // RxJava 2 不发 null：没有 data 的成功发 Unit
        else Observable.just((it.data ?: Unit) as T)
    }
}
