/*
 * Wraps a Context to expose its external cache directory, which is null when shared storage is
 * unavailable.
 */
package common

import android.content.Context
import java.io.File

class Storage private constructor(private val context: Context) {

    val externalCacheDir: File? get() = context.externalCacheDir

    companion object {
        fun with(context: Context) = Storage(context)
    }
}
