/*
 * Builds a device fingerprint: the package name, followed directly by the collected DeviceInfo
 * values joined with "|", is MD5-hashed through RequestSigner.
 */
package risk

import android.content.Context
import device.DeviceInfo
import sign.RequestSigner

/**
 * 设备指纹：设备信息的 MD5
 */
object BlackBox {

    fun get(context: Context): String {
        val text = context.packageName + DeviceInfo().also { it.collect() }.data().values.joinToString("|")
        return RequestSigner.md5(text)
    }
}
