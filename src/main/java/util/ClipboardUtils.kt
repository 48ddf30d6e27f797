/*
 * Puts text on the system clipboard as a plain-text primary clip, reaching the clipboard service
 * through App's context.
 */
package util

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import com.hainansy.youyoutianyuan.application.App

object ClipboardUtils {
    fun copy(text: String) {
        val manager = App.context().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        manager.setPrimaryClip(ClipData.newPlainText("text", text))
    }
}
