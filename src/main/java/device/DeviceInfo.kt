/*
 * Gathers device and app identifiers. The companion getters read them fresh on each access, and
 * collect copies a fixed set of them into an insertion-ordered map that data exposes. The order in
 * collect matters, because BlackBox joins the values in that order before hashing.
 */
package device

import android.annotation.SuppressLint
import android.os.Build
import android.provider.Settings
import com.hainansy.youyoutianyuan.application.App
import net.ServerConfig

/**
 * 设备信息
 */
class DeviceInfo {

    /**
     * linkedMapOf keeps insertion order, so data().values follows the order of the assignments in
     * collect.
     */
    private val data = linkedMapOf<String, Any?>()

    fun collect() {
        data["androidId"] = androidId
        data["deviceId"] = deviceId
        data["mac"] = mac
        data["brand"] = Build.MANUFACTURER
        data["model"] = Build.MODEL
        data["osVersion"] = Build.VERSION.RELEASE
        data["appVersion"] = appVersion
        data["channel"] = channel
    }

    fun data(): Map<String, Any?> = data

    companion object {
        val channel: String get() = ServerConfig.setting("channel")

        val androidId: String?
            @SuppressLint("HardwareIds")
            get() = Settings.Secure.getString(App.context().contentResolver, Settings.Secure.ANDROID_ID)

        /** 没有 IMEI 权限，用 androidId */
        val deviceId: String? get() = androidId

        /** Android 10 起读不到真实 MAC */
        val mac: String get() = "02:00:00:00:00:00"

        val appVersion: String?
            get() = App.context().run { packageManager.getPackageInfo(packageName, 0).versionName }
    }
}
