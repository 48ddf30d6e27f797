/*
 * Signs API requests by joining the current user id, the user's access key and an optional value
 * and reward with "&" and hashing the text to lowercase hex MD5.
 */
package sign

import com.hainansy.youyoutianyuan.application.App
import java.security.MessageDigest

/**
 * 请求签名：输入与当前用户的 MD5
 */
object RequestSigner {

    fun sign(value: Int? = null, reward: String? = null): String {
        // listOfNotNull drops missing parts, so user id 42, key "key", value 12 and reward "0.3"
        // give "42&key&12&0.3", while sign() with no arguments covers only the user fields.
        val text = listOfNotNull(App.userId(), App.currentUser()?.accessKey(), value, reward).joinToString("&")
        return md5(text)
    }

    /** MD5 的十六进制 */
    fun md5(text: String): String = MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }
}
