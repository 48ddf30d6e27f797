/*
 * Shows a short toast from any thread by posting the work to the main Looper, where the toast is
 * made and shown.
 */
package util

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.hainansy.youyoutianyuan.application.App

object ToastUtils {
    fun show(text: String?) {
        Handler(Looper.getMainLooper()).post { Toast.makeText(App.context(), text, Toast.LENGTH_SHORT).show() }
    }
}
