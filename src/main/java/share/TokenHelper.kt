/*
 * Logs the reason and removes only accessKey. userId stays, so App.currentUser still returns the
 * user, now with a null key.
 */
package share

import android.util.Log
import com.android.base.helper.Pref

/**
 * 登录凭证过期：清掉保存的 accessKey
 */
object TokenHelper {
    fun setExpired(reason: String) {
        Log.w("TokenHelper", reason)
        Pref.edit().remove("accessKey").apply()
    }
}
