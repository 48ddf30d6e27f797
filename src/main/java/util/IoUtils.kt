/*
 * Closes a Closeable quietly: a null reference is skipped and any exception thrown by close is
 * swallowed.
 */
package util

import java.io.Closeable

object IoUtils {
    fun close(closeable: Closeable?) {
        try {
            closeable?.close()
        } catch (ignored: Exception) {
        }
    }
}
