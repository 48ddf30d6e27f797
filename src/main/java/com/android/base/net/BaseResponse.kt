/*
 * The server envelope: code SUCCESS (0) means data carries the payload, and any other code is
 * turned into an ApiError by ResponseTransformer.
 */
package com.android.base.net

/**
 * 服务端信封
 */
class BaseResponse<T>(val code: Int = 0, val message: String? = null, val data: T? = null) {
    companion object {
        const val SUCCESS = 0
    }
}
