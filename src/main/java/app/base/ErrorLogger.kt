/*
 * Writes an API error's code and message to the warning log; a null error logs both as null.
 */
package app.base

import android.util.Log
import error.ApiError

class ErrorLogger {

    fun log(error: ApiError?) {
        Log.w("ApiError", "code=${error?.code} message=${error?.message}")
    }

    companion object {
        val instance = ErrorLogger()
    }
}
