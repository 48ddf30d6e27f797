/*
 * Maps any Throwable to an ApiError: an ApiError passes through unchanged, an HTTP error keeps its
 * status code, and anything else gets code -1.
 */
package error

import retrofit2.HttpException

object ErrorConverter {

    fun convert(throwable: Throwable): ApiError = when (throwable) {
        is ApiError -> throwable
        is HttpException -> ApiError(throwable.code(), throwable.message(), throwable)
        else -> ApiError(-1, throwable.message, throwable)
    }
}
