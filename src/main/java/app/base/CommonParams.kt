/*
 * Builds the header map shared by requests from device identifiers, system build values, the saved
 * user, package settings and the review flag. Every call to commonParams or baseParams builds a
 * new map, so later changes to saved prefs or the remembered config show up on the next request.
 */
package app.base

import android.os.Build
import appinfo.PackageInfo
import com.android.base.helper.Pref
import com.hainansy.youyoutianyuan.application.App
import device.DeviceInfo
import share.ReviewState
import java.net.URLEncoder

/**
 * 公共请求头：设备、应用与用户的值，与 ShareUrlBuilder.addCommonParams 相同；每次新建
 */
class CommonParams private constructor() {

    fun commonParams(): MutableMap<String, Any> {
        val map = mutableMapOf<String, Any>()
        // Null values are skipped, so accessKey and userId are left out when no user is saved. A
        // value with any character outside 32..126 is URL-encoded as a whole, e.g. "中" becomes
        // "%E4%B8%AD".
        fun put(key: String, value: Any?) {
            // OkHttp 只收 ASCII 的头，其余编码
            value?.toString()?.let { map[key] = if (it.all { c -> c.code in 32..126 }) it else URLEncoder.encode(it, "UTF-8") }
        }
        put("mac", DeviceInfo.mac)
        put("targetApi", Build.VERSION.SDK_INT)
        put("oaid", Pref.getString("oaid", ""))
        put("deviceId", DeviceInfo.deviceId)
        put("brand", Build.MANUFACTURER)
        put("appVersion", DeviceInfo.appVersion)
        put("os", "android")
        put("channel", DeviceInfo.channel)
        put("rom", "default")
        put("osVersion", Build.VERSION.RELEASE)
        put("accessKey", App.currentUser()?.accessKey())
        put("userId", App.userId())
        put("env", "production")
        put("pkg", "com.hainansy.youyoutianyuan")
        put("androidId", DeviceInfo.androidId)
        put("immersion", 1)
        put("appId", PackageInfo.getInstance().getAppId())
        put("pkgId", PackageInfo.getInstance().getPkgId())
        // This is 0 while the remembered config reports review, and 1 otherwise, including before
        // any config has arrived, because VmConf's default has review false.
        put("isPass", if (ReviewState.isReview()) 0 else 1)
        return map
    }

    companion object {
        val instance = CommonParams()

        fun baseParams() = instance.commonParams()
    }
}
